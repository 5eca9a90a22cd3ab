/*
 * Shows a web page in a NestedScrollWebView wrapped by FunctionalWebView, with an optional child
 * toolbar that displays the page title and an optional horizontal progress bar. The URL comes from
 * the arguments set by newInstance. toolbarVisible and progressVisible are chainable setters whose
 * values are applied once, when the view is first created. The inflated view is kept, so later
 * onCreateView calls reuse it, and the page loads in onActivityCreated. onBackPressed reports
 * whether the web history consumed a back step.
 */
package com.beltevio.daecredit.ui.web

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.eldanex.commons.ui.NestedScrollWebView
import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment

class AppWebviewFragment : BaseFragment() {

    private lateinit var mFunctionalWebView: FunctionalWebView

    private var mUrl: String? = null
    private var mToolbarVisible: Boolean = true
    private var mProgressBarVisible: Boolean = true

    private lateinit var mView: View

    /**
     * Returns this for chaining, as in newInstance(url).toolbarVisible(false). After the first
     * onCreateView, changing the flag no longer affects the toolbar.
     */
    fun toolbarVisible(visible: Boolean): AppWebviewFragment{
        mToolbarVisible = visible
        return this
    }

    /**
     * Unlike the toolbar flag, this one is also read on every progress callback. Turning it off
     * later stops updates, but a bar already showing stays visible.
     */
    fun progressVisible(visible: Boolean): AppWebviewFragment{
        mProgressBarVisible = visible
        return this
    }

    companion object{
        const val EXTRA_URL = "webview_extra_url"

        fun newInstance(url: String): AppWebviewFragment{
            val fragment = AppWebviewFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getOpenActivityIntent(pkg: String, uri: String, fallbackUrl: String): Intent {
        return try {
            val pm = this.activity?.packageManager
            pm?.getPackageInfo(pkg, 0)
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } catch (e: Exception) {
            e.printStackTrace()
            Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUrl = arguments?.getString(EXTRA_URL)
    }

    private lateinit var mToolbarFragment: ToolbarFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because mView survives view recreation, the toolbar lookup and WebView setup run once
        // per fragment instance.
        if (!::mView.isInitialized) {
            // 不重复加载布局
            mView = inflater.inflate(R.layout.fragment_webview, container, false)
            // Must be assigned before setAppbarLayoutVisibility runs, because that method hides or
            // shows this fragment.
            mToolbarFragment = childFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
            setAppbarLayoutVisibility(mToolbarVisible)
            setProgressBarVisibility(mProgressBarVisible)
            mFunctionalWebView = FunctionalWebView(mView.findViewById<NestedScrollWebView>(R.id.webview), null)
            mView.findViewById<NestedScrollWebView>(R.id.webview).setLayerType(View.LAYER_TYPE_NONE, null)
            mFunctionalWebView.setWebChromeClient(mWebChromeClient)
        }
        return mView
    }

    /**
     * Created at construction, but callbacks arrive only after loadUrl in onActivityCreated, by
     * which time mView and mToolbarFragment are set.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (mProgressBarVisible) {
                // Re-shows a bar hidden at the end of the previous load. For example, progress 10
                // arriving after a 100 makes the bar visible again.
                if (mView.findViewById<ProgressBar>(R.id.horizontal_progress).visibility == View.GONE) {
                    setProgressBarVisibility(true)
                }
                mView.findViewById<ProgressBar>(R.id.horizontal_progress).progress = newProgress
                // Hides the bar once loading reaches 100 percent, so it appears only while a page
                // is loading.
                if (newProgress == 100) {
                    setProgressBarVisibility(false)
                }
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            // The toolbar title follows the current page title, including after back navigation.
            mToolbarFragment.setTitle(title)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUrl()
    }

    private fun loadUrl() {
        mFunctionalWebView.loadUrl(mUrl ?: "")
    }

    fun setProgressBarVisibility(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
        mView.findViewById<ProgressBar>(R.id.horizontal_progress).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * AppBarLayout 显示或者隐藏
     */
    fun setAppbarLayoutVisibility(visible: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        if (!visible) {
            transaction.hide(mToolbarFragment)
        } else {
            transaction.show(mToolbarFragment)
        }
        // commitAllowingStateLoss lets this run even after the host has saved its state, at the
        // cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss()
    }


    /**
     * Returns true when the WebView stepped back in its history and the press is consumed. Returns
     * false to leave back handling to the caller.
     */
    fun onBackPressed(): Boolean {
        if (mFunctionalWebView.canGoBack()) {
            mFunctionalWebView.goBack()
            return true
        }

        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Destroyed on detach rather than when the view is torn down, because the same view is
        // kept and reused across onCreateView calls.
        mFunctionalWebView.destroy()
    }
}
