/*
 * Checks the loan list and the search box embedded in the home tab. Both are found through the
 * home fragment's child fragment manager. The weekly-picks list must show a title row followed by
 * six loans. The search fragment must start a keyword search only when text has been entered.
 */
package com.beltevio.daecredit.ui.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.search.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeWeekPicksTest extends StandInTestCase {

    @Test
    public void homeShowsTheWeeklyPicksAndItsSearchBoxOpensAKeywordSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        LoansFragment loans = (LoansFragment) home.getChildFragmentManager().findFragmentById(R.id.loans_fragment);

        // The leading T entry is the list's title row, and the L entries after it are loans.
        assertEquals(asList("T本周精选", "L1", "L2", "L7", "L12", "L16", "L19"), LoanRows.of(loans));
        LoanRows.tapOpensDetails(activity, loans, 3, 7);

        View search = home.getChildFragmentManager().findFragmentById(R.id.gsearch_view_fragment).getView();
        search.findViewById(R.id.gsearch_btn_go).performClick();
        // Pressing go with an empty input box starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.gsearch_input_box)).setText("分期");
        search.findViewById(R.id.gsearch_btn_go).performClick();
        Intent searching = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), searching.getComponent().getClassName());
        // The search screen receives the keyword and the query type as string extras, and the
        // query type is written as keyword in lowercase.
        assertEquals("分期", searching.getStringExtra("com.zzc.daecredit.KEYWORD"));
        assertEquals("keyword", searching.getStringExtra("com.zzc.daecredit.QUERY_TYPE"));
    }
}
