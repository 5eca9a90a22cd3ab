/*
 * Exercises the loan details screen, opened with a loan id extra. It covers the field texts for a
 * loan and for a card product, the favourite heart kept in step with the toolbar item, the
 * redirect to login when no session exists, and the apply flow. apply() compares what the server
 * recorded under loanInfo before and after the tap, so each apply must add exactly one record.
 * Favourite state is checked again on a newly opened screen, which shows that it outlives the
 * view.
 */
package com.beltevio.daecredit.ui.loandetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class LoanDetailsActivityTest extends StandInTestCase {

    /**
     * Builds and sets up the activity with the id as its only extra, then idles so the loaded data
     * is on screen before callers read views.
     */
    public static LoanDetailsActivity open(String loanId) {
        Intent intent = new Intent().putExtra(LoanDetailsActivity.EXTRA_LOAN_ID, loanId);
        LoanDetailsActivity activity = Robolectric.buildActivity(LoanDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(LoanDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Menu menu(LoanDetailsActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Applies and returns the collect info the stand-in received. */
    private static JsonObject apply(LoanDetailsActivity activity) {
        // Counts the records first so the new one is found at index before, even when earlier
        // applies in the same test left records; with 1 record before, the new one is
        // received.get(1).
        int before = server.received("loanInfo").size();
        activity.findViewById(R.id.apply_btn).performClick();
        idle();
        List<String> received = server.received("loanInfo");
        assertEquals(before + 1, received.size());
        return JsonParser.parseString(received.get(before)).getAsJsonObject();
    }

    @Test
    public void showsTheLoanAndTheCardOfItsType() {
        LoanDetailsActivity activity = open("1");
        assertEquals("闪电借", text(activity, R.id.toolbar_title));
        assertEquals("2000", text(activity, R.id.amount));
        assertEquals("7天", text(activity, R.id.deadline));
        assertEquals("借款金额 (5百~5千)", text(activity, R.id.amount_title));
        assertEquals("借款期限 (7天~30天)", text(activity, R.id.deadline_title));
        assertEquals("参考日利率\n0.05%", text(activity, R.id.day_rate_refs));
        assertEquals("最快放款时间\n10分钟内", text(activity, R.id.fast_lend_time));
        assertEquals("对象区域\n全国", text(activity, R.id.target_direct));
        assertEquals("放款到账", text(activity, R.id.step4));
        assertEquals("年满18周岁\n中国大陆居民\n本人实名手机号", text(activity, R.id.requirements));
        assertEquals("三分钟审核，最快十分钟到账", text(activity, R.id.description));

        // Id 19 opens a card product, whose layout has no amount or deadline views, so
        // findViewById returns null for both.
        LoanDetailsActivity card = open("19");
        assertEquals("白金信用卡", text(card, R.id.product_title));
        assertNull(card.findViewById(R.id.amount));
        assertNull(card.findViewById(R.id.deadline));
    }

    @Test
    public void theHeartAndTheToolbarItemFavouriteAndUnfavourite() {
        // Favouriting needs a session, so a user is signed up first;
        // favouriteWhileLoggedOutOpensLogin covers the case without one.
        signUp("secret1");
        LoanDetailsActivity activity = open("2");
        TextView heart = activity.findViewById(R.id.favorite_btn);
        assertFalse(heart.isSelected());

        heart.performClick();
        idle();
        assertTrue(heart.isSelected());
        // Item 1 of the toolbar menu is the favourite action, and its icon switches between the
        // solid and the border heart resources along with the heart's selected state.
        assertEquals(R.drawable.ic_tab_heart_solid_white,
                shadowOf(menu(activity).getItem(1).getIcon()).getCreatedFromResId());
        // A second screen for the same loan shows the saved state, not just this view's selection.
        assertTrue(((TextView) open("2").findViewById(R.id.favorite_btn)).isSelected());

        // Toggling through the menu action must clear the heart, so both controls act on one
        // favourite flag.
        menu(activity).performIdentifierAction(R.id.action_favorite, 0);
        idle();
        assertFalse(heart.isSelected());
        assertEquals(R.drawable.ic_tab_heart_white_border,
                shadowOf(menu(activity).getItem(1).getIcon()).getCreatedFromResId());
        assertFalse(((TextView) open("2").findViewById(R.id.favorite_btn)).isSelected());
    }

    @Test
    public void favouriteWhileLoggedOutOpensLogin() {
        LoanDetailsActivity activity = open("2");
        activity.findViewById(R.id.favorite_btn).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // When login opens instead, the heart stays unselected.
        assertFalse(activity.findViewById(R.id.favorite_btn).isSelected());

        menu(activity).performIdentifierAction(R.id.action_favorite, 0);
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applySendsTheTypedAmountAndChosenPeriodThenOpensTheApplyLink() {
        String mobile = signUp("secret1");
        LoanDetailsActivity activity = open("1");
        ((EditText) activity.findViewById(R.id.amount)).setText("3500");
        activity.findViewById(R.id.deadline).performClick();
        idle();
        AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 in the period dialog is expected to set the deadline to 30天.
        shadowOf(periods.getListView()).performItemClick(2);
        idle();
        assertEquals("30天", text(activity, R.id.deadline));

        // The collected info carries the typed amount and the chosen period as numbers, the loan
        // id from the extra, and the mobile that was signed up.
        JsonObject info = apply(activity);
        assertEquals(3500, info.get("loan_amount").getAsInt());
        assertEquals(30, info.get("period").getAsInt());
        assertEquals(1, info.get("loan_id").getAsInt());
        assertEquals(mobile, info.get("mobile").getAsString());

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The apply link is the server base URL plus page/apply/ and the loan id, passed to the
        // web view activity through its URL extra.
        assertEquals(server.getBaseUrl() + "page/apply/1", web.getStringExtra("finestwebview.URL"));
    }

    @Test
    public void collectParamsFallBackToTheLoansMoneyAndPeriod() {
        signUp("secret1");
        LoanDetailsActivity activity = open("2");
        EditText amount = activity.findViewById(R.id.amount);
        // With the amount cleared, loan 2's own 3000 and 14 are sent; a typed 8000 later replaces
        // only the amount, and the period stays 14 because no period was picked.
        amount.setText("");
        JsonObject empty = apply(activity);
        assertEquals(3000, empty.get("loan_amount").getAsInt());
        assertEquals(14, empty.get("period").getAsInt());

        amount.setText("8000");
        JsonObject typed = apply(activity);
        assertEquals(8000, typed.get("loan_amount").getAsInt());
        assertEquals(14, typed.get("period").getAsInt());
    }
}
