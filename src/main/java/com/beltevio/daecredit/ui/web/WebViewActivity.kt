/*
 * Hosts an AppWebviewFragment in the activity's content view, creating it only on first creation
 * with arguments built from the launching intent. When the intent data uses the app's own scheme,
 * the URL argument is replaced with an https form. Back presses go to the fragment first, and
 * default activity handling runs only when the fragment returns false. The companion functions
 * instead open a URL in a FinestWebView screen with JavaScript, zoom and multiple windows enabled.
 */
package com.beltevio.daecredit.ui.web

import android.content.Context
import android.os.Bundle

import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.thefinestartist.finestwebview.FinestWebView
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity

class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * This forwards to showInside, so both functions open the same FinestWebView screen.
         */
        fun showOutside(context: Context, url: String) {
            showInside(context, url)
        }

        fun showInside(context: Context, url: String) {
            FinestWebView.Builder(context)
                    .iconDefaultColorRes(R.color.white_primary)
                    .showSwipeRefreshLayout(false)
                    .webViewBuiltInZoomControls(true)
                    .webViewJavaScriptCanOpenWindowsAutomatically(true)
                    .webViewSupportZoom(true)
                    .webViewSupportMultipleWindows(true)
                    .webViewJavaScriptEnabled(true)
                    .showIconBack(true)
                    .progressBarHeightRes(R.dimen.progress_horizontal_height)
                    .showIconForward(true)
                    .show(url)
            logd(this, "webview url " + url)
        }
    }

    private lateinit var mWebViewFragment: AppWebviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightStatusBar()
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one, so mWebViewFragment stays unassigned in that case.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            mWebViewFragment = AppWebviewFragment();
            mWebViewFragment.arguments = intentToFragmentArguments(intent)
            val uri = intent.data

            // Deep links use the app scheme; load them as https pages
            if (uri?.scheme == "com.zzc.daecredit") {
                mWebViewFragment.arguments?.putString(AppWebviewFragment.EXTRA_URL, intent.data.toString().replace("com.zzc.daecredit", "https"))
            }

            // commitAllowingStateLoss lets this commit even after state has been saved, at the
            // risk of losing the add.
            transaction.add(android.R.id.content, mWebViewFragment)
                    .commitAllowingStateLoss()
        }

    }


    override fun onBackPressed() {
        // After recreation the field is never assigned, so the fragment is skipped here and
        // default back handling runs.
        if (::mWebViewFragment.isInitialized) {
            if (mWebViewFragment.onBackPressed()) return
        }
        super.onBackPressed()
    }
}
