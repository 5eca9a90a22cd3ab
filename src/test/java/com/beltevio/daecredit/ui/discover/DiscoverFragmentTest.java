/*
 * Drives the discover tab of MainActivity through its RecyclerView of articles. openDiscover
 * switches the tab host to tab 1 and stores the activity and list in fields that rows, text and
 * row then read. rows forces a full layout so every adapter position has a bound view holder. The
 * two tests use this to check paging, where 10 rows become 11 once the last row has been bound.
 * They also check that an article click starts the web view and that the header tags reload the
 * list.
 */
package com.beltevio.daecredit.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverFragmentTest extends StandInTestCase {

    private MainActivity main;
    private RecyclerView list;

    private void openDiscover() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        idle();
        list = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView()
                .findViewById(R.id.recycler_view);
    }

    /** Lays every row out (binding the last one asks for the next page) and reads one view's text of each. */
    private List<String> rows(int id) {
        // An exact height of 40000 pixels is enough to lay the whole list out at once, so each
        // position has a holder and none is null because it is off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 40000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(i, id));
        }
        return texts;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Throws NullPointerException when the position has no bound holder, which is why every
        // caller lays the list out through rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tags are looked up from the activity root. The list is re-read only after idle, so the
     * assertion sees the reloaded rows and not the old ones.
     */
    private List<String> afterTapping(int tagId) {
        main.findViewById(tagId).performClick();
        idle();
        return rows(R.id.tags);
    }

    @Test
    public void articlesShowPageOnAndOpenTheirLink() {
        openDiscover();
        List<String> titles = rows(R.id.loan_title);
        assertEquals(10, titles.size());
        assertEquals("年轻人的第一份理财计划", titles.get(0));
        assertEquals("查理财", text(0, R.id.tags));
        assertEquals("2018-06-23", text(0, R.id.publish_date));
        assertEquals("阅读约4分钟", text(0, R.id.read_time));
        assertEquals("1.55万 阅读", text(0, R.id.views));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cover).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.cover).getVisibility());

        // Binding the last of the 10 rows above asked for the next page. After this idle and a
        // fresh layout there are 11 rows and the first article is unchanged, so the page was
        // appended and the list was not replaced.
        idle();
        titles = rows(R.id.loan_title);
        assertEquals(11, titles.size());
        assertEquals("年轻人的第一份理财计划", titles.get(0));
        assertEquals("工资理财入门", titles.get(10));

        row(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The article link reaches the web view as the finestwebview.URL extra: the test server's
        // base URL followed by the article path.
        assertEquals(server.getBaseUrl() + "page/article/11", web.getStringExtra("finestwebview.URL"));
    }

    @Test
    public void eachHeaderTagReloadsItsArticlesFromTheStart() {
        openDiscover();
        // Laying every row out triggers the page request first, so the count is 11 before any tag
        // is tapped, and each tap must then start over from page one.
        rows(R.id.tags);
        idle();
        assertEquals(11, list.getAdapter().getItemCount());

        assertEquals(Arrays.asList("办贷款 • 查信用", "办贷款", "办贷款"), afterTapping(R.id.tag_loans));
        assertEquals(Arrays.asList("信用卡", "信用卡"), afterTapping(R.id.tag_credit_card));
        assertEquals(Arrays.asList("查理财", "查理财", "查理财"), afterTapping(R.id.tag_finance));
        assertEquals(Arrays.asList("查信用", "查信用", "查信用", "办贷款 • 查信用"), afterTapping(R.id.tag_credit_enquiry));
        // Tapping the all tag gives 10 rows, a single page, not the 11 held before the tag taps.
        List<String> all = afterTapping(R.id.tag_all);
        assertEquals(10, all.size());
        assertEquals("查理财", all.get(0));
    }
}
