/*
 * Fragment base that keeps the attached context and a loading fragment, and counts as inactive
 * while it is not added.
 */
package com.beltevio.daecredit.base

import android.content.Context
import android.support.v4.app.Fragment

import com.eldanex.commons.view.LoadingFragment

/**
 * @Description BaseFragment
 */
open class BaseFragment : Fragment() {

    private var mCxt: Context? = null

    /**
     * Falls back from the context saved on attach to context, then to activity, and throws when
     * all of them are null.
     */
    val mContext: Context
        get() = mCxt ?: context ?: activity ?: throw IllegalArgumentException("KotlinNullPointerException")

    val mLoadingViewGetter: LoadingFragment = LoadingFragment.newInstance("请稍后...")

    open fun isInactive(): Boolean = !isAdded

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mCxt = context
    }
}
