/*
 * Tests the three questionnaire pages of CustomizeActivity: credit loan, credit card and mortgage.
 * page() builds the activity and returns the view of the fragment of one exact class, and pick
 * selects an option index on a row. shown() reports which of the tracked rows and the one-key
 * button are visible, so each test can follow how answers reveal or hide rows and when the button
 * appears. search() presses the button, builds the SearchableActivity it starts and returns the
 * loan names that list shows.
 */
package com.beltevio.daecredit.ui.privatecustomize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.base.MILoan;
import com.beltevio.daecredit.base.MultiItem;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.search.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomizeTest extends StandInTestCase {

    /**
     * ROWS and NAMES are parallel arrays of 15 entries: NAMES[i] labels ROWS[i], with the button
     * last, so both must keep the same length and order. Rows missing from ROWS, such as
     * data_apply_limit, never appear in shown().
     */
    private static final int[] ROWS = {R.id.data_card_requirement, R.id.data_consuming_preference,
            R.id.data_cash_or_credit_card, R.id.data_accumulation_fund, R.id.data_social_security,
            R.id.data_has_credit_card, R.id.data_credit_card_limit, R.id.data_profession,
            R.id.data_highest_education, R.id.data_real_estate, R.id.data_has_car, R.id.data_annual_income,
            R.id.data_credit_history, R.id.data_whether_installment, R.id.btn_onekey_customize};
    private static final String[] NAMES = {"requirement", "preference", "cash", "fund", "security", "card",
            "limit", "profession", "education", "estate", "car", "income", "history", "staged", "BUTTON"};

    private CustomizeActivity activity;

    /** The root view of the questionnaire page of this exact class. */
    private View page(Class<? extends Fragment> type) {
        activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The class is compared with == and not instanceof, so a subclass of the requested
            // page does not match, and an AssertionError is thrown when nothing matches.
            if (f.getClass() == type) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }


    /** The rows (and the button) shown, in layout order. */
    private static String shown(View root) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ROWS.length; i++) {
            // Only VISIBLE counts as shown: INVISIBLE and GONE rows are both left out.
            if (root.findViewById(ROWS[i]).getVisibility() == View.VISIBLE) out.append(' ').append(NAMES[i]);
        }
        // Names are joined with single spaces in ROWS order; trim drops the leading space, and
        // with nothing visible the result is "".
        return out.toString().trim();
    }

    /** Clicks the button and returns the names of the loans the search it opens shows. */
    private List<String> search(View root) {
        View button = root.findViewById(R.id.btn_onekey_customize);
        // The button must be visible before it is clicked, so a search cannot be reached through a
        // hidden button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), intent.getComponent().getClassName());
        SearchableActivity searchable = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        idle();
        LoansFragment loans = (LoansFragment) searchable.getSupportFragmentManager().findFragmentById(R.id.searched_loans);
        List<String> names = new ArrayList<>();
        // Only MILoan items give names; other items in the adapter are skipped.
        for (MultiItem item : loans.getMAdapter().getData()) {
            if (item instanceof MILoan) names.add(((MILoan) item).getLoan().getName());
        }
        return names;
    }

    @Test
    public void creditLoanAnswersOpenTheSearchOfTheirRange() {
        View root = page(CreditLoanFragment.class);
        // Range option 3 shows only the fund and instalment rows; answering the fund alone does
        // not show the button.
        pick(root, R.id.data_apply_limit, 3);
        pick(root, R.id.data_accumulation_fund, 0);
        assertEquals("fund staged", shown(root));
        pick(root, R.id.data_whether_installment, 1);
        assertEquals("fund staged BUTTON", shown(root));
        // The list is compared in order, so both the set of loans and their order returned by the
        // search are checked.
        assertEquals(Arrays.asList("周转金", "随心借", "乐购分期", "家装分期", "教育分期", "旅游分期", "数码分期"), search(root));
    }

    @Test
    public void creditLoanRowsAndButtonFollowTheRange() {
        View root = page(CreditLoanFragment.class);
        // Before a range is picked, none of the tracked rows and not the button is visible.
        assertEquals("", shown(root));
        // 0: the cash-or-card answer alone; "不清楚" keeps the row open and the button hidden
        pick(root, R.id.data_apply_limit, 0);
        assertEquals("cash", shown(root));
        pick(root, R.id.data_cash_or_credit_card, 2);
        assertEquals("cash", shown(root));
        pick(root, R.id.data_cash_or_credit_card, 0);
        assertEquals("BUTTON", shown(root));
        // 1-2: "都没有" asks for the education, "有" is enough
        pick(root, R.id.data_apply_limit, 1);
        assertEquals("cash", shown(root));
        pick(root, R.id.data_cash_or_credit_card, 0);
        assertEquals("education", shown(root));
        pick(root, R.id.data_highest_education, 2);
        assertEquals("education BUTTON", shown(root));
        pick(root, R.id.data_apply_limit, 2);
        pick(root, R.id.data_cash_or_credit_card, 1);
        assertEquals("BUTTON", shown(root));
        // 3-4: fund, security, card, then limit or profession/income; a positive limit and the instalment answer
        pick(root, R.id.data_apply_limit, 4);
        assertEquals("fund staged", shown(root));
        pick(root, R.id.data_accumulation_fund, 1);
        pick(root, R.id.data_social_security, 1);
        assertEquals("fund security card staged", shown(root));
        pick(root, R.id.data_has_credit_card, 0);
        // With limit option 1 and the instalment answered, the button still stays hidden; it
        // appears only once the limit is changed to option 2.
        pick(root, R.id.data_credit_card_limit, 1);
        pick(root, R.id.data_whether_installment, 0);
        assertEquals("fund security card limit staged", shown(root));
        pick(root, R.id.data_credit_card_limit, 2);
        assertEquals("5000元", ((TextView) root.findViewById(R.id.data_credit_card_limit)).getText().toString());
        assertEquals("fund security card limit staged BUTTON", shown(root));
        // Card answer 1 swaps the limit row for the profession, education and income rows.
        pick(root, R.id.data_has_credit_card, 1);
        assertEquals("fund security card profession education income staged", shown(root));
        pick(root, R.id.data_profession, 0);
        pick(root, R.id.data_highest_education, 0);
        // Profession and education alone do not show the button; the annual income is still
        // missing.
        assertEquals("fund security card profession education income staged", shown(root));
        pick(root, R.id.data_annual_income, 3);
        assertEquals("120000元", ((TextView) root.findViewById(R.id.data_annual_income)).getText().toString());
        assertEquals("fund security card profession education income staged BUTTON", shown(root));
        // 5: every personal row; 6 and above: the credit history too
        pick(root, R.id.data_apply_limit, 5);
        String all = " profession education estate car income";
        assertEquals("fund security card" + all + " staged", shown(root));
        // Card answer 1 again keeps the limit row hidden, and with every personal row answered the
        // button appears.
        fillAbove30Thousand(root, 1);
        assertEquals("fund security card" + all + " staged BUTTON", shown(root));
        pick(root, R.id.data_apply_limit, 6);
        assertEquals("fund security card" + all + " history staged", shown(root));
        // Card answer 0 brings the limit row back; no new limit is picked, and the earlier option
        // 2 answer is in place when the credit history answer brings the button.
        fillAbove30Thousand(root, 0);
        assertEquals("fund security card limit" + all + " history staged", shown(root));
        pick(root, R.id.data_credit_history, 0);
        assertEquals("fund security card limit" + all + " history staged BUTTON", shown(root));
    }

    /** Answers the nine personal rows with their second option, the credit card one with card. */
    private static void fillAbove30Thousand(View root, int card) {
        pick(root, R.id.data_accumulation_fund, 1);
        pick(root, R.id.data_social_security, 1);
        pick(root, R.id.data_has_credit_card, card);
        // The six rows here, instalment included, all get option 1 after the fund, security and
        // card rows.
        for (int row : new int[]{R.id.data_profession, R.id.data_highest_education, R.id.data_real_estate,
                R.id.data_has_car, R.id.data_annual_income, R.id.data_whether_installment}) {
            pick(root, row, 1);
        }
    }

    @Test
    public void creditCardAnswersOpenTheCardSearchOfTheirRange() {
        View root = page(CreditCardFragment.class);
        // Unlike the credit loan page, this page shows three rows before any answer.
        assertEquals("requirement preference fund", shown(root));
        pick(root, R.id.data_card_requirement, 0);
        pick(root, R.id.data_consuming_preference, 2);
        pick(root, R.id.data_accumulation_fund, 0);
        // With fund answer 0 and range option 0, the button shows without the security or card
        // rows.
        pick(root, R.id.data_apply_limit, 0);
        assertEquals("requirement preference fund BUTTON", shown(root));
        assertEquals(Arrays.asList("青春卡"), search(root));
    }

    @Test
    public void creditCardRowsAndButtonFollowTheAnswers() {
        View root = page(CreditCardFragment.class);
        pick(root, R.id.data_apply_limit, 3);
        pick(root, R.id.data_accumulation_fund, 1);
        assertEquals("requirement preference fund security", shown(root));
        pick(root, R.id.data_social_security, 1);
        assertEquals("requirement preference fund security card", shown(root));
        pick(root, R.id.data_has_credit_card, 0);
        pick(root, R.id.data_credit_card_limit, 2);
        // both preferences are still missing
        assertEquals("requirement preference fund security card limit", shown(root));
        // The button appears only after both the requirement and the preference rows are answered.
        pick(root, R.id.data_card_requirement, 5);
        pick(root, R.id.data_consuming_preference, 4);
        assertEquals("requirement preference fund security card limit BUTTON", shown(root));
        // Card answer 1 swaps the limit row for the education row.
        pick(root, R.id.data_has_credit_card, 1);
        assertEquals("requirement preference fund security card education", shown(root));
        pick(root, R.id.data_highest_education, 0);
        assertEquals("requirement preference fund security card education BUTTON", shown(root));
        // above 3万 the security and card rows stay whatever the fund answer
        pick(root, R.id.data_apply_limit, 5);
        pick(root, R.id.data_accumulation_fund, 0);
        assertEquals("requirement preference fund security card education BUTTON", shown(root));
    }

    @Test
    public void mortgageAnswersOpenTheSearchOfTheirType() {
        View root = page(MortgageLoanFragment.class);
        // The mortgage rows are not in ROWS, so the button's visibility is read directly.
        assertEquals(View.GONE, root.findViewById(R.id.btn_onekey_customize).getVisibility());
        pick(root, R.id.data_mortgage_type, 1);
        pick(root, R.id.data_evaluation_range, 3);
        assertEquals(View.GONE, root.findViewById(R.id.btn_onekey_customize).getVisibility());
        // The button appears only after the type, the evaluation range and the credit history are
        // all answered.
        pick(root, R.id.data_credit_history, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_onekey_customize).getVisibility());
        assertEquals(Arrays.asList("房易贷", "安居贷", "公积金贷"), search(root));
    }
}
