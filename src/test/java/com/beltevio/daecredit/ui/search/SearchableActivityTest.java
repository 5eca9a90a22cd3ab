/*
 * Builds SearchableActivity from intents made by LoanRows.searchIntent or
 * SearchableActivity.Companion.show and reads its loans fragment as rows with no header entry. One
 * test runs a keyword query, a money query, a loan type query and a credit-card customize query.
 * The other checks the empty state and its banner, a new search typed into the search box, and the
 * footer notice on a second empty result.
 */
package com.beltevio.daecredit.ui.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.model.source.interfaces.Customize;
import com.beltevio.model.source.interfaces.CustomizeType;
import com.beltevio.model.source.interfaces.LoanType;
import com.beltevio.model.source.interfaces.QueryType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class SearchableActivityTest extends StandInTestCase {

    private SearchableActivity activity;

    private LoansFragment search(Intent intent) {
        // The built activity is kept in the field so later code can use it as the context for
        // Companion.show, read its recorded intent and reach mSearchHeader.
        activity = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        idle();
        return (LoansFragment) activity.getSupportFragmentManager().findFragmentById(R.id.searched_loans);
    }

    private List<String> loans(int... ids) {
        // Unlike the market list, the search list has no header entry, hence the empty list.
        return LoanRows.rows(Collections.emptyList(), "L", ids);
    }

    @Test
    public void eachKindOfQueryShowsItsLoans() {
        assertEquals(loans(5, 7, 8, 9, 10, 11, 14), LoanRows.of(search(LoanRows.searchIntent("分期", QueryType.Keyword, null))));
        // The money query "12345" matches these twelve loans.
        assertEquals(loans(5, 6, 7, 8, 9, 10, 11, 13, 19, 20, 21, 22),
                LoanRows.of(search(LoanRows.searchIntent("12345", QueryType.Money, null))));
        assertEquals(loans(19, 20, 21, 22),
                LoanRows.of(search(LoanRows.searchIntent("信用卡", QueryType.LoanType, LoanType.CREDIT_CARD))));

        // show() called from the last search screen only records an intent under Robolectric,
        // which is fetched with getNextStartedActivity and built into a new screen.
        SearchableActivity.Companion.show(activity, new Customize(CustomizeType.CREDIT_CARD, 30000, 100000));
        // The range 30000 to 100000 keeps 19, 21 and 22 of the four credit-card loans 19 to 22.
        assertEquals(loans(19, 21, 22), LoanRows.of(search(shadowOf(activity).getNextStartedActivity())));
    }

    @Test
    public void aSearchWithoutResultShowsTheEmptyStateAndTheHeaderItsAds() {
        LoansFragment loans = search(LoanRows.searchIntent("没有这种贷款", QueryType.Keyword, null));
        assertEquals(asList(), LoanRows.of(loans));
        View header = activity.mSearchHeader.getView();
        assertEquals(View.VISIBLE, header.findViewById(R.id.bg_empty).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.image_empty).getVisibility());
        // The empty state's banner pager holds exactly one page.
        assertEquals(1, ((android.support.v4.view.ViewPager) header.findViewById(R.id.search_banners)).getAdapter().getCount());

        View box = activity.getSupportFragmentManager().findFragmentById(R.id.gsearch_view_fragment).getView();
        ((EditText) box.findViewById(R.id.gsearch_input_box)).setText("房");
        box.findViewById(R.id.gsearch_btn_go).performClick();
        idle();
        // A search with results hides the empty background again, and the list holds loans 16 and
        // 17.
        assertEquals(View.GONE, header.findViewById(R.id.bg_empty).getVisibility());
        assertEquals(loans(16, 17), LoanRows.of(loans));

        ((EditText) box.findViewById(R.id.gsearch_input_box)).setText("不存在的产品");
        box.findViewById(R.id.gsearch_btn_go).performClick();
        idle();
        assertEquals(asList(), LoanRows.of(loans));
        // After a second empty search the footer's first child carries the notice.
        View notice = loans.getMAdapter().getFooterLayout().getChildAt(0);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("抱歉,没有内容", ((TextView) notice.findViewById(R.id.notice)).getText().toString());
    }
}
