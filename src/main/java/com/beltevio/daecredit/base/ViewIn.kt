/*
 * Defines the view half of the presenter pairing: a view exposes its presenter and context,
 * receives data of type T through showData, and gets default handling for errors, the loading
 * dialog and redirection to login. setProgressIndicator finds a FragmentManager from the
 * implementing AppCompatActivity or Fragment, then shows or dismisses the LoadingFragment from
 * mLoadingViewGetter.
 */
package com.beltevio.daecredit.base

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.eldanex.commons.utils.showAsDialog
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toastShort
import com.eldanex.commons.view.LoadingFragment
import com.beltevio.daecredit.ui.login.LoginActivity
import com.beltevio.daecredit.ui.widget.NoticeView
import com.beltevio.model.exception.NoticeG

/**
 * 定义子类View统一需要实现的接口方法
 */
interface ViewIn<in T> {
    val mPresenter: PresenterIn<T>
    val mContext: Context
    fun isInactive(): Boolean
    fun errorView(): View {
        return NoticeView(mContext)
    }

    val mLoadingViewGetter: LoadingFragment

    /**
     * If the implementer is neither an AppCompatActivity nor a Fragment, fm stays null and the
     * call does nothing.
     */
    fun setProgressIndicator(active: Boolean) {
        var fm: FragmentManager? = null
        if (this is AppCompatActivity)
            fm = this.supportFragmentManager
        else if (this is Fragment)
            fm = this.fragmentManager

        fm?.let {
            val loadingView = mLoadingViewGetter
            logd(this, "loading view $loadingView")
            if (active) {
                // The isAdded checks stop a second show while the dialog is already up, and a
                // dismiss of a fragment that is not attached.
                if (!loadingView.isAdded)
                    loadingView.showAsDialog(it)
            } else {
                logd(this, "fm ${loadingView.fragmentManager}, ${loadingView.isAdded}")
                // fragment中 dismiss调用和 添加移除是不一样的，需要用 dismissXXX
                if (loadingView.isAdded)
                    // The state-loss variant lets hiding succeed even after the host has saved its
                    // instance state.
                    loadingView.dismissAllowingStateLoss()
            }
        }
    }

    fun showData(data: T)
    fun showError(error: NoticeG?) {
        mContext.toastShort(error?.errorMsg())
    }

    fun showLoginView() {
        mContext.startActivity(Intent(mContext, LoginActivity::class.java))
    }
}
