/*
 * View contract that drives a quick adapter with page-based loading. showData appends or replaces
 * rows, stops the load-more spinner, tells a list presenter which page was shown and moves on to
 * the next page. showError and showEmpty share the adapter footer, and the load-more helpers pass
 * state straight to the adapter.
 */
package com.beltevio.daecredit.base

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.ui.widget.showAsErrorView
import com.beltevio.model.exception.AppNotice
import com.beltevio.model.exception.NoticeG

import timber.log.Timber

/**
 * @Description ListViewIn
 */
interface ListViewIn<T: Any>: ViewIn<List<T>> {

    /**
     * 下次加载的正数页码
     */
    var mCurrentPage: Int

    val mAdapter: BaseQuickAdapter<T, BaseViewHolder>

    fun retryOnError(error: NoticeG) {}

    override fun showData(data: List<T>) {
        showData(false, data)
    }

    /**
     * Example: with mCurrentPage at 1, a fresh load clears the rows, sets the presenter's
     * mLatestPage to 1, raises mCurrentPage to 2 and adds the rows. The next append then records
     * page 2.
     */
    open fun showData(append: Boolean, data: List<T>) {
         if (!append) {
             mAdapter.data.clear()
             mAdapter.notifyDataSetChanged()
         }
        showLoadMoreComplete()
        Timber.d("show data page $mCurrentPage")
        mPresenter.also {
            if (it is ListPresenterIn<*>) {
                it.mLatestPage = mCurrentPage
            }
        }
        //更新下次加载的页码
        mCurrentPage++
        //显示到界面
        mAdapter.addData(data)
    }

    /**
     * A null error only hides the footer's first child and does not remove it. A real error puts a
     * notice view in the footer, and tapping it calls retryOnError.
     */
    override fun showError(error: NoticeG?) {
        if (error == null) {
            mAdapter.footerLayout
                    ?.getChildAt(0)?.visibility = View.GONE
        } else {
            mAdapter.run {
                setFooterView(errorView().apply {
                    showAsErrorView(error) {
                        logd(this@ListViewIn, "error $error")
                        retryOnError(error)
                    }
                })
            }
        }

    }

    fun showLoadMoreEnd() {
        mAdapter.loadMoreEnd()
    }

    fun showLoadMoreComplete() {
        mAdapter.loadMoreComplete()
    }

    fun showLoadMoreError() {
        mAdapter.loadMoreFail()
    }

    /**
     * This uses the same footer slot as showError, so the empty view and the error view replace
     * each other. Showing it also clears the rows of the earlier load.
     */
    fun showEmpty(show: Boolean) {
        if (!show) { // hide
            mAdapter.footerLayout
                    ?.getChildAt(0)?.visibility = View.GONE
        } else {
            mAdapter.run {
                data.clear()
                notifyDataSetChanged()
                setFooterView(errorView().apply {
                    // The tap handler is empty, so the empty notice offers no retry.
                    showAsErrorView(AppNotice(NoticeG.NOTICE_EMPTY_CONTENT, "抱歉,没有内容")) {
                    }
                })
            }
        }
    }
}
