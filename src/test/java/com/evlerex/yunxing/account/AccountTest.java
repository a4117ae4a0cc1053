/*
 * Robolectric tests that drive the account screens through their views: each test opens an
 * activity, fills its fields with type, presses buttons with click, and then checks the newest
 * toast or dialog, whether the activity is finishing, the prefs, and the rows the in-process
 * server keeps in its accounts and feedback tables. Dialog buttons go through the two static
 * helpers, which act on the newest AlertDialog and then run the main looper. Server answers arrive
 * later, so they are awaited with waitFor or toastSays, while refusals made on the screen itself
 * are read from toast() at once.
 */
package com.evlerex.yunxing.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.ChangePwdActivity;
import com.evlerex.yunxing.activity.FeedbackActivity;
import com.evlerex.yunxing.activity.ForgetPwdActivity;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.activity.RegisterActivity;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** J3-J7: register, log in and out, change or reset the password, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestBase {

    static AlertDialog dialog() {
        // The cast assumes the newest dialog is an AlertDialog; any other kind of dialog would
        // throw ClassCastException here.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts, so a
        // test sees the dialog's effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RegisterActivity register(LoginActivity login, String name, String pwd, String rePwd) {
        click(login, R.id.member_center_regist_tv);
        RegisterActivity r = (RegisterActivity) follow(login);
        // Accepting this dialog is what lets the form be filled; registerRefusals presses the
        // negative button instead and expects the screen to finish.
        press(AlertDialog.BUTTON_POSITIVE);
        type(r, R.id.username, name);
        type(r, R.id.regist_email_edt, name + "@example.com");
        type(r, R.id.password, pwd);
        type(r, R.id.re_password, rePwd);
        click(r, R.id.register);
        return r;
    }

    @Test
    public void registerThenLogsInAsTheNewAccount() {
        LoginActivity login = open(LoginActivity.class, null);
        RegisterActivity r = register(login, "newcomer", "abcdef", "abcdef");
        AlertDialog agreement = dialog();
        // The agreement dialog is kept so the wait can tell when the server's answer has put a new
        // dialog on top of it.
        waitFor(() -> dialog() != agreement);
        assertEquals("确定账号", shadowOf(dialog()).getTitle());
        // Confirming the account dialog finishes the register screen, and the server row already
        // holds the chosen password.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());
        assertEquals("abcdef", account("newcomer").getString("password"));
        // The login screen only learns of the new account once the register result is handed back;
        // it then logs in as that account and finishes with isLogin set.
        giveBack(login, r);
        waitFor(login::isFinishing);
        assertEquals("newcomer", StaticUserManager.getUid(login));
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));
    }

    @Test
    public void registerRefusals() {
        LoginActivity login = open(LoginActivity.class, null);
        // "abcdef" against "abcdeg" is refused on the screen, so the toast is read without
        // waiting.
        RegisterActivity r = register(login, "x", "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致", toast());
        // student01 already exists on the server, so this submission is refused by the server and
        // the screen stays open.
        type(r, R.id.username, "student01");
        type(r, R.id.re_password, "abcdef");
        click(r, R.id.register);
        toastSays("该用户名已被注册");
        assertFalse(r.isFinishing());
        click(login, R.id.member_center_regist_tv);
        RegisterActivity r2 = (RegisterActivity) follow(login);
        // The negative button on a fresh register screen's dialog closes that screen.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(r2.isFinishing());
    }

    @Test
    public void logInThenLogOutFromTheHomeMenu() {
        // startApp keeps the service address and platform choice that the home screen's menu
        // needs.
        startApp();
        LoginActivity login = loginOnScreen("student01", "123456");
        assertEquals("张学员", StaticUserManager.getUser(login).getName());
        // A login through the screen also stores the password in the userInfo prefs.
        assertEquals("123456", SharedPreferencesUtils.getStringValue(login, "userInfo", "password"));
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.right_btn);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView person = pop.findViewById(R.id.main_pop_person_tv);
        assertTrue(person.getText().toString().endsWith("注销登录"));
        // The popup item whose text ends in the logout label clears the cached user, blanks the
        // stored password and starts the login screen.
        person.performClick();
        assertNull(StaticUserManager.getUser(main));
        assertEquals("", SharedPreferencesUtils.getStringValue(main, "userInfo", "password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusalsAndRememberedAccount() {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.member_center_login_btn);
        // An empty account is refused before anything else is checked.
        assertEquals("用户名不能为空", toast());
        type(a, R.id.member_center_account_edt, "student01");
        type(a, R.id.member_center_passsword_edt, "wrong1");
        click(a, R.id.member_center_login_btn);
        // With an account and password filled in, the login is still refused until the privacy
        // checkbox is ticked, so no request goes out before then.
        assertEquals("请先阅读隐私政策，并同意隐私政策", toast());
        ((CheckBox) a.findViewById(R.id.member_center_ok)).setChecked(true);
        click(a, R.id.member_center_login_btn);
        // The wrong password is refused by the server; the screen stays and no user is cached.
        toastSays("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertNull(StaticUserManager.getUser(a));
        type(a, R.id.member_center_passsword_edt, "123456");
        ((CheckBox) a.findViewById(R.id.member_center_remember_cb)).setChecked(true);
        click(a, R.id.member_center_login_btn);
        waitFor(a::isFinishing);
        assertTrue(StaticUserManager.isIfSave(a));
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("student01", text(again, R.id.member_center_account_edt));
        assertEquals("123456", text(again, R.id.member_center_passsword_edt));
    }

    @Test
    public void changePassword() {
        loginOnScreen("user01", "123456");
        ChangePwdActivity a = open(ChangePwdActivity.class, null);
        // The account field shows the logged-in uid and cannot be edited.
        assertEquals("user01", text(a, R.id.change_password_account_edt));
        assertFalse(a.findViewById(R.id.change_password_account_edt).isEnabled());
        type(a, R.id.change_password_old_edt, "123456");
        type(a, R.id.change_password_new_edt, "654321");
        click(a, R.id.change_password_btn);
        waitFor(a::isFinishing);
        // The success toast is read after the screen finishes; both the server row and the prefs
        // hold the new password.
        assertEquals("修改成功", toast());
        assertEquals("654321", account("user01").getString("password"));
        assertEquals("654321", SharedPreferencesUtils.getStringValue(a, "userInfo", "password"));
    }

    @Test
    public void changePasswordRefusals() {
        loginOnScreen("user01", "123456");
        ChangePwdActivity a = open(ChangePwdActivity.class, null);
        type(a, R.id.change_password_old_edt, "123456");
        // "12345 " has six characters, yet it is refused as too short, so the length check does
        // not count the trailing space.
        type(a, R.id.change_password_new_edt, "12345 ");
        click(a, R.id.change_password_btn);
        assertEquals("新密码长度不能小于六位", toast());
        type(a, R.id.change_password_old_edt, "000000");
        type(a, R.id.change_password_new_edt, "654321");
        // A wrong old password is refused by the server and the stored password stays "123456".
        click(a, R.id.change_password_btn);
        toastSays("修改失败");
        assertFalse(a.isFinishing());
        assertEquals("123456", account("user01").getString("password"));
    }

    @Test
    public void resetForgottenPassword() {
        ForgetPwdActivity a = open(ForgetPwdActivity.class, null);
        type(a, R.id.forget_account_edt, "user01");
        type(a, R.id.forget_email_edt, "user01@example.com");
        type(a, R.id.forget_new_password_edt, "newpass");
        type(a, R.id.forget_sms_code_edt, "x");
        // Before a code has been requested, any code is refused on the screen.
        click(a, R.id.forget_change_password_btn);
        assertEquals("请先获取验证码", toast());
        click(a, R.id.forget_get_captcha_btn);
        toastSays("验证码已发送至user01@example.com");
        // The code is read from the server's pending resets, kept under the account name, because
        // the test cannot receive the mail.
        String code = ((Map<?, ?>) field(field(server, "be"), "resets")).get("user01").toString();
        // The code field still holds "x", so this attempt is refused as a wrong code.
        click(a, R.id.forget_change_password_btn);
        assertEquals("验证码错误", toast());
        type(a, R.id.forget_sms_code_edt, code);
        click(a, R.id.forget_change_password_btn);
        waitFor(a::isFinishing);
        assertEquals("找回密码成功", toast());
        assertEquals("newpass", account("user01").getString("password"));
    }

    @Test
    public void resetRefusedForAnotherContact() {
        ForgetPwdActivity a = open(ForgetPwdActivity.class, null);
        type(a, R.id.forget_account_edt, "user01");
        type(a, R.id.forget_email_edt, "student01@example.com");
        // When account and email do not match, no code is issued, so the later reset is still
        // refused as having no code.
        click(a, R.id.forget_get_captcha_btn);
        toastSays("账号与联系方式不符");
        type(a, R.id.forget_sms_code_edt, "123456");
        type(a, R.id.forget_new_password_edt, "newpass");
        click(a, R.id.forget_change_password_btn);
        assertEquals("请先获取验证码", toast());
    }

    @Test
    public void sendFeedback() {
        FeedbackActivity a = open(FeedbackActivity.class, null);
        // Submitting with an empty advice field is refused on the screen.
        click(a, R.id.summit);
        assertEquals("意见内容不能为空", toast());
        type(a, R.id.et_feedback, "预约界面希望显示教练照片");
        type(a, R.id.feedback_contact_edt, "13700000001");
        click(a, R.id.summit);
        // After success both fields are cleared, and the server's feedback table holds the advice
        // and the contact.
        toastSays("反馈成功");
        assertEquals("", text(a, R.id.et_feedback));
        assertEquals("", text(a, R.id.feedback_contact_edt));
        assertEquals("预约界面希望显示教练照片", table("feedback").get(0).getString("advice"));
        assertEquals("13700000001", table("feedback").get(0).getString("contact"));
    }
}
