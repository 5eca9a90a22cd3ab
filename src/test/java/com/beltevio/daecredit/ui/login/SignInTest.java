/*
 * Tests registration on SignInActivity and holds the view helpers that the other login tests
 * import: type sets text, active reads clickability as the enabled state, click taps and idles,
 * and pickQuestion answers the question dialog. Registration needs a mobile, an SMS code, a
 * password and, if either is given, both a security question and an answer. Server errors show as
 * toasts and keep the screen open, and a completed sign-up finishes the screen and leaves
 * LoginActivity to close on its next resume.
 */
package com.beltevio.daecredit.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.model.api.request.Login;
import com.eldanex.commons.ui.SingleSelectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends StandInTestCase {

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Buttons are judged by isClickable rather than isEnabled, since the assertions here follow
     * how the screens toggle clickability.
     */
    static boolean active(Activity activity, int id) {
        return activity.findViewById(id).isClickable();
    }

    /**
     * Idles after the tap so the work it sets off has run before the caller's next assertion.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the question field and picks the question at position in its dialog. */
    static void pickQuestion(FragmentActivity activity, int position) {
        click(activity, R.id.find_password_questions);
        // Looks for the question dialog among the support fragments and clicks its list item at
        // position; if no such dialog is shown, nothing is picked and no error is raised.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SingleSelectionFragment) {
                ListView list = ((AlertDialog) ((DialogFragment) f).getDialog()).getListView();
                list.performItemClick(null, position, position);
            }
        }
        idle();
    }

    /**
     * Takes the controller rather than the activity so the caller can later pause and resume the
     * login screen.
     */
    private SignInActivity openFromLogin(ActivityController<LoginActivity> login) {
        click(login.get(), R.id.btn_sign_in);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, next).setup().get();
    }

    @Test
    public void signUpWithAnSmsCodeStoresTheTokenAndCloses() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        SignInActivity screen = openFromLogin(login);
        String mobile = newMobile();
        type(screen, R.id.phone_number, mobile);
        click(screen, R.id.btn_verification_code);
        String code = server.lastCode(mobile, "register");
        TextView codeButton = screen.findViewById(R.id.btn_verification_code);
        // Right after a code is requested, the button shows a 60s countdown and is not clickable,
        // which blocks a second request.
        assertEquals("60s", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());

        type(screen, R.id.verification_code, code);
        type(screen, R.id.new_password, "secret1");
        pickQuestion(screen, 0);
        assertEquals("您母亲的姓名是？", ((TextView) screen.findViewById(R.id.find_password_questions)).getText().toString());
        type(screen, R.id.find_password_answer, "王芳");
        assertTrue(active(screen, R.id.btn_sign_in));
        click(screen, R.id.btn_sign_in);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(userRepo().isLoggedIn());
        // back on the login screen, which closes now that a session exists
        login.pause().resume();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void signUpButtonFollowsTheRules() {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        String shortMobile = newMobile().substring(1);
        type(screen, R.id.phone_number, shortMobile);
        click(screen, R.id.btn_verification_code);
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
        // A number one digit short is refused on the screen: the toast shows, no register code
        // reaches the server, and the button stays usable.
        assertNull(server.lastCode(shortMobile, "register"));
        assertTrue(screen.findViewById(R.id.btn_verification_code).isClickable());

        type(screen, R.id.verification_code, "1234");
        type(screen, R.id.new_password, "secret1");
        // With the short mobile still in the field the button is off, even though the code and
        // password are filled in.
        assertFalse(active(screen, R.id.btn_sign_in));
        type(screen, R.id.phone_number, newMobile());
        assertTrue(active(screen, R.id.btn_sign_in));
        type(screen, R.id.new_password, "12345");
        assertFalse(active(screen, R.id.btn_sign_in));
        type(screen, R.id.new_password, "123456");
        type(screen, R.id.verification_code, "123");
        assertFalse(active(screen, R.id.btn_sign_in));
        type(screen, R.id.verification_code, "1234");
        assertTrue(active(screen, R.id.btn_sign_in));
        // an answer without a question, then a question without an answer
        type(screen, R.id.find_password_answer, "王芳");
        assertFalse(active(screen, R.id.btn_sign_in));
        pickQuestion(screen, 2);
        assertTrue(active(screen, R.id.btn_sign_in));
        type(screen, R.id.find_password_answer, "");
        assertFalse(active(screen, R.id.btn_sign_in));
    }

    @Test
    public void serverErrorsShowItsMessageAndKeepTheScreen() {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        String mobile = newMobile();
        type(screen, R.id.phone_number, mobile);
        click(screen, R.id.btn_verification_code);
        // 0000 is expected to be rejected by the server as a wrong code.
        type(screen, R.id.verification_code, "0000");
        type(screen, R.id.new_password, "secret1");
        click(screen, R.id.btn_sign_in);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(userRepo().isLoggedIn());

        // the right code on the same screen registers the password as typed
        type(screen, R.id.verification_code, server.lastCode(mobile, "register"));
        click(screen, R.id.btn_sign_in);
        assertTrue(screen.isFinishing());
        userRepo().login(new Login(mobile, "secret1")).blockingFirst();

        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(again, R.id.phone_number, mobile);
        click(again, R.id.btn_verification_code);
        // A registered number is refused when asking for a code and again by sign-in itself;
        // ShadowToast.reset clears the first toast so the second assertion can only pass on a new
        // one.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        type(again, R.id.verification_code, "1234");
        type(again, R.id.new_password, "secret2");
        ShadowToast.reset();
        click(again, R.id.btn_sign_in);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
