/*
 * Checks how the home tab's weekly loan list pages: the offset for the next page counts only loan
 * rows, and the title row appears once, with the first page.
 */
package com.beltevio.daecredit.ui.loans;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.home.HomeFragment;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LoansFragmentTest extends StandInTestCase {

    @Test
    public void theOffsetCountsLoanRowsOnlyAndTheTitleComesWithTheFirstPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        LoansFragment week = (LoansFragment) home.getChildFragmentManager().findFragmentById(R.id.loans_fragment);
        List<String> rows = asList("T本周精选", "L1", "L2", "L7", "L12", "L16", "L19");

        // the title is no loan: the next page starts after the six loans, and brings no title
        week.loadDatas(1);
        idle();
        assertEquals(6, week.getMLoanParams().getOffset());
        assertEquals(rows, LoanRows.of(week));
        // loadDatas(0) starts over from offset 0 and yields the same seven rows, so the first page
        // is not appended a second time.
        week.loadDatas(0);
        idle();
        assertEquals(0, week.getMLoanParams().getOffset());
        assertEquals(rows, LoanRows.of(week));
    }
}
