/*
 * Stand-in for the FinestWebView library (com.thefinestartist.finestwebview): a builder of the
 * options of a web page screen; show(url) opens FinestWebViewActivity, which loads the url in a
 * WebView with those options.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;

public class FinestWebView {

    static final String EXTRA_URL = "finestwebview.URL";
    static final String EXTRA_ICON_COLOR = "finestwebview.ICON_COLOR";
    static final String EXTRA_TITLE_SIZE = "finestwebview.TITLE_SIZE";
    static final String EXTRA_PROGRESS_HEIGHT = "finestwebview.PROGRESS_HEIGHT";
    static final String EXTRA_SHOW_ICON_BACK = "finestwebview.SHOW_ICON_BACK";
    static final String EXTRA_SHOW_ICON_FORWARD = "finestwebview.SHOW_ICON_FORWARD";
    static final String EXTRA_SHOW_URL = "finestwebview.SHOW_URL";
    static final String EXTRA_SHOW_MENU_OPEN_WITH = "finestwebview.SHOW_MENU_OPEN_WITH";
    static final String EXTRA_SHOW_MENU_COPY_LINK = "finestwebview.SHOW_MENU_COPY_LINK";
    static final String EXTRA_SHOW_SWIPE_REFRESH = "finestwebview.SHOW_SWIPE_REFRESH";
    static final String EXTRA_JAVASCRIPT = "finestwebview.JAVASCRIPT";
    static final String EXTRA_JAVASCRIPT_OPEN_WINDOWS = "finestwebview.JAVASCRIPT_OPEN_WINDOWS";
    static final String EXTRA_SUPPORT_ZOOM = "finestwebview.SUPPORT_ZOOM";
    static final String EXTRA_BUILT_IN_ZOOM = "finestwebview.BUILT_IN_ZOOM";
    static final String EXTRA_MULTIPLE_WINDOWS = "finestwebview.MULTIPLE_WINDOWS";

    public static class Builder {

        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, FinestWebViewActivity.class);
        }

        public Builder iconDefaultColorRes(@ColorRes int color) {
            intent.putExtra(EXTRA_ICON_COLOR, ContextCompat.getColor(context, color));
            return this;
        }

        public Builder titleSizeRes(@DimenRes int size) {
            intent.putExtra(EXTRA_TITLE_SIZE, context.getResources().getDimension(size));
            return this;
        }

        public Builder progressBarHeightRes(@DimenRes int height) {
            intent.putExtra(EXTRA_PROGRESS_HEIGHT, context.getResources().getDimensionPixelSize(height));
            return this;
        }

        public Builder showIconBack(boolean show) {
            intent.putExtra(EXTRA_SHOW_ICON_BACK, show);
            return this;
        }

        public Builder showIconForward(boolean show) {
            intent.putExtra(EXTRA_SHOW_ICON_FORWARD, show);
            return this;
        }

        public Builder showUrl(boolean show) {
            intent.putExtra(EXTRA_SHOW_URL, show);
            return this;
        }

        public Builder showMenuOpenWith(boolean show) {
            intent.putExtra(EXTRA_SHOW_MENU_OPEN_WITH, show);
            return this;
        }

        public Builder showMenuCopyLink(boolean show) {
            intent.putExtra(EXTRA_SHOW_MENU_COPY_LINK, show);
            return this;
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            intent.putExtra(EXTRA_SHOW_SWIPE_REFRESH, show);
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            intent.putExtra(EXTRA_JAVASCRIPT, enabled);
            return this;
        }

        public Builder webViewJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
            intent.putExtra(EXTRA_JAVASCRIPT_OPEN_WINDOWS, enabled);
            return this;
        }

        public Builder webViewSupportZoom(boolean enabled) {
            intent.putExtra(EXTRA_SUPPORT_ZOOM, enabled);
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            intent.putExtra(EXTRA_BUILT_IN_ZOOM, enabled);
            return this;
        }

        public Builder webViewSupportMultipleWindows(boolean enabled) {
            intent.putExtra(EXTRA_MULTIPLE_WINDOWS, enabled);
            return this;
        }

        public void show(String url) {
            Intent start = new Intent(intent).putExtra(EXTRA_URL, url);
            if (!(context instanceof Activity)) {
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(start);
        }
    }
}
