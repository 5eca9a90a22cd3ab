/*
 * Tests the loan-apps screen of InstantOptimizeActivity. It lists the installed packages that
 * match known loan apps and offers the others as recommendations. install adds packages to the
 * shadow package manager before a test opens the screen. open builds the activity and stores its
 * LoanAppsFragment in a field that rows, row, header and sortBy then read. rows turns the adapter
 * data into short strings by item type, so a whole list can be compared at once. row lays the
 * RecyclerView out so a bound view can be reached.
 */
package com.beltevio.daecredit.ui.insoptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.base.MIAd;
import com.beltevio.daecredit.base.MILoanApp;
import com.beltevio.daecredit.base.MIMore;
import com.beltevio.daecredit.base.MIRecommendApp;
import com.beltevio.daecredit.base.MITitle;
import com.beltevio.daecredit.base.MultiItem;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.widget.BottomSelectionFragment;
import com.beltevio.model.vo.LoanApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstantOptimizeActivityTest extends StandInTestCase {

    /**
     * One day in milliseconds, used to move the last optimize time back into the past.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /** The stand-in's loan apps: 闪电借 4.5, 鹅速贷 4.3, 小额应急 3.2, 月光宝盒 3.8, 手机贷 3.5, 随心借 4.2, 乐购分期 4.4, 白金信用卡 4.6. */
    private static final String[] LOAN_APPS = {"com.shandian.jie", "com.esudai.app", "com.xiaoe.yingji",
            "com.yueguang.box", "com.shouji.dai", "com.suixin.jie", "com.legou.fenqi", "com.baijin.card"};

    private LoanAppsFragment fragment;

    private void install(String... packages) {
        for (String name : packages) {
            // Only the package name is set, on both the PackageInfo and its ApplicationInfo.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private LoanAppsFragment open() {
        return open(new Intent(app, InstantOptimizeActivity.class));
    }

    private LoanAppsFragment open(Intent intent) {
        // Each open replaces the field, so every helper reads the screen opened most recently.
        fragment = (LoanAppsFragment) Robolectric.buildActivity(InstantOptimizeActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.loan_apps_fragment);
        idle();
        return fragment;
    }

    /** The rows as text: "#title", a loan app's name, "+recommended app", "ad", "more". */
    private static List<String> rows(LoanAppsFragment f) {
        List<String> rows = new ArrayList<>();
        for (MultiItem item : f.getMAdapter().getData()) {
            // An item type matched by no branch adds nothing, so it is left out of the text list.
            if (item instanceof MITitle) rows.add("#" + ((MITitle) item).getTitle());
            else if (item instanceof MILoanApp) rows.add(((MILoanApp) item).getLoanApp().getName());
            else if (item instanceof MIRecommendApp) rows.add("+" + ((MIRecommendApp) item).getRecommendApp().getName());
            else if (item instanceof MIAd) rows.add("ad");
            else if (item instanceof MIMore) rows.add("more");
        }
        return rows;
    }

    /** The row shown for data item index, after laying out the whole list. */
    private View row(int index) {
        RecyclerView list = fragment.getView().findViewById(R.id.app_list);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        // Adapter positions count the header views, so the header count is added to turn a data
        // index into a position. Data index 0 is the title row.
        return list.findViewHolderForAdapterPosition(fragment.getMAdapter().getHeaderLayoutCount() + index).itemView;
    }

    private String header(int id) {
        return ((TextView) fragment.getMAdapter().getHeaderLayout().findViewById(id)).getText().toString();
    }

    private void sortBy(int choice) {
        row(0).performClick();
        idle();
        // The sheet is looked up by its tag in the fragment's child fragment manager, and its
        // title must match the title row that was tapped.
        BottomSelectionFragment sheet = (BottomSelectionFragment) fragment.getChildFragmentManager().findFragmentByTag("bottom_selection");
        assertEquals("贷款应用评估", ((TextView) sheet.getView().findViewById(R.id.title)).getText().toString());
        ((ListView) sheet.getView().findViewById(R.id.single_items)).performItemClick(null, choice, choice);
        idle();
    }

    @Test
    public void showsTheHealthScoreLoanAppsAdsAndRecommendationsWhoseInstallOpensTheDownload() {
        install("com.shandian.jie", "com.xiaoe.yingji", "com.yueguang.box", "com.example.notes");
        // Moving the last optimize time back three days and one hour makes the header say three
        // days, and the extra hour keeps the value clear of the exact three-day mark.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(app.getString(R.string.pref_key_last_optimize_time), System.currentTimeMillis() - 3 * DAY - 3600_000L).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The optimize button on the main screen must start InstantOptimizeActivity, and that
        // captured intent is what open is given.
        main.findViewById(R.id.optimize).performClick();
        Intent optimize = shadowOf(main).getNextStartedActivity();
        assertEquals(InstantOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        open(optimize);

        // Three installed loan apps give a score of 74. In the other tests, two give 85 and none
        // gives 100.
        assertEquals("74", header(R.id.score_text));
        assertEquals("已有3天未优化", header(R.id.unoptimize_days));
        // com.example.notes is not a loan app, so it is not listed. Installed loan apps keep the
        // array's order, while recommendations are ordered by rating: 4.6, 4.4, 4.3, 4.2 and 3.5.
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "小额应急", "月光宝盒", "ad",
                "#大鹅推荐", "+白金信用卡", "+乐购分期", "+鹅速贷", "+随心借", "+手机贷"), rows(fragment));
        // Data index 1 is the first loan app, because index 0 is the title row.
        assertEquals(4.5f, ((RatingBar) row(1).findViewById(R.id.rating_bar)).getRating(), 0f);
        // Index 6 is the first recommendation, coming after the title, three apps, the ad and the
        // second title.
        assertEquals("持牌机构 | 210万人安装", ((TextView) row(6).findViewById(R.id.subtitle)).getText().toString());

        row(6).findViewById(R.id.btn_install).performClick();
        Intent download = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Install starts a VIEW intent on the server's download path, which is named after the
        // package.
        assertEquals(server.getBaseUrl() + "download/com.baijin.card.apk", download.getDataString());
    }

    @Test
    public void withoutLoanAppsTheEmptyStateShows() {
        install("com.example.notes");
        open();
        assertEquals("100", header(R.id.score_text));
        // With no loan apps, the header divider is hidden and the list starts with the ad, with no
        // loan-app title.
        assertEquals(View.GONE, fragment.getMAdapter().getHeaderLayout().findViewById(R.id.divider).getVisibility());
        List<String> rows = rows(fragment);
        assertFalse(rows.contains("#贷款应用评估"));
        assertEquals(Arrays.asList("ad", "#大鹅推荐"), rows.subList(0, 2));
        // Ten rows in all: the ad, the recommend title and all eight loan apps as recommendations.
        assertEquals(10, rows.size());
    }

    @Test
    public void theSortSheetReordersTheLoanAppsInPlace() {
        install("com.shandian.jie", "com.xiaoe.yingji", "com.yueguang.box", "com.suixin.jie");
        open();
        assertEquals(Arrays.asList("闪电借", "小额应急", "月光宝盒", "随心借", "ad"), rows(fragment).subList(1, 6));
        // Choice 1 orders by rating from low to high (3.2, 3.8, 4.2, 4.5), and choice 0 below
        // orders from high to low. The title and the ad stay where they are.
        sortBy(1);
        assertEquals(Arrays.asList("#贷款应用评估", "小额应急", "月光宝盒", "随心借", "闪电借", "ad"), rows(fragment).subList(0, 6));
        sortBy(2);
        assertEquals(Arrays.asList("#贷款应用评估", "小额应急", "月光宝盒", "闪电借", "随心借", "ad"), rows(fragment).subList(0, 6));
        sortBy(0);
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "随心借", "月光宝盒", "小额应急", "ad"), rows(fragment).subList(0, 6));
    }

    @Test
    public void sevenAppsShowThenAMoreRowOpensAllLoanAppsWithoutAskingAgain() {
        // Six loan apps all show with no more row. With all eight, seven show and then a more row
        // before the ad, which leaves the last app out.
        install(Arrays.copyOf(LOAN_APPS, 6));
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "鹅速贷", "小额应急", "月光宝盒", "手机贷", "随心借", "ad"),
                rows(open()).subList(0, 8));
        assertFalse(rows(fragment).contains("more"));

        install(LOAN_APPS);
        List<String> rows = rows(open());
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "鹅速贷", "小额应急", "月光宝盒", "手机贷", "随心借", "乐购分期", "more", "ad"), rows);

        // Data index 8 is the more row, after the title and seven apps.
        row(8).performClick();
        Intent more = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LoanAppsActivity.class.getName(), more.getComponent().getClassName());
        ArrayList<LoanApp> all = more.getParcelableArrayListExtra(LoanAppsActivity.EXTRA_LOAN_APPS);
        // The intent carries all eight installed apps, not only the seven shown.
        assertEquals(8, all.size());

        // With the server unavailable, the full list still shows all eight apps and has no footer,
        // so this screen lists the apps from the intent.
        server.setUnavailable(true);
        try {
            LoanAppsActivity activity = Robolectric.buildActivity(LoanAppsActivity.class, more).setup().get();
            idle();
            fragment = (LoanAppsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loan_apps);
            assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "鹅速贷", "小额应急", "月光宝盒", "手机贷", "随心借", "乐购分期", "白金信用卡"),
                    rows(fragment));
            assertEquals(null, fragment.getMAdapter().getFooterLayout());
        } finally {
            server.setUnavailable(false);
        }
    }

    @Test
    public void reviewRunsAgainAndAnErrorOffersARetry() {
        install("com.shandian.jie", "com.xiaoe.yingji", "com.yueguang.box");
        open();
        // After one package is removed, tapping review must drop it from the list, and the two
        // remaining apps give a score of 85.
        shadowOf(app.getPackageManager()).removePackage("com.xiaoe.yingji");
        fragment.getMAdapter().getHeaderLayout().findViewById(R.id.btn_apps_review).performClick();
        idle();
        assertEquals("85", header(R.id.score_text));
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "月光宝盒", "ad", "#大鹅推荐"), rows(fragment).subList(0, 5));

        // The notice is declared before the try block so it can still be tapped once the finally
        // block has restored the server.
        View notice;
        server.setUnavailable(true);
        try {
            fragment.getMAdapter().getHeaderLayout().findViewById(R.id.btn_apps_review).performClick();
            idle();
            // When review fails, the footer's first child shows the error and the list is empty.
            // Tapping the notice retries, hides the notice and brings back the same rows.
            notice = fragment.getMAdapter().getFooterLayout().getChildAt(0);
            assertEquals(View.VISIBLE, notice.getVisibility());
            assertEquals("HTTP 503 Service Unavailable", ((TextView) notice.findViewById(R.id.notice)).getText().toString());
            assertTrue(rows(fragment).isEmpty());
        } finally {
            server.setUnavailable(false);
        }
        notice.findViewById(R.id.notice).performClick();
        idle();
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(Arrays.asList("#贷款应用评估", "闪电借", "月光宝盒", "ad", "#大鹅推荐"), rows(fragment).subList(0, 5));
    }
}
