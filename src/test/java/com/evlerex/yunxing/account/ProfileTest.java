/*
 * Robolectric tests for the profile screen, binding a student identity, the coupon list and
 * switching the timing platform, driven through views as a logged-in user. Tests log in either
 * with AppTestBase's login helper or through the login screen, and call startApp first where the
 * screen reads the service address or platform choice from the prefs. Outcomes are checked in the
 * screens' texts, the activities they start, the prefs and the server's accounts table.
 */
package com.evlerex.yunxing.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.CouponActivity;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.activity.PriPolicyActivity;
import com.evlerex.yunxing.activity.UserInfoActivity;
import com.evlerex.yunxing.start.StartTest;
import com.evlerex.yunxing.student.activity.BindStudentActivity;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.view.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J8: profile, binding a student identity, coupons. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    @Test
    public void profileShowsTheUserAndOpensItsScreens() {
        startApp();
        login("student01", "123456");
        UserInfoActivity a = open(UserInfoActivity.class, null);
        assertEquals("student01", text(a, R.id.user_info_nickname_tv));
        assertEquals("13900000011", text(a, R.id.user_info_phone_tv));
        assertEquals("150102200001010011", text(a, R.id.user_info_id_num_tv));
        // student01 already has a student bound, so the bound text shows that student and the bind
        // button is hidden.
        assertEquals("已绑定张学员", text(a, R.id.user_info_bind_stu_tv));
        assertEquals(View.GONE, a.findViewById(R.id.user_info_bind_stu_btn).getVisibility());
        // The platform label follows the version pref that startApp sets to 2.
        assertEquals("新版计时平台", text(a, R.id.verson_mode));
        click(a, R.id.show_QRcode_ll);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.user_coupon_tv);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started after it.
        assertEquals(CouponActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.yszc);
        PriPolicyActivity p = (PriPolicyActivity) follow(a);
        // The privacy item opens a screen whose WebView loads the policy page.
        assertEquals("http://policy.example/yszc.html", shadowOf((WebView) p.findViewById(R.id.web_show_wv)).getLastLoadedUrl());
    }

    @Test
    public void bindStudentIdentityFromHomeThenHomeShowsTheStudentApps() {
        startApp();
        loginOnScreen("user01", "123456");
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.right_btn);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_pop_info_tv).performClick();
        UserInfoActivity info = (UserInfoActivity) follow(main);
        // user01 has no student bound yet, so the bound text is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.user_info_bind_stu_tv).getVisibility());
        click(info, R.id.user_info_bind_coach_btn);
        // The coach-binding screen is only checked by its title before the student-binding screen
        // is opened.
        assertEquals("绑定教练", text(follow(info), R.id.title_tv));
        click(info, R.id.user_info_bind_stu_btn);
        BindStudentActivity b = (BindStudentActivity) follow(info);
        assertEquals("绑定学员", text(b, R.id.title_tv));
        type(b, R.id.bind_stu_icard_edt, "150102200003030033");
        click(b, R.id.bind_stu_get_code_btn);
        toastSays("短信已发送至您预留的手机号码");
        // The code is read from the screen's own field instead of from an SMS.
        type(b, R.id.bind_stu_smscode_edt, (String) field(b, "mBindCodeStr"));
        click(b, R.id.bind_student_bind_btn);
        waitFor(b::isFinishing);
        // Binding writes app01 on the server account and updates the cached user's student app as
        // well.
        assertEquals("NM4050000000000042", account("user01").getString("app01"));
        assertEquals("NM4050000000000042", StaticUserManager.getUser(b).getStuApp().getSchoolcode());
        // Once the result is handed back, the profile shows the newly bound student and that
        // student's ID number.
        giveBack(info, b);
        assertEquals("已绑定王学员", text(info, R.id.user_info_bind_stu_tv));
        assertEquals("150102200003030033", text(info, R.id.user_info_id_num_tv));
        click(info, R.id.left_btn);
        giveBack(main, info);
        // After the profile's back button, the home grid lists the student tiles in this order.
        assertEquals(List.of("学车指导", "科目练习", "学车管理", "远程课堂", "通知信息", "功能介绍", "学时充值"), StartTest.grid(main));
    }

    @Test
    public void bindRefusals() {
        login("user01", "123456");
        BindStudentActivity b = open(BindStudentActivity.class, null);
        // The refusals come in this order: no code yet, an unknown ID number, an ID already bound
        // to student01's account, and finally a code spoiled by a leading "x".
        click(b, R.id.bind_student_bind_btn);
        assertEquals("请先获取验证码", toast());
        type(b, R.id.bind_stu_icard_edt, "150102200009090099");
        click(b, R.id.bind_stu_get_code_btn);
        toastSays("未找到该身份证号的学员信息");
        type(b, R.id.bind_stu_icard_edt, "150102200001010011");
        click(b, R.id.bind_stu_get_code_btn);
        toastSays("该身份证号已被其他账号绑定");
        type(b, R.id.bind_stu_icard_edt, "150102200003030033");
        click(b, R.id.bind_stu_get_code_btn);
        toastSays("短信已发送至您预留的手机号码");
        type(b, R.id.bind_stu_smscode_edt, "x" + field(b, "mBindCodeStr"));
        click(b, R.id.bind_student_bind_btn);
        assertEquals("验证码错误，请重新获取", toast());
        // A failed bind leaves app01 unset or empty on the server account.
        assertEquals("", account("user01").getString("app01") == null ? "" : account("user01").getString("app01"));
    }

    @Test
    public void myCoupons() {
        login("student01", "123456");
        CouponActivity a = open(CouponActivity.class, null);
        ListView list = a.findViewById(R.id.list_lv);
        waitFor(() -> list.getAdapter() != null);
        // student01 has a single coupon, shown with its amount and as unused.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("20.0元", ((android.widget.TextView) row.findViewById(R.id.item_coupon_tv)).getText().toString());
        assertEquals("未使用", ((android.widget.TextView) row.findViewById(R.id.item_use_tv)).getText().toString());
        login("user01", "123456");
        open(CouponActivity.class, null);
        // An account with no bound student is turned away from the coupon list with a toast.
        toastSays("请先绑定学员");
    }

    @Test
    public void switchingTheTimingPlatformLogsOut() {
        startApp();
        login("student01", "123456");
        UserInfoActivity a = open(UserInfoActivity.class, null);
        click(a, R.id.verson_mode_type);
        // Item 1 of the chooser selects the old platform: the version pref becomes 1, the user is
        // logged out, and isRemember becomes false, since the default passed here is true.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, PreferencesUtils.getPreferencesInt(a, "version"));
        assertEquals("老版计时平台", text(a, R.id.verson_mode));
        assertNull(StaticUserManager.getUser(a));
        assertFalse(SharedPreferencesUtils.getBooleanValue(a, "userInfo", "isRemember", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
