/*
 * Signs a user up, taps the my-limit entry in the home header, and starts MyQuotaActivity from the
 * intent this records. It then checks the quota list's type row, its first loans, its row count
 * and the total shown above the list. Finally it closes the dismissible notice in the list header.
 */
package com.beltevio.daecredit.ui.myquota;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.base.MILoan;
import com.beltevio.daecredit.base.MultiItem;
import com.beltevio.daecredit.ui.home.HomeFragment;
import com.beltevio.daecredit.ui.loans.LoanRows;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MyQuotaActivityTest extends StandInTestCase {

    @Test
    public void myLimitOpensTheQuotaListUnderItsTypeWithItsTotal() {
        signUp("secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        home.getMHomeHeader().getView().findViewById(R.id.my_limit).performClick();
        // The click only records the intent; passing the same intent to buildActivity starts the
        // quota screen with the extras the home header put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyQuotaActivity.class.getName(), intent.getComponent().getClassName());

        MyQuotaActivity activity = Robolectric.buildActivity(MyQuotaActivity.class, intent).setup().get();
        idle();
        LoansFragment loans = (LoansFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loans_fragment);
        // the stand-in's quota: the 16 loans without mortgage, by loan type, the largest first
        List<String> rows = LoanRows.of(loans);
        assertEquals(asList("T现金贷款", "L5", "L6"), rows.subList(0, 3));
        // There is exactly one type row, so all 16 loans fall under one type; with that row the
        // list has 17 entries.
        assertEquals(1, rows.stream().filter(r -> r.startsWith("T")).count());
        assertEquals(17, rows.size());
        int total = 0;
        // Only MILoan items add to the total; the type row and any other items are skipped.
        for (MultiItem item : loans.getMAdapter().getData()) {
            if (item instanceof MILoan) total += ((MILoan) item).getLoan().getMoney();
        }
        // "%,3d" groups thousands in the default locale with a minimum width of 3, e.g. 1234567
        // gives "1,234,567"; the label must match that text exactly.
        assertEquals(String.format("%,3d", total), ((TextView) activity.findViewById(R.id.my_limit)).getText().toString());

        View notice = loans.getMAdapter().getHeaderLayout();
        // After the dismiss button is clicked, both the button and the notice text must be GONE,
        // not merely hidden.
        notice.findViewById(R.id.btn_dismiss_notice).performClick();
        assertEquals(View.GONE, notice.findViewById(R.id.btn_dismiss_notice).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.notice_text).getVisibility());
    }
}
