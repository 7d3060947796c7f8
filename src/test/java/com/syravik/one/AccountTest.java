/*
 * Robolectric tests that drive the account screens against the server used by api, through helpers
 * inherited from PatientJobs. They cover login storing user fields in preferences, registration as
 * patient or doctor through the verification screen, forgotten-password reset and password change.
 * They also check each screen's refusals by their exact toast text. Random mobiles keep
 * registrations from reusing existing numbers.
 */
package com.syravik.one;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.syravik.one.activity.oneself.ChangePswActivity;
import com.syravik.one.activity.oneself.ForgetpswActivity;
import com.syravik.one.activity.oneself.ForgetpswNextActivity;
import com.syravik.one.activity.oneself.LoginActivity;
import com.syravik.one.activity.oneself.RegistActivity;
import com.syravik.one.activity.oneself.ResetPswActivity;
import com.syravik.one.activity.oneself.YanZhengActivity;
import com.syravik.one.activity.users.SettingActivity;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register as patient or doctor, forgot password, change password. */
public class AccountTest extends PatientJobs {

    static String freshMobile() {
        // Builds "151" plus eight zero-padded digits from 0 to 99,999,999, so the result is always
        // 11 digits and matches MobileNO's pattern. For example, nextInt 42 gives "15100000042".
        return "151" + String.format("%08d", new Random().nextInt(100000000));
    }

    static boolean logsIn(String mobile, String password) throws Exception {
        // Calls the login endpoint directly, bypassing the screens, and treats only the status
        // "1001" as success. This lets tests check which password the server now accepts.
        return "1001".equals(api("/mobile/web/login", "u", mobile, "p", password).getString("status"));
    }

