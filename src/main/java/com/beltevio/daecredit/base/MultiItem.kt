/*
 * Sealed root of the multi-type list items. Each subclass returns one of these distinct negative
 * type codes, and the multi-item adapter uses that code to pick the layout for a row.
 */
package com.beltevio.daecredit.base

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description MultiItemType
 */
sealed class MultiItem : MultiItemEntity {
    companion object {
        const val ITEM_TYPE_TITLE_1 = -1
        const val ITEM_TYPE_LOAN = -2
        const val ITEM_TYPE_CHOSEN = -3
        const val ITEM_TYPE_FAKE_STICKY_HEADER = -4
        const val ITEM_TYPE_LOAN_APP = -5
        const val ITEM_TYPE_RECOMMEND_APP = -6
        const val ITEM_TYPE_AD_IMAGE = -7
        /**
         * 加载更多时，底部显示停止转圈，显示更多
         */
        const val ITEM_TYPE_MORE_FOOTER = -9
    }
}
