/*
 * Checks the personal-info entry of the account header: it starts UserInfoActivity, whose
 * UserInfoFragment form is reached through the improve-score test's helpers. In this activity the
 * form hides its ad banner and shows the nickname field. Saving a new nickname and an age choice
 * shows the success toast, finishes the activity and writes both values to the user repository.
 */
package com.beltevio.daecredit.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.improvescore.ImproveScoreActivityTest;
import com.beltevio.daecredit.ui.improvescore.UserInfoFragment;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends StandInTestCase {

    @Test
    public void personalInfoEditsTheNicknameWithoutAds() {
        signUp("secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountHeaderTest.accountHeader(main).findViewById(R.id.personal_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, next).setup();
        idle();
        UserInfoFragment form = ImproveScoreActivityTest.form(controller);
        View view = form.getView();
        assertEquals(View.GONE, view.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.data_nickname).getVisibility());

        ((EditText) view.findViewById(R.id.data_nickname)).setText("大白鹅");
        // Position 4 of the age picker is expected to be stored as "after90".
        ImproveScoreActivityTest.pick(form, R.id.data_age, 4);
        view.findViewById(R.id.btn_save_data).performClick();
        idle();

        assertEquals("更新信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Both checks read the repository rather than the screen, so they prove the save reached
        // it.
        assertEquals("大白鹅", userRepo().queryUserInfo().blockingFirst().getNickname());
        assertEquals("after90", userRepo().queryUserInfo().blockingFirst().getAge());
    }
}
