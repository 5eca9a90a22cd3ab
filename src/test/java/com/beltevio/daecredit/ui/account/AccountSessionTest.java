/*
 * Drives the main screen's account tab through a login session with Robolectric and checks how the
 * header and other entry points follow the user's login state. Each test builds activities, takes
 * the intent a click started, and builds the next activity from it by hand. The logout test signs
 * up first, goes from the header's settings entry to the logout confirmation, then resumes the
 * main screen to see the logged-out header. The other test never signs up, so every entry it taps
 * is expected to start LoginActivity instead of its own screen.
 */
package com.beltevio.daecredit.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity;
import com.beltevio.daecredit.ui.login.LoginActivity;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountSessionTest extends StandInTestCase {

    /**
     * The four header entries that need a user: each must be clickable while logged in and not
     * clickable before login or after logout.
     */
    private static final int[] ITEMS = {R.id.personal_info, R.id.collections_and_msgs, R.id.my_loans, R.id.credit_score};

    /** Switches to the account tab and returns the header's view. */
    private static View accountHeader(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.account_header).getView();
    }

    private static String userName(View header) {
        return ((TextView) header.findViewById(R.id.user_name)).getText().toString();
    }

    /** Lays the list out tall enough to bind its first rows. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Without an explicit measure and layout the list binds no rows, so findViewById could not
        // reach views inside them; 4000 px of height leaves room for the first several rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void assertOpensLogin(Activity activity, View entry) {
        entry.performClick();
        idle();
        // getNextStartedActivity returns and removes the next queued started intent, so each call
        // checks only what this click started; if the click started nothing it returns null and
        // the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheAccountTabShowsTheLoggedOutState() {
        signUp("secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View header = accountHeader(main.get());
        // a user without a nickname (AccountHeaderTest shows one with it)
        assertEquals("鹅仔", userName(header));
        for (int id : ITEMS) assertTrue(header.findViewById(id).isClickable());

        header.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        View logout = settings.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still logged in while the dialog is open: only the positive button may end the session.
        assertTrue(userRepo().isLoggedIn());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(userRepo().isLoggedIn());

        // The header view was captured before logout; the test relies on a pause and resume of the
        // main screen to make it show the logged-out name and disabled entries.
        main.pause().resume();
        idle();
        assertEquals(app.getString(R.string.account_btn_login), userName(header));
        for (int id : ITEMS) assertFalse(header.findViewById(id).isClickable());
    }

    @Test
    public void loggedOutTheEntriesThatNeedAUserOpenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView home = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
                .getView().findViewById(R.id.recycler_view);
        // The list is laid out again before each lookup so that the rows holding credit_book and
        // apply_for are bound.
        assertOpensLogin(main, laidOut(home).findViewById(R.id.credit_book));
        assertOpensLogin(main, laidOut(home).findViewById(R.id.apply_for));

        View header = accountHeader(main);
        assertEquals(app.getString(R.string.account_btn_login), userName(header));
        // the items are greyed and take no taps; the name opens the login screen
        for (int id : ITEMS) assertFalse(header.findViewById(id).isClickable());
        // Logged out, the name field serves as the login entry.
        assertOpensLogin(main, header.findViewById(R.id.user_name));

        Intent intent = new Intent(app, LoanDetailsActivity.class).putExtra(LoanDetailsActivity.EXTRA_LOAN_ID, "1");
        LoanDetailsActivity details = Robolectric.buildActivity(LoanDetailsActivity.class, intent).setup().get();
        idle();
        // Loan details opened directly by intent also sends the favourite button to login when
        // nobody is signed in.
        assertOpensLogin(details, details.findViewById(R.id.favorite_btn));
    }
}
