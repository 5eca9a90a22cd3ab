/*
 * List item that wraps a recommended app and shows it with the recommend-app type.
 */
package com.beltevio.daecredit.base

import com.beltevio.model.vo.RecommendApp

/**
 * @Description MIRecommendApp
 */
class MIRecommendApp(val recommendApp: RecommendApp) : MultiItem() {
    override fun getItemType(): Int = MultiItem.ITEM_TYPE_RECOMMEND_APP
}