    @Test
    public void logInSavesTheUserAndOpensThePersonalCentre() throws Exception {
        login(PATIENT, PASSWORD);
        // The fixed PATIENT account is expected to be user 1, named 张三, in group "1", which
        // PersonCenterActivity treats as patient. The token is checked only for being non-empty.
        assertEquals("1", pref("userid"));
        assertEquals("1", pref("groupid"));
        assertEquals("1", pref("login"));
        assertEquals("张三", pref("name"));
        assertTrue(pref("token").length() > 0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, PATIENT);
        type(login, R.id.et_psw, "wrong1");
        click(login, R.id.btn_login);
        assertEquals("手机号或密码错误", awaitToast());
        // A null next activity shows the failed login opened no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Registers through RegistActivity and YanZhengActivity; returns the screen started after the code. */
    static Intent register(String mobile, boolean doctor) throws Exception {
        RegistActivity regist = open(RegistActivity.class, null);
        if (doctor) {
            // The doctor role is chosen by tapping iv_doctor before the form is filled. It then
            // appears as "type" "2" rather than "1" in the verification intent.
            click(regist, R.id.iv_doctor);
        }
        type(regist, R.id.et_phone, mobile);
        type(regist, R.id.et_psw, PASSWORD);
        ((CheckBox) regist.findViewById(R.id.cb1)).setChecked(true);
        // Calls the click handler directly with a null view instead of clicking a button.
        regist.regist(null);
        Intent code = awaitStarted(regist);
        assertEquals(YanZhengActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(doctor ? "2" : "1", code.getStringExtra("type"));
        YanZhengActivity check = open(YanZhengActivity.class, code);
        // The code is read back from the intent's "code" extra, so no message needs to be
        // received.
        type(check, R.id.et_code, code.getStringExtra("code"));
        click(check, R.id.btn_submit);
        return awaitStarted(check);
    }

    @Test
    public void registeredPatientLogsIn() throws Exception {
        String mobile = freshMobile();
        // A patient goes straight to LoginActivity once the code is accepted.
        assertEquals(LoginActivity.class.getName(), register(mobile, false).getComponent().getClassName());
        login(mobile, PASSWORD);
        assertEquals("1", pref("groupid"));
    }

    @Test
    public void registeredDoctorIsUnderReviewAndLogsInAsDoctor() throws Exception {
        String mobile = freshMobile();
        // A doctor lands on ShenHeActivity, named by string because it is not imported, and still
        // logs in with groupid "2".
        assertEquals("com.syravik.one.activity.users.ShenHeActivity", register(mobile, true).getComponent().getClassName());
        login(mobile, PASSWORD);
        assertEquals("2", pref("groupid"));
    }

    @Test
    public void registrationRefusesBadInput() throws Exception {
        RegistActivity regist = open(RegistActivity.class, null);
        CheckBox terms = (CheckBox) regist.findViewById(R.id.cb1);
        terms.setChecked(true);
        // The checks are met one at a time to reach each later one. An 8-digit number fails the
        // phone check first, then a 5-character password fails the length check, then unticked
        // terms fail last.
        type(regist, R.id.et_phone, "12345678");
        type(regist, R.id.et_psw, PASSWORD);
        regist.regist(null);
        assertEquals("您输入的手机号不合法，请重新输入！", awaitToast());
        type(regist, R.id.et_phone, freshMobile());
        type(regist, R.id.et_psw, "12345");
        regist.regist(null);
        assertEquals("密码长度应不低于6", awaitToast());
        type(regist, R.id.et_psw, PASSWORD);
        terms.setChecked(false);
        regist.regist(null);
        assertEquals("未同意服务条款不能注册！", awaitToast());
        assertNull(shadowOf(regist).getNextStartedActivity());

        terms.setChecked(true);
        // An already registered number is sent to LoginActivity with a toast, not to the
        // verification screen.
        type(regist, R.id.et_phone, PATIENT);
        regist.regist(null);
        assertEquals(LoginActivity.class.getName(), awaitStarted(regist).getComponent().getClassName());
        assertEquals("此号码已注册,请登录", awaitToast());

        // The intent is built by hand with the code known to be 123456, so typing "654321" must be
        // refused. Its extras mirror the ones the verification screen receives from registration.
        Intent code = new Intent().putExtra("phone", freshMobile()).putExtra("psw", PASSWORD)
                .putExtra("code", "123456").putExtra("type", "1").putExtra("p", "1");
        YanZhengActivity check = open(YanZhengActivity.class, code);
        type(check, R.id.et_code, "654321");
        click(check, R.id.btn_submit);
        assertEquals("验证码错误", awaitToast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // The new account's password is PASSWORD, as the final assertion shows, so its refusal
        // proves the reset replaced it.
        String mobile = newAccount("1");
        ForgetpswActivity forget = open(ForgetpswActivity.class, null);
        type(forget, R.id.et_phonenum, mobile);
        click(forget, R.id.btn_fpsyanzheng);
        Intent next = awaitStarted(forget);
        ForgetpswNextActivity codeScreen = open(ForgetpswNextActivity.class, next);
        type(codeScreen, R.id.et_yanzhengma, next.getStringExtra("code"));
        click(codeScreen, R.id.btn_next);
        ResetPswActivity reset = open(ResetPswActivity.class, awaitStarted(codeScreen));
        type(reset, R.id.et_password1, "654321");
        type(reset, R.id.et_password2, "654321");
        click(reset, R.id.btn_ok);
        assertEquals(LoginActivity.class.getName(), awaitStarted(reset).getComponent().getClassName());
        // Checked against the server, not the screens: the new password logs in and the old one no
        // longer does.
        assertTrue(logsIn(mobile, "654321"));
        assertFalse(logsIn(mobile, PASSWORD));
    }

    @Test
    public void passwordResetRefusesWrongCodeDifferentPasswordsAndUnknownNumbers() throws Exception {
        ForgetpswActivity forget = open(ForgetpswActivity.class, null);
        // An unregistered number still passes the code steps. The refusal comes only at the final
        // reset, which redirects to RegistActivity.
        type(forget, R.id.et_phonenum, freshMobile());
        click(forget, R.id.btn_fpsyanzheng);
        Intent next = awaitStarted(forget);
        ForgetpswNextActivity codeScreen = open(ForgetpswNextActivity.class, next);
        // Appending "0" gives a wrong code. The next lines then enter the right code on the same
        // screen, showing that a retry is accepted.
        type(codeScreen, R.id.et_yanzhengma, next.getStringExtra("code") + "0");
        click(codeScreen, R.id.btn_next);
        assertEquals("验证码错误", awaitToast());
        type(codeScreen, R.id.et_yanzhengma, next.getStringExtra("code"));
        click(codeScreen, R.id.btn_next);

        ResetPswActivity reset = open(ResetPswActivity.class, awaitStarted(codeScreen));
        type(reset, R.id.et_password1, "654321");
        // The two passwords differ only in the last digit.
        type(reset, R.id.et_password2, "654322");
        click(reset, R.id.btn_ok);
        assertEquals("两次密码不一致，请重新输入", awaitToast());
        type(reset, R.id.et_password2, "654321");
        click(reset, R.id.btn_ok);
        assertEquals(RegistActivity.class.getName(), awaitStarted(reset).getComponent().getClassName());
        assertEquals("用户不存在,请先注册", awaitToast());
    }

    /** Opens ChangePswActivity from the settings, as a logged-in user does. */
    static ChangePswActivity changePassword() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null);
        // Reaches the change screen the way a user does, through the settings row, and opens
        // whatever intent that row starts.
        click(settings, R.id.rl_change_psw);
        return open(ChangePswActivity.class, awaitStarted(settings));
    }

    @Test
    public void changedPasswordLogsInAgainAndRefreshesTheUser() throws Exception {
        String mobile = newAccount("1");
        login(mobile, PASSWORD);
        // The token is saved before the change. The new password is confirmed to have been used
        // once the stored token differs, after which the screen must be finishing.
        String token = pref("token");
        ChangePswActivity change = changePassword();
        type(change, R.id.et_old_psw, PASSWORD);
        type(change, R.id.et_new_psw1, "654321");
        type(change, R.id.et_new_psw2, "654321");
        click(change, R.id.btn_change_psw);
        await(() -> !pref("token").equals(token));
        assertTrue(change.isFinishing());
        assertTrue(logsIn(mobile, "654321"));
    }

    @Test
    public void passwordChangeRefusesWrongOldAndBadNewPasswords() throws Exception {
        String mobile = newAccount("1");
        login(mobile, PASSWORD);
        ChangePswActivity change = changePassword();
        type(change, R.id.et_old_psw, PASSWORD);
        type(change, R.id.et_new_psw1, "654321");
        type(change, R.id.et_new_psw2, "654320");
        // The refusals are triggered in this order: mismatched new passwords, new passwords
        // shorter than 6, then a wrong old password.
        click(change, R.id.btn_change_psw);
        assertEquals("两次新密码不一致", awaitToast());
        type(change, R.id.et_new_psw1, "65432");
        type(change, R.id.et_new_psw2, "65432");
        click(change, R.id.btn_change_psw);
        assertEquals("密码长度应不低于6位", awaitToast());
        type(change, R.id.et_old_psw, "wrong1");
        type(change, R.id.et_new_psw1, "654321");
        type(change, R.id.et_new_psw2, "654321");
        // The token is captured just before the wrong-old-password attempt. The unchanged token,
        // the still-valid old password and the screen staying open together show the failed change
        // had no effect.
        String token = pref("token");
        click(change, R.id.btn_change_psw);
        assertEquals("原密码错误", awaitToast());
        assertEquals(token, pref("token"));
        assertTrue(logsIn(mobile, PASSWORD));
        assertFalse(change.isFinishing());
    }
}
