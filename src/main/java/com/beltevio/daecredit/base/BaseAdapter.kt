/*
 * Quick-adapter base that sends each bind to one of two bind methods. onBindViewHolder stores
 * non-empty partial-update payloads by position before the library binds. convert then looks them
 * up by the holder's adapter position to choose a payload bind or a full bind.
 */
package com.beltevio.daecredit.base

import android.util.SparseArray

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @Description BaseAdapter
 */
abstract class BaseAdapter<T: Any>(layoutResId: Int): BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    private val mCachedPayloads = SparseArray<List<Any>>()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            mCachedPayloads.put(position, payloads)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * A null holder is skipped, and when no payloads are cached for the position the abstract full
     * bind runs.
     */
    override fun convert(helper: BaseViewHolder?, item: T) {
        if (helper == null) {
            return
        }
        val payloads = mCachedPayloads[helper.adapterPosition]
        if (payloads.isNullOrEmpty()) {
            bind(helper, item)
        } else {
            bind(helper, item, payloads)
        }
    }

    protected fun bind(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    protected abstract fun bind(helper: BaseViewHolder, item: T)
}
