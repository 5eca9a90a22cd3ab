/*
 * Checks the ad banners on the main screen's tabs, on the search results and on the improve-score
 * screen, and where a tap on each kind of ad leads. A banner is read through its first child
 * AdImageView and reduced to its link type and first config key. The second test builds
 * AdImageViews directly on a bare activity, taps them and inspects the intent that was started, or
 * that none was.
 */
package com.beltevio.daecredit.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.creditbill.CreditBillsActivity;
import com.beltevio.daecredit.ui.daechosen.ChosenActivity;
import com.beltevio.daecredit.ui.improvescore.ImproveScoreActivity;
import com.beltevio.daecredit.ui.insoptimize.InstantOptimizeActivity;
import com.beltevio.daecredit.ui.instantloan.InstantLoanActivity;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.privatecustomize.CustomizeActivity;
import com.beltevio.daecredit.ui.search.SearchableActivity;
import com.beltevio.daecredit.ui.web.WebViewActivity;
import com.beltevio.model.source.interfaces.QueryType;
import com.beltevio.model.vo.Ad;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends StandInTestCase {

    /** The first ad a banner shows, as "link type key". */
    private static String first(FragmentActivity activity, int id) {
        idle();
        // A banner with no pages gives null here, and ad() then throws, failing the test.
        return ad(((AdsBanner) activity.findViewById(id)).getChildAt(0));
    }

    private static String ad(android.view.View view) {
        Ad ad = ((AdImageView) view).getMAd();
        // Joined with a space, so an ad whose key1 is empty ends in a trailing space, as in
        // "search ".
        return ad.getLinkUrl() + " " + ad.getConfigs().getKey1();
    }

    private static String tab(MainActivity main, int index, int id) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        return first(main, id);
    }

    @Test
    public void eachBannerShowsItsPagesAdsAndATapFollowsTheLink() {
        signUp("secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 shows three ads, the first a product link to loan 1; tapping it starts
        // LoanDetailsActivity with that id.
        assertEquals("product_detail 1", tab(main, 0, R.id.view_pager));
        AdsBanner home = main.findViewById(R.id.view_pager);
        assertEquals(3, home.getAdapter().getCount());
        home.getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(LoanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra(LoanDetailsActivity.EXTRA_LOAN_ID));

        // After the tab switch the same id finds the new tab's banner, which holds a single ad;
        // market_banner_2 is a separate ad view on that tab.
        assertEquals("search ", tab(main, 2, R.id.view_pager));
        assertEquals(1, ((AdsBanner) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("product_detail 8", ad(main.findViewById(R.id.market_banner_2)));
        assertEquals("optimize ", tab(main, 3, R.id.ads_banner));

        SearchableActivity.Companion.show(main, "借", QueryType.Keyword, null);
        Intent search = shadowOf(main).getNextStartedActivity();
        // The search screen is built from the intent that the companion helper started.
        assertEquals("product_detail 13", first(Robolectric.buildActivity(SearchableActivity.class, search).setup().get(), R.id.search_banners));
        assertEquals("credit_book ", first(Robolectric.buildActivity(ImproveScoreActivity.class).setup().get(), R.id.banner));
    }

    /**
     * Each tap takes its started intent off the queue, so later taps see only their own; a link
     * type that opens no screen queues nothing and yields null.
     */
    private static Intent tap(Activity activity, String linkType, String key) {
        new AdImageView(activity, new Ad(server.getBaseUrl() + "img/ad.png", linkType, new Ad.Configs(key))).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkTypeGoesToItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = server.getBaseUrl() + "page/activity/1";
        // External links open the web view with the key as its URL extra; product links pass the
        // key as the loan id.
        Intent external = tap(activity, "external", page);
        assertEquals(WebViewActivity.class.getName(), external.getComponent().getClassName());
        assertEquals(page, external.getStringExtra("webview_extra_url"));
        Intent product = tap(activity, "product_detail", "5");
        assertEquals(LoanDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5", product.getStringExtra(LoanDetailsActivity.EXTRA_LOAN_ID));

        Object[][] screens = {
                {"selected", ChosenActivity.class},
                {"search", InstantLoanActivity.class},
                {"optimize", InstantOptimizeActivity.class},
                {"customize", CustomizeActivity.class},
                {"credit_book", CreditBillsActivity.class},
        };
        // These link types need no key, so each gets an empty one.
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), tap(activity, (String) screen[0], "").getComponent().getClassName());
        }
        // These three link types are expected to start no activity.
        assertNull(tap(activity, "custom_service", ""));
        assertNull(tap(activity, "loan_officer", ""));
        assertNull(tap(activity, "lottery", ""));
    }
}
