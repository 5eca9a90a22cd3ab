/*
 * Opens the account tab and reads, through LoanRows.of, the rows of the LoansFragment nested in
 * AccountFragment's child fragment manager.
 */
package com.beltevio.daecredit.ui.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountRecommendationsTest extends StandInTestCase {

    @Test
    public void theAccountTabGroupsTheRecommendationsUnderTheirLoanTypes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(3);
        idle();
        AccountFragment account = (AccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        LoansFragment loans = (LoansFragment) account.getChildFragmentManager().findFragmentById(R.id.loans_fragment);

        // The expected list puts two loan entries after each of two type entries, so a loan under
        // the wrong type or out of order fails the comparison.
        assertEquals(asList("T现金贷款", "L1", "L2", "T信用卡", "L19", "L22"), LoanRows.of(loans));
    }
}
