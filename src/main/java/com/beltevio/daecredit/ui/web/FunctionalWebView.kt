/*
 * Wraps a WebView handed in at construction, configures it once from init, then forwards loading,
 * scrolling, history and state calls to it. The installed WebViewClient keeps link navigation
 * inside the same view, reports each finished page to the listener and passes load errors through
 * handleWebViewRequestError. Nearly every member dereferences webView with !!, so a null view
 * throws during construction; destroy is the one member that checks for null. The listener is
 * optional, and when it is null the finish and error callbacks are skipped.
 */
package com.beltevio.daecredit.ui.web

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.eldanex.commons.util.NetworkUtil
import com.eldanex.commons.utils.logd

import timber.log.Timber

class FunctionalWebView(val webView: WebView?, private val mListener: FunctionalWebView.WebViewEventListener?) {

    val webSettings: WebSettings
        get() = webView!!.settings

    /**
     * scrollPosition and scrollY return the same vertical offset, which scrollToPosition writes
     * back.
     */
    val scrollPosition: Int
        get() = webView!!.scrollY

    var visibility: Int
        get() = webView!!.visibility
        set(visibility) {
            webView!!.visibility = visibility
        }

    val scrollY: Int
        get() = webView!!.scrollY

    interface WebViewEventListener {
        fun onWebLoadFinish()
        fun onWebLoadError(errorCode: Int)
    }

    init {
        initWebView()
    }

    private fun initWebView() {
        val settings = webView!!.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        webView.isHorizontalScrollBarEnabled = false
        // Below KITKAT the view switches to software layer rendering; on newer versions the layer
        // type is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL into the same view and returning true keeps link navigation in this
            // WebView instead of leaving it to the system.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                logd(this@FunctionalWebView, "override url " + url)
                view.loadUrl(url)
                return true
            }

            // The listener is told of every finished page, even one that reported an error first.
            override fun onPageFinished(view: WebView, url: String) {
                if (mListener != null) {
                    mListener.onWebLoadFinish()
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // This null check is what lets handleWebViewRequestError use mListener!! without
                // throwing.
                if (mListener != null) {
                    handleWebViewRequestError(errorCode)
                }
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                view.originalUrl
            }


            // Reports the error only when the device has no network connection
            private fun handleWebViewRequestError(errorCode: Int) {
                if (NetworkUtil.isConnected()) return
                mListener!!.onWebLoadError(errorCode)
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addBindingInterface(bindingInterface: Any) {
        webView!!.addJavascriptInterface(bindingInterface, "")
    }

    @JvmOverloads
    fun loadUrl(url: String, force: Boolean = true, headers: MutableMap<String, String>? = null) {
        // Because force defaults to true, each call clears the cache, including disk files, unless
        // the caller passes false.
        if (force) {
            webView!!.clearCache(true)
        }
        var formatUrl = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            formatUrl = "http://$url"
        }
        webView!!.loadUrl(formatUrl, headers)
        Timber.d("weburl %s", formatUrl)
    }

    fun loadDataWithBaseURL(baseUrl: String, data: String, mimeType: String, encoding: String, historyUrl: String) {
        webView!!.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    fun setWebChromeClient(client: WebChromeClient) {
        webView!!.webChromeClient = client
    }

    fun scrollToPosition(position: Int) {
        webView!!.scrollY = position
    }

    fun canGoBack(): Boolean {
        return webView!!.canGoBack()
    }

    fun goBack() {
        webView!!.goBack()
    }

    /**
     * This is the only member that accepts a null webView, and any exception from destroy is
     * printed rather than thrown.
     */
    fun destroy() {
        if (webView != null) {
            try {
                webView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The Bundle should be one filled earlier by saveState on a WebView.
     */
    fun restoreState(savedInstanceState: Bundle) {
        webView!!.restoreState(savedInstanceState)
    }

    fun saveState(outState: Bundle) {
        webView!!.saveState(outState)
    }

    fun loadData(htmlData: String, mimeType: String, encoding: String) {
        webView!!.loadData(htmlData, mimeType, encoding)
    }

    /**
     * @return true if the web view navigated back
     */
    fun onBackPressed(): Boolean {
        // apply returns canGoBack's result unchanged and runs goBack only when it is true, so true
        // means a step back was taken.
        return webView!!.canGoBack()
                .apply { if (this) webView.goBack() }
    }

}
