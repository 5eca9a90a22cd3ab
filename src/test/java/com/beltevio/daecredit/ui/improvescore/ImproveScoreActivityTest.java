/*
 * Tests the form inside ImproveScoreActivity that edits the signed-up user's profile. form finds
 * the UserInfoFragment in an activity's support fragment manager. pick taps a row of that form,
 * then chooses an item in the SingleSelectionFragment dialog that the tap opened. The tests check
 * that the chosen values and the income are saved through the repository and that a 503 keeps the
 * screen open. They also check that the form shows the cached user first and the saved user after
 * loading.
 */
package com.beltevio.daecredit.ui.improvescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.ads.AdsBanner;
import com.beltevio.model.vo.User;
import com.eldanex.commons.ui.SingleSelectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ImproveScoreActivityTest extends StandInTestCase {

    /** Taps the row, then picks the item at position in the selection dialog it opens. */
    public static void pick(UserInfoFragment form, int row, int position) {
        form.getView().findViewById(row).performClick();
        idle();
        SingleSelectionFragment dialog = null;
        // The last SingleSelectionFragment found among the child fragments is used. If there is
        // none, dialog stays null and the next line throws.
        for (Fragment f : form.getChildFragmentManager().getFragments()) {
            if (f instanceof SingleSelectionFragment) dialog = (SingleSelectionFragment) f;
        }
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    public static UserInfoFragment form(ActivityController<?> controller) {
        // The cast to FragmentActivity lets any activity that holds a user_info_fragment be passed
        // in, not only ImproveScoreActivity.
        return (UserInfoFragment) ((android.support.v4.app.FragmentActivity) controller.get())
                .getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSelectionAndTheIncomeAreSavedAndTheScreenCloses() {
        signUp("secret1");
        ActivityController<ImproveScoreActivity> controller = Robolectric.buildActivity(ImproveScoreActivity.class).setup();
        idle();
        UserInfoFragment form = form(controller);
        View view = form.getView();
        AdsBanner banner = view.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.data_nickname).getVisibility());

        // The final assertion shows which stored value each pick gives: age 3 is after80,
        // education 3 is master, working years 4 is more10Year, car 0 is hasCar, real estate 1 is
        // houseNoLoan and marriage 0 is married.
        pick(form, R.id.data_age, 3);
        pick(form, R.id.data_education, 3);
        pick(form, R.id.data_working_years, 4);
        pick(form, R.id.data_car_property, 0);
        pick(form, R.id.data_real_estate, 1);
        pick(form, R.id.data_marriage, 0);
        assertEquals("80后", text(view, R.id.data_age));
        assertEquals("已婚", text(view, R.id.data_marriage));
        assertTrue(view.findViewById(R.id.data_marriage).isSelected());
        ((EditText) view.findViewById(R.id.data_monthly_income)).setText("12000");
        // While the server is unavailable, saving must show the HTTP error in a toast and keep the
        // activity open. The finally block turns the server back on even if an assertion fails, so
        // the retry below can succeed.
        server.setUnavailable(true);
        try {
            view.findViewById(R.id.btn_save_data).performClick();
            idle();
            assertEquals("HTTP 503 Service Unavailable", ShadowToast.getTextOfLatestToast());
            assertFalse(controller.get().isFinishing());
        } finally {
            server.setUnavailable(false);
        }
        view.findViewById(R.id.btn_save_data).performClick();
        idle();

        assertEquals("更新信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // The user read back holds every pick plus the typed income of 12000, and its first two
        // fields are null.
        assertEquals(new User(null, null, "after80", "master", "more10Year", "hasCar", "houseNoLoan", "married", 12000),
                userRepo().queryUserInfo().blockingFirst());
    }

    @Test
    public void theFormShowsTheCachedUserFirstThenTheSavedOne() {
        signUp("secret1");
        // The order matters: update, then query to fill the cache, then update again. After this
        // the cache holds the first user and the repository holds the second.
        userRepo().updateUser(new User(null, null, "after80", "master", "more10Year", "hasCar", "houseNoLoan", "married", 12000)).blockingFirst();
        userRepo().queryUserInfo().blockingFirst(); // the app caches the user it queried
        userRepo().updateUser(new User(null, null, "after90", "college", "1-2Year", "noCar", "rent", "unmarried", 8000)).blockingFirst();

        // Only create is called, with no setup and no idle, so the form can be read before the
        // saved user has arrived.
        ActivityController<ImproveScoreActivity> controller = Robolectric.buildActivity(ImproveScoreActivity.class).create();
        View view = form(controller).getView();
        String[] cached = {"80后", "硕士及以上", "10年以上", "有私家车", "有房无贷款", "已婚", "12000"};
        String[] saved = {"90后", "本科", "1-2年", "无车", "租房", "未婚", "8000"};
        int[] rows = {R.id.data_age, R.id.data_education, R.id.data_working_years, R.id.data_car_property,
                R.id.data_real_estate, R.id.data_marriage, R.id.data_monthly_income};
        for (int i = 0; i < rows.length; i++) assertEquals(cached[i], text(view, rows[i]));
        // After idle, the fetched user replaces the cached value in every row.
        idle();
        for (int i = 0; i < rows.length; i++) assertEquals(saved[i], text(view, rows[i]));
        assertTrue(view.findViewById(R.id.data_real_estate).isSelected());
    }
}
