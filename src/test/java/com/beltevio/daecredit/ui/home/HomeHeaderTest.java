/*
 * Covers the credit header at the top of the home fragment in its logged-out and logged-in states.
 * startHome builds MainActivity, keeps the controller in a field so a test can later pause and
 * resume it, and returns the header view. clickAndGetStarted, arcs and text all read from that
 * view. The logged-in tests call signUp and set up the user before startHome, so the header is
 * built for that user. The last test then changes the user and resumes the activity so the header
 * asks again.
 */
package com.beltevio.daecredit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.improvescore.ImproveScoreActivity;
import com.beltevio.daecredit.ui.login.LoginActivity;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.daecredit.ui.myquota.MyQuotaActivity;
import com.beltevio.model.vo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import devlight.io.library.ArcProgressStackView;

public class HomeHeaderTest extends StandInTestCase {

    private ActivityController<MainActivity> controller;

    private View startHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.realtabcontent);
        return home.getMHomeHeader().getView();
    }

    private String clickAndGetStarted(View header, int id) {
        header.findViewById(id).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // Returns null when the click started nothing, so a missing navigation is told apart from
        // a wrong target.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static float[] arcs(View header) {
        List<ArcProgressStackView.Model> models =
                ((ArcProgressStackView) header.findViewById(R.id.credit_progress)).getModels();
        // The three arc models are read by index: 0 is moral, 1 is financial and 2 is social, the
        // order the score tests assert.
        return new float[]{models.get(0).getProgress(), models.get(1).getProgress(), models.get(2).getProgress()};
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheHeaderAsksToLogInAndExplainsTheScore() {
        View header = startHome();
        assertEquals(View.VISIBLE, header.findViewById(R.id.logged_out).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.logged_in).getVisibility());
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(header, R.id.my_limit));
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(header, R.id.increase_score));
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(header, R.id.evaluate_button));

        // The question mark opens a dialog, not an activity, so it is checked through
        // ShadowDialog's latest dialog and its android.R.id.message text.
        header.findViewById(R.id.question_mark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.daescore_explanation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void loggedInTheHeaderShowsTheScoreAndOpensQuotaAndImproveScore() {
        signUp("secret1");
        View header = startHome();
        assertEquals(View.GONE, header.findViewById(R.id.logged_out).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.logged_in).getVisibility());
        // A new user: moral 350 (beats 9%), financial 300 and social 300 (1%), two stars.
        assertEquals(37.5f, arcs(header)[0], 0f);
        // The first argument puts the actual text into the failure message, and (?s) lets .* match
        // across line breaks in the text.
        assertTrue(text(header, R.id.moral_quality), text(header, R.id.moral_quality).matches("(?s).*350 分.*9% 鹅友"));
        assertTrue(text(header, R.id.financial_quality).matches("(?s).*300 分.*1% 鹅友"));
        assertTrue(text(header, R.id.social_quality).matches("(?s).*300 分.*1% 鹅友"));
        assertEquals(2f, ((RatingBar) header.findViewById(R.id.in_rating_bar)).getRating(), 0f);

        assertEquals(MyQuotaActivity.class.getName(), clickAndGetStarted(header, R.id.my_limit));
        assertEquals(ImproveScoreActivity.class.getName(), clickAndGetStarted(header, R.id.increase_score));
    }

    @Test
    public void eachArcShowsTheLevelItsIndexFallsIn() {
        signUp("secret1");
        // moral 350 + 5 fields * 30 = 500, financial 300 + 7500 / 100 = 375, social 300 + 150 + 120 + 60 + 30 = 660
        User user = new User(null, null, "after80", "master", "more10Year", null, null, "married", 7500);
        // blockingFirst waits for the update to finish, so the header built next reads the changed
        // user.
        userRepo().updateUser(user).blockingFirst();
        View header = startHome();
        float[] levels = arcs(header);
        assertEquals(62.5f, levels[0], 0f);
        assertEquals(37.5f, levels[1], 0f);
        assertEquals(87.5f, levels[2], 0f);
        assertEquals(3f, ((RatingBar) header.findViewById(R.id.in_rating_bar)).getRating(), 0f);

        // financial 376: the next level; the header asks again when it comes back
        user.setMonthlyIncome(7600);
        userRepo().updateUser(user).blockingFirst();
        // Pausing and resuming the same activity makes the header ask for the user again, and the
        // header view kept from before is read afterwards.
        controller.pause().resume();
        idle();
        // A monthly income of 7600 adds 76 instead of 75, which raises financial from 375 to 376
        // and moves arc 1 from 37.5 to 62.5.
        assertEquals(62.5f, arcs(header)[1], 0f);
    }
}
