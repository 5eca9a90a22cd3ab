/*
 * Tests the filter bar shown over a SearchableActivity keyword search with an empty keyword, which
 * lists loans L1 to L20. open clicks one menu inside filter_view and returns the dialog fragment
 * it shows. The test then clicks sort items in that dialog or fills in the advanced panel. Results
 * are read back from the LoansFragment's rows and its loan params. searchEverything runs before
 * each test, so each test starts from the unfiltered search.
 */
package com.beltevio.daecredit.ui.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.search.SearchableActivity;
import com.beltevio.model.source.interfaces.LPFilterSort;
import com.beltevio.model.source.interfaces.QueryType;
import com.beltevio.model.source.interfaces.Sort;
import com.beltevio.model.source.interfaces.SortField;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.stream.IntStream;

/** The filter menus over a search for every loan. */
public class FiltersViewTest extends StandInTestCase {

    private SearchableActivity activity;
    private LoansFragment loans;

    @Before
    public void searchEverything() {
        activity = Robolectric.buildActivity(SearchableActivity.class, LoanRows.searchIntent("", QueryType.Keyword, null)).setup().get();
        idle();
        loans = (LoansFragment) activity.getSupportFragmentManager().findFragmentById(R.id.searched_loans);
    }

    /**
     * The click shows the dialog, and idle runs before LoanRows.shown looks the dialog up by class
     * in the activity's fragment manager.
     */
    private <T extends Fragment> T open(int menu, Class<T> dialog) {
        activity.findViewById(R.id.filter_view).findViewById(menu).performClick();
        idle();
        return LoanRows.shown(activity.getSupportFragmentManager(), dialog);
    }

    @Test
    public void eachMenuPositionGivesItsSort() {
        // A worked case: {R.id.menu_limit, 1, MONEY, true, 3} means the second item of the limit
        // menu sorts by amount in ascending order and puts L3 first.
        Object[][] cases = {
                // menu, position, field, ascending, the loan it puts first
                {R.id.menu_limit, 0, SortField.MONEY, false, 17},
                {R.id.menu_limit, 1, SortField.MONEY, true, 3},
                {R.id.menu_deadline, 0, SortField.PERIOD, false, 17},
                {R.id.menu_deadline, 1, SortField.PERIOD, true, 1},
                {R.id.menu_intelli_recommend, 0, SortField.INTEREST_RATE, false, 3},
                {R.id.menu_intelli_recommend, 1, SortField.TERM, true, 1},
                {R.id.menu_intelli_recommend, 2, SortField.MONEY, false, 17},
                {R.id.menu_intelli_recommend, 3, SortField.MORTGAGE, true, 1},
                {R.id.menu_intelli_recommend, 4, SortField.MORTGAGE, false, 12},
        };
        // The menu dialog is reopened for each case, so every click goes to a freshly shown list
        // while all sorts apply to the same search.
        for (Object[] c : cases) {
            ListView items = open((Integer) c[0], FilterFragment.class).getView().findViewById(R.id.filter_items);
            // The case's position is passed both as the clicked position and as the row id.
            items.performItemClick(null, (Integer) c[1], (Integer) c[1]);
            idle();
            // at prefixes every failure message with the menu id and position, so a failing case
            // inside the loop can be identified.
            String at = c[0] + "/" + c[1];
            assertEquals(at, new Sort((SortField) c[2], (Boolean) c[3]), ((LPFilterSort) loans.getMLoanParams()).getSort());
            assertEquals(at, "L" + c[4], LoanRows.of(loans).get(0));
            // A sort only reorders, so all 20 loans must remain for every case.
            assertEquals(at, 20, LoanRows.of(loans).size());
        }
        // the sorted search keeps its query, without the market's fake header
        assertEquals(QueryType.Keyword, loans.getMLoanParams().getQueryTypeEnum());
    }

    @Test
    public void theAdvancedFilterRestoresItsChoicesAndResets() {
        // An amount of 5000 to 20000, with the second product and the second application way
        // ticked, must leave only L1, L2, L4, L5 and L6.
        View panel = open(R.id.menu_advanced_filter, AdvancedFilterFragment.class).getView();
        ((EditText) panel.findViewById(R.id.loan_amount_min)).setText("5000");
        ((EditText) panel.findViewById(R.id.loan_amount_max)).setText("20000");
        ((GridView) panel.findViewById(R.id.loan_products)).performItemClick(null, 1, 1);
        ((GridView) panel.findViewById(R.id.application_ways)).performItemClick(null, 1, 1);
        panel.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(LoanRows.rows(Collections.emptyList(), "L", 1, 2, 4, 5, 6), LoanRows.of(loans));

        // Reopening the panel must show the choices just confirmed: the minimum still reads 5000
        // and both second items are still checked.
        panel = open(R.id.menu_advanced_filter, AdvancedFilterFragment.class).getView();
        EditText min = panel.findViewById(R.id.loan_amount_min);
        GridView products = panel.findViewById(R.id.loan_products);
        GridView ways = panel.findViewById(R.id.application_ways);
        assertEquals("5000", min.getText().toString());
        assertTrue(products.isItemChecked(1) && ways.isItemChecked(1));

        // Reset clears the text fields and every tick at once. The list itself is checked only
        // after confirm is pressed again.
        panel.findViewById(R.id.btn_reset).performClick();
        assertEquals("", min.getText().toString());
        assertEquals(0, products.getCheckedItemCount() + ways.getCheckedItemCount());
        panel.findViewById(R.id.btn_confirm).performClick();
        idle();
        // With nothing chosen, every loan from L1 to L20 comes back in order.
        assertEquals(LoanRows.rows(Collections.emptyList(), "L", IntStream.rangeClosed(1, 20).toArray()), LoanRows.of(loans));
    }

    @Test
    public void untickingAProductTakesItOutOfTheFilter() {
        View panel = open(R.id.menu_advanced_filter, AdvancedFilterFragment.class).getView();
        GridView products = panel.findViewById(R.id.loan_products);
        // Item 1 is ticked, item 2 is ticked, then item 1 is clicked again to untick it. Only the
        // second product stays in the filter, which gives L7 to L11.
        products.performItemClick(null, 1, 1);
        products.performItemClick(null, 2, 2);
        products.performItemClick(null, 1, 1);
        panel.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(LoanRows.rows(Collections.emptyList(), "L", 7, 8, 9, 10, 11), LoanRows.of(loans));
    }
}
