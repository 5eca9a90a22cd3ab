/*
 * Covers password reset on FindPasswordActivity by either the security question or an SMS code,
 * for a user registered through the repository with question 1 and an answer, then logged out.
 * Both success paths end in assertResetTo, which checks the toast, the jump to LoginActivity and
 * the finishing screen, then proves the change with the server: the new password logs in and the
 * old one fails with a password error. The rules test checks when the reset button becomes
 * clickable, and that failed attempts leave the old password working.
 */
package com.beltevio.daecredit.ui.login;

import static com.beltevio.daecredit.ui.login.SignInTest.active;
import static com.beltevio.daecredit.ui.login.SignInTest.click;
import static com.beltevio.daecredit.ui.login.SignInTest.pickQuestion;
import static com.beltevio.daecredit.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.model.api.request.Login;
import com.beltevio.model.api.request.Register;
import com.beltevio.model.api.request.VerificationSource;
import com.beltevio.model.exception.AppNotice;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends StandInTestCase {

    /** Registers a user with the first question and its answer; no session is kept. */
    private String signUpWithQuestion() {
        String mobile = newMobile();
        // The code must be requested before lastCode can return it; it is read back from the
        // server's record for this mobile under the register source.
        userRepo().fetchVerificationCode(mobile, VerificationSource.REGISTER).blockingFirst();
        String code = server.lastCode(mobile, "register");
        userRepo().registerUser(new Register(mobile, code, "secret1", "1", "王芳")).blockingFirst();
        userRepo().logout().blockingFirst();
        return mobile;
    }

    private FindPasswordActivity open() {
        return Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
    }

    private void assertResetTo(FindPasswordActivity screen, String mobile) {
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // blockingFirst throws if the login fails, so this line on its own checks the new
        // password.
        userRepo().login(new Login(mobile, "secret9")).blockingFirst();
        // test().awaitDone collects the error instead of throwing it, so the first error can be
        // cast to AppNotice and its message compared.
        AppNotice old = (AppNotice) userRepo().login(new Login(mobile, "secret1")).test()
                .awaitDone(5, TimeUnit.SECONDS).errors().get(0);
        assertEquals("密码错误", old.errorMsg());
    }

    @Test
    public void resetByTheSecurityQuestion() {
        String mobile = signUpWithQuestion();
        FindPasswordActivity screen = open();
        type(screen, R.id.phone_number, mobile);
        pickQuestion(screen, 0);
        type(screen, R.id.find_password_answer, "王芳");
        type(screen, R.id.new_password, "secret9");
        assertTrue(active(screen, R.id.btn_reset_pwd));
        click(screen, R.id.btn_reset_pwd);
        assertResetTo(screen, mobile);
    }

    @Test
    public void resetByAnSmsCode() {
        String mobile = signUpWithQuestion();
        FindPasswordActivity screen = open();
        // by_mobile switches the screen to SMS mode before the number is typed, and the code is
        // then read from the server under the reset source.
        click(screen, R.id.by_mobile);
        type(screen, R.id.phone_number, mobile);
        click(screen, R.id.btn_verification_code);
        type(screen, R.id.verification_code, server.lastCode(mobile, "reset"));
        type(screen, R.id.new_password, "secret9");
        assertTrue(active(screen, R.id.btn_reset_pwd));
        click(screen, R.id.btn_reset_pwd);
        assertResetTo(screen, mobile);
    }

    @Test
    public void theButtonFollowsTheRulesAndServerErrorsShowTheirMessage() {
        String mobile = signUpWithQuestion();
        FindPasswordActivity screen = open();
        assertFalse(active(screen, R.id.btn_reset_pwd));
        type(screen, R.id.phone_number, mobile);
        // The five-character 12345 keeps the button off, while secret9 is accepted.
        type(screen, R.id.new_password, "12345");
        assertFalse(active(screen, R.id.btn_reset_pwd));
        type(screen, R.id.new_password, "secret9");
        // the question reset needs a question and its answer
        assertFalse(active(screen, R.id.btn_reset_pwd));
        pickQuestion(screen, 0);
        assertFalse(active(screen, R.id.btn_reset_pwd));
        // A wrong answer still enables the button because only the server checks it, and the
        // server's message is shown as a toast.
        type(screen, R.id.find_password_answer, "李娜");
        assertTrue(active(screen, R.id.btn_reset_pwd));
        click(screen, R.id.btn_reset_pwd);
        assertEquals("密保问题或答案错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        click(screen, R.id.by_mobile);
        assertFalse(active(screen, R.id.btn_reset_pwd));
        // Three digits keep the button off and four turn it on, so the code's length is checked on
        // the screen and its value by the server.
        type(screen, R.id.verification_code, "000");
        assertFalse(active(screen, R.id.btn_reset_pwd));
        type(screen, R.id.verification_code, "0000");
        assertTrue(active(screen, R.id.btn_reset_pwd));
        // A code is requested first, so the rejected 0000 fails by not matching an issued code.
        click(screen, R.id.btn_verification_code);
        click(screen, R.id.btn_reset_pwd);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // the old password still logs in after the failed attempts
        userRepo().login(new Login(mobile, "secret1")).blockingFirst();
    }
}
