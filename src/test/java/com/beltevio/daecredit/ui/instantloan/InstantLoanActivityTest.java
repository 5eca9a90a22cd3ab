/*
 * Drives the instant-loan screen end to end under Robolectric. It reaches the screen through the
 * header of the home tab's loan list, checks that the amount field groups digits with commas, and
 * follows the apply and category buttons into search intents. The query counter is read once, a
 * search is then run through SearchableActivity, and a new instance of the screen must show that
 * count plus one, so these steps have to run in this order.
 */
package com.beltevio.daecredit.ui.instantloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.home.HomeFragment;
import com.beltevio.daecredit.ui.loans.LoansFragment;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.search.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InstantLoanActivityTest extends StandInTestCase {

    @Test
    public void instantLoanCountsSearchesGroupsTheAmountAndOpensSearches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        LoansFragment week = (LoansFragment) home.getChildFragmentManager().findFragmentById(R.id.loans_fragment);
        // The instant-loan entry sits in the adapter's header layout, not among the RecyclerView
        // rows, so it is found through getHeaderLayout().
        week.getMAdapter().getHeaderLayout().findViewById(R.id.instant_loan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InstantLoanActivity.class.getName(), intent.getComponent().getClassName());

        InstantLoanActivity activity = Robolectric.buildActivity(InstantLoanActivity.class, intent).setup().get();
        idle();
        TextView queries = activity.findViewById(R.id.instant_loan_queries);
        // Strips every non-digit so the count can be read whatever text the formatter puts around
        // it; for example, text whose only digits are 4 and 2 yields 42.
        int count = Integer.parseInt(queries.getText().toString().replaceAll("\\D", ""));
        EditText amount = activity.findViewById(R.id.instant_amount);
        assertEquals("10,000", amount.getText().toString());
        // The ungrouped 12345 comes back as 12,345, while the search extra below carries the raw
        // 12345, so the grouping only affects what is shown.
        amount.setText("12345");
        assertEquals("12,345", amount.getText().toString());

        activity.findViewById(R.id.insloan_btn_apply).performClick();
        Intent money = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), money.getComponent().getClassName());
        assertEquals("12345", money.getStringExtra("com.zzc.daecredit.KEYWORD"));
        assertEquals("money", money.getStringExtra("com.zzc.daecredit.QUERY_TYPE"));

        // the search done counts on the stand-in, which the next visit shows
        Robolectric.buildActivity(SearchableActivity.class, money).setup();
        idle();
        // A new InstantLoanActivity is built from the same intent to read the counter, and the
        // expected text is the formatter resource applied to count + 1.
        queries = Robolectric.buildActivity(InstantLoanActivity.class, intent).setup().get().findViewById(R.id.instant_loan_queries);
        idle();
        assertEquals(activity.getString(R.string.instant_loan_formatter_search_count, count + 1), queries.getText().toString());

        // An empty amount must show the error toast and start nothing; assertNull checks that this
        // click queued no activity.
        amount.setText("");
        activity.findViewById(R.id.insloan_btn_apply).performClick();
        assertEquals("贷款金额填写错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A category tap searches by loan type rather than by amount, so its keyword, query type
        // and loan type extras differ from those of the apply path.
        activity.findViewById(R.id.category_credit_card).performClick();
        Intent byType = shadowOf(activity).getNextStartedActivity();
        assertEquals("信用卡", byType.getStringExtra("com.zzc.daecredit.KEYWORD"));
        assertEquals("loanType", byType.getStringExtra("com.zzc.daecredit.QUERY_TYPE"));
        assertEquals("creditCard", byType.getStringExtra("com.zzc.daecredit.LOAN_TYPE"));
    }
}
