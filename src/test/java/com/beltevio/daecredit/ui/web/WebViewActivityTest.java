package com.beltevio.daecredit.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends StandInTestCase {

    private static WebView webView(WebViewActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.webview);
    }

    @Test
    public void loadsTheUrlShowsProgressAndTitleAndGoesBackBeforeClosing() {
        String url = server.getBaseUrl() + "page/article/1";
        Intent intent = new Intent().putExtra(AppWebviewFragment.EXTRA_URL, url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.horizontal_progress);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "如何快速提升信用分");
        assertEquals("如何快速提升信用分", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        // a link in the page loads in the same view, so back returns to the first page
        String next = server.getBaseUrl() + "page/article/2";
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(next);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppSchemeLinkOpensTheSameHttpsAddressAndABareAddressOpensOverHttp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.zzc.daecredit://127.0.0.1:" + server.getPort() + "/page/activity/1"));
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(WebViewActivity.class.getName(), handler.activityInfo.name);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        assertEquals("https://127.0.0.1:" + server.getPort() + "/page/activity/1", shadowOf(webView(activity)).getLastLoadedUrl());

        Intent bare = new Intent().putExtra(AppWebviewFragment.EXTRA_URL, "127.0.0.1:" + server.getPort() + "/page/article/1");
        activity = Robolectric.buildActivity(WebViewActivity.class, bare).setup().get();
        assertEquals(server.getBaseUrl() + "page/article/1", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
