/*
 * Checks the path from the home screen into the chosen-loans screen. Clicking the chosen banner in
 * the home loan list's header must start ChosenActivity. That activity, built from the captured
 * intent, must then list seven loan rows and open details on tap.
 */
package com.beltevio.daecredit.ui.daechosen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.home.HomeFragment;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChosenActivityTest extends StandInTestCase {

    @Test
    public void theHomeBannerOpensTheChosenLoanCards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        LoansFragment week = (LoansFragment) home.getChildFragmentManager().findFragmentById(R.id.loans_fragment);
        // The banner sits in the header of the LoansFragment adapter, not in the fragment's own
        // layout, so it is reached through getHeaderLayout.
        week.getMAdapter().getHeaderLayout().findViewById(R.id.dae_chosen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChosenActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the captured intent, not a fresh one, so it gets whatever
        // extras the banner click put on it.
        ChosenActivity activity = Robolectric.buildActivity(ChosenActivity.class, intent).setup().get();
        idle();
        LoansFragment loans = (LoansFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loans_fragment);
        assertEquals(asList("C1", "C3", "C6", "C7", "C12", "C16", "C19"), LoanRows.of(loans));
        LoanRows.tapOpensDetails(activity, loans, 2, 6);
    }
}
