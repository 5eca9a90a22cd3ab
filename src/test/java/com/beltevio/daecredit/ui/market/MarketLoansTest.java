/*
 * Tests the market tab of the main activity: the loans list nested in it, paging when the list is
 * scrolled to its end, the category buttons in the list header, and the sticky sort and filter
 * menus. Each test starts from market(), which resets the shared LPMarket query state, opens the
 * third tab and takes the loans fragment from the market fragment's child manager. Expected rows
 * come from LoanRows.rows, with a single "S" entry ahead of the given loan ids, and are compared
 * with what LoanRows.of reads from the list.
 */
package com.beltevio.daecredit.ui.market;

import static java.util.Arrays.asList;
import static java.util.stream.IntStream.rangeClosed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.filters.AdvancedFilterFragment;
import com.beltevio.daecredit.ui.filters.FilterFragment;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.privatecustomize.CustomizeActivity;
import com.beltevio.model.source.interfaces.LPMarket;
import com.beltevio.model.source.interfaces.QueryType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MarketLoansTest extends StandInTestCase {

    private MainActivity activity;

    private LoansFragment market() {
        // LPMarket is one object for the whole process: a category chosen by another test stays on it
        LPMarket.INSTANCE.setQueryTypeEnum(QueryType.Market);
        // Clearing the loan type drops any category a previous test picked, so the first page is
        // loans 1 to 20 again.
        LPMarket.INSTANCE.setMLoanType(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(2);
        idle();
        MarketFragment market = (MarketFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // The loans list is a child of the market fragment, so it is found through
        // getChildFragmentManager and not through the activity's manager.
        return (LoansFragment) market.getChildFragmentManager().findFragmentById(R.id.loans_market);
    }

    private static List<String> withFakeHeader(int... ids) {
        // For example, withFakeHeader(1, 2) yields the "S" entry followed by the rows built for
        // loans 1 and 2.
        return LoanRows.rows(asList("S"), "L", ids);
    }

    /** Taps a menu of the sticky filters and returns the dialog it opens. */
    private static <T extends Fragment> T openMenu(LoansFragment loans, int menu, Class<T> dialog) {
        loans.getView().findViewById(R.id.sticky).findViewById(menu).performClick();
        // The menu's dialog is not there right after the click; advancing the main looper clock by
        // 100 ms lets the work posted within that window run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return LoanRows.shown(loans.getFragmentManager(), dialog);
    }

    @Test
    public void theMarketPagesOnAndItsCategoriesReloadIt() {
        LoansFragment loans = market();
        assertEquals(withFakeHeader(rangeClosed(1, 20).toArray()), LoanRows.of(loans));

        // scrolled to its end, the list asks for the loans after the 20 it shows
        LoanRows.layOut(loans);
        idle();
        // The offset equals the 20 loans already shown, so the next request starts after loan 20;
        // the list then grows to 22 loans.
        assertEquals(20, loans.getMLoanParams().getOffset());
        assertEquals(withFakeHeader(rangeClosed(1, 22).toArray()), LoanRows.of(loans));

        View header = loans.getMAdapter().getHeaderLayout();
        // A category replaces the list instead of appending to it: only loans 1 to 6 remain.
        header.findViewById(R.id.category_cash).performClick();
        idle();
        assertEquals(withFakeHeader(1, 2, 3, 4, 5, 6), LoanRows.of(loans));
        // The mortgage category does not filter the list in place; it starts CustomizeActivity,
        // which Robolectric records as the next started activity.
        header.findViewById(R.id.category_house_mortgage).performClick();
        assertEquals(CustomizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStickyFiltersSortAndFilterTheMarket() {
        LoansFragment loans = market();
        // the list is drawn: the sticky filters take the place of the fake header row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, loans.getView().findViewById(R.id.sticky).getVisibility());

        ListView deadlines = openMenu(loans, R.id.menu_deadline, FilterFragment.class).getView().findViewById(R.id.filter_items);
        // Position 1 of the deadline menu's list is the option that sorts the list by shortest
        // period.
        deadlines.performItemClick(null, 1, 1);
        idle();
        // shortest period first
        assertEquals(withFakeHeader(1, 3, 2, 19), LoanRows.of(loans).subList(0, 5));

        View panel = openMenu(loans, R.id.menu_advanced_filter, AdvancedFilterFragment.class).getView();
        ((EditText) panel.findViewById(R.id.loan_amount_min)).setText("99999999999");
        panel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("抱歉, 数值填写错误", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.loan_amount_min)).setText("1000000");
        panel.findViewById(R.id.btn_confirm).performClick();
        idle();
        // With a minimum of 1000000 only loans 16 and 17 are left.
        assertEquals(withFakeHeader(16, 17), LoanRows.of(loans));
    }
}
