package com.eldanex.commons.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView that fragment_webview shows; the page hosts it in no nested-scrolling parent, so it
 * scrolls as a plain WebView.
 */
class NestedScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle)
    : WebView(context, attrs, defStyleAttr)
