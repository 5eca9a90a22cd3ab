/*
 * Drives LoginActivity for a user who signed up and then logged out. The right password closes the
 * screen and leaves a session. The login button is clickable only with the full mobile number and
 * an accepted password, and a five-character password disables it. Server rejections, for a wrong
 * password and for an unregistered number, show their message as a toast and keep the screen open.
 */
package com.beltevio.daecredit.ui.login;

import static com.beltevio.daecredit.ui.login.SignInTest.active;
import static com.beltevio.daecredit.ui.login.SignInTest.click;
import static com.beltevio.daecredit.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTestCase {

    @Test
    public void theRightPasswordLogsInAndClosesTheScreen() {
        String mobile = signUp("secret1");
        userRepo().logout().blockingFirst();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.phone_number, mobile);
        type(screen, R.id.new_password, "secret1");
        click(screen, R.id.btn_login);
        assertTrue(screen.isFinishing());
        assertTrue(userRepo().isLoggedIn());
    }

    @Test
    public void theButtonFollowsTheRulesAndServerErrorsShowTheirMessage() {
        String mobile = signUp("secret1");
        userRepo().logout().blockingFirst();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(active(screen, R.id.btn_login));
        // Dropping the first digit makes the mobile one digit short, which alone keeps the button
        // off even with a valid password.
        type(screen, R.id.phone_number, mobile.substring(1));
        type(screen, R.id.new_password, "secret1");
        assertFalse(active(screen, R.id.btn_login));
        type(screen, R.id.phone_number, mobile);
        assertTrue(active(screen, R.id.btn_login));
        type(screen, R.id.new_password, "12345");
        assertFalse(active(screen, R.id.btn_login));

        // secret2 passes the local rules but not the server's check, so the button is on and the
        // failure comes back as a toast with no session.
        type(screen, R.id.new_password, "secret2");
        assertTrue(active(screen, R.id.btn_login));
        click(screen, R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(userRepo().isLoggedIn());

        // A new mobile that was never registered, with the password still typed in, gets the
        // unregistered-number message.
        type(screen, R.id.phone_number, newMobile());
        click(screen, R.id.btn_login);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
