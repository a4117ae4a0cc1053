/*
 * Drives the app's start path under Robolectric: privacy consent, permission grant, splash wait,
 * guide pager, then the home screen with its ads, tile grid, platform-version picker, update offer
 * and notice dialogs, and login from the pop-up menu. Each test first seeds what an earlier run
 * would leave (preferences, granted permissions, config entries, server tables), then opens a
 * screen and follows the activity it starts. Asynchronous work is awaited by polling with waitFor
 * or by idling or advancing the main looper. Order matters: a dialog is only searched for after
 * the step that shows it, and results between screens are delivered by hand.
 */
package com.evlerex.yunxing.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.ChangePwdActivity;
import com.evlerex.yunxing.activity.FeedbackActivity;
import com.evlerex.yunxing.activity.FunctionIntroActivity;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.activity.RemoteGaoDaActivity;
import com.evlerex.yunxing.activity.RemoteGaoNewDaActivity;
import com.evlerex.yunxing.activity.SystemMsgActivity;
import com.evlerex.yunxing.activity.UserGuideActivity;
import com.evlerex.yunxing.activity.UserInfoActivity;
import com.evlerex.yunxing.activity.WelcomeSplashActivity;
import com.evlerex.yunxing.browser.BrowserMainActivity;
import com.evlerex.yunxing.guide.activity.GuideMainActivity;
import com.evlerex.yunxing.guide.likao.LikaoMainActivity;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.view.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** J1: splash, first-run guide and home screen, through the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    /**
     * The six runtime permissions the splash asks for. allowPermissions grants them in the shadow
     * application and feeds the same array back as the request result; agreedAndAllowed grants
     * them up front for tests that start past the first run.
     */
    static final String[] PERMS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };

    /**
     * First run end to end: consent accepted, permissions granted, guide paged to its end, home
     * reached. Then a login with remember ticked, and a second splash that logs that account in
     * silently before home opens.
     */
    @Test
    public void firstRunThenRememberedLoginReachHome() throws Exception {
        WelcomeSplashActivity splash = open(WelcomeSplashActivity.class, null);
        // bn_ok on the consent dialog agrees; the refusal test shows that bn_back finishes the
        // splash instead.
        clickView(ShadowDialog.getLatestDialog(), R.id.bn_ok);
        allowPermissions(splash);
        splashEnds(splash);
        Activity guide = follow(splash);
        assertTrue(guide instanceof UserGuideActivity);
        ((ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(2);
        assertFalse(guide.isFinishing()); // the last page shows for a second, then home opens
        // Advancing the looper one second runs the delayed start of home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = (MainActivity) follow(guide);
        // StaticPool.mAdsList is static, so the id check on the first entry tells the server's two
        // ads apart from the four bundled ones seen in
        // homeOpenedAgainWithoutCachedAdsKeepsFourBundledAds.
        waitFor(() -> StaticPool.mAdsList.size() == 2 && "1".equals(StaticPool.mAdsList.get(0).getId()));
        MyGallery ads = main.findViewById(R.id.main_top_gy);
        assertEquals(2, ads.getAdapter().getCount());
        // Logged out, the grid has eight tiles in this order. After login the fourth tile drops
        // out, leaving seven, as checked after the login below.
        assertEquals(List.of("学车指导", "科目练习", "学车管理", "教练工作", "远程课堂", "通知信息", "功能介绍", "学时充值"), grid(main));
        // Item 0 of the platform picker stores version 2, as the next assertion shows, not 0.
        shadowOf(alert("请选择计时平台版本")).clickOnItem(0);
        assertEquals(2, PreferencesUtils.getPreferencesInt(main, "version"));
        waitFor(() -> alert("有新版本要更新") != null);
        // The negative button declines a non-forced update and home stays open. In
        // updateCheckOffersForcesOrReportsLatest the same button on a forced offer finishes home.
        click(alert("有新版本要更新"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // Tapping ad 0 opens the browser with the ad's page URL in the "keyword" extra, and the
        // server's ads table then counts one click for that row.
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        Activity web = follow(main);
        assertTrue(web instanceof BrowserMainActivity);
        assertEquals("http://web.app.example/ad/1.html", web.getIntent().getStringExtra("keyword"));
        waitFor(() -> table("ads").get(0).getIntValue("clicks") == 1);

        // right_btn shows a popup window; its person entry leads to login while no user is set.
        main.findViewById(R.id.right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.main_pop_person_tv).performClick();
        LoginActivity login = (LoginActivity) follow(main);
        ((EditText) login.findViewById(R.id.member_center_account_edt)).setText("student01");
        ((EditText) login.findViewById(R.id.member_center_passsword_edt)).setText("123456");
        ((CheckBox) login.findViewById(R.id.member_center_remember_cb)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.member_center_ok)).setChecked(true);
        login.findViewById(R.id.member_center_login_btn).performClick();
        // Login finishes itself on success. Robolectric does not pass results between activities
        // by itself, so RESULT_OK is handed to home here, after which home rebuilds its grid
        // without the fourth tile.
        waitFor(login::isFinishing);
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals(List.of("学车指导", "科目练习", "学车管理", "远程课堂", "通知信息", "功能介绍", "学时充值"), grid(main));

        // a later run logs the remembered account in before home opens
        StaticUserManager.setUser(null);
        WelcomeSplashActivity again = open(WelcomeSplashActivity.class, null);
        splashEnds(again);
        MainActivity home = (MainActivity) follow(again);
        assertEquals("student01", StaticUserManager.getUid(home));
        // Seven tiles is the logged-in grid, the same count as after the manual login above.
        assertEquals(7, grid(home).size());
        assertEquals("1,0,6", Constants.CHAPING_STATUS);
        assertEquals(1, PreferencesUtils.getPreferencesInt(home, "main"));
        // The notice dialog arrives asynchronously; its message is compared whole.
        waitFor(() -> alert("重要通知") != null);
        assertEquals("欢迎使用云行，学车预约请提前一天。", shadowOf(alert("重要通知")).getMessage().toString());
    }

    /**
     * Refusing consent: the dialog's checkbox is hidden, bn_back finishes the splash without
     * starting anything, and the "xieyi" flag stays 0. Because the flag stays 0, the next launch
     * shows a fresh consent dialog.
     */
    @Test
    public void refusingConsentClosesTheAppAndAsksAgainNextTime() {
        WelcomeSplashActivity splash = open(WelcomeSplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, consent.findViewById(R.id.cb).getVisibility());
        clickView(consent, R.id.bn_back);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, SharedPreferencesUtils.getIntValue(splash, "yunxing", "xieyi", 0));
        open(WelcomeSplashActivity.class, null);
        // A different dialog instance that is still showing proves the refusal was not remembered.
        assertTrue(ShadowDialog.getLatestDialog() != consent && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedAddressServiceStillReachesHomeWithTheServersAds() throws Exception {
        // With authCode "other" in the config the address service refuses, so the splash stores an
        // empty "allurl" yet still moves on through the guide.
        config().put("authCode", "other");
        agreedAndAllowed();
        WelcomeSplashActivity splash = open(WelcomeSplashActivity.class, null);
        splashEnds(splash);
        assertEquals("", SharedPreferencesUtils.getStringValue(splash, "yunxing", "allurl"));
        Activity guide = follow(splash);
        assertTrue(guide instanceof UserGuideActivity);
        // Back on the guide leaves its pages and starts home, which follow picks up.
        guide.onBackPressed();
        follow(guide);
        // Checking the second ad's id shows the server's two ads still load without fetched
        // addresses.
        waitFor(() -> StaticPool.mAdsList.size() == 2 && "2".equals(StaticPool.mAdsList.get(1).getId()));
    }

    @Test
    public void refusedRememberedLoginOpensHomeLoggedOut() throws Exception {
        // A wrong remembered password makes the silent login fail. Home opens with no user and the
        // eight logged-out tiles.
        agreedAndAllowed();
        remembered("student01", "wrong-password");
        WelcomeSplashActivity splash = open(WelcomeSplashActivity.class, null);
        splashEnds(splash);
        MainActivity main = (MainActivity) follow(splash);
        assertNull(StaticUserManager.getUser(main));
        assertEquals(8, grid(main).size());
    }

    /**
     * IS_NOT_ADVERT is static and shared by every test, so finally restores it even when an
     * assertion fails.
     */
    @Test
    public void withAdsOffTheSplashMovesOnWithoutAddressesOrARememberedLogin() throws Exception {
        agreedAndAllowed();
        Constants.IS_NOT_ADVERT = false;
        try {
            config().put("authCode", "other");
            WelcomeSplashActivity refused = open(WelcomeSplashActivity.class, null);
            // With the flag false the splash finishes without the looper being advanced, unlike
            // splashEnds, which idles it for three seconds.
            waitFor(refused::isFinishing);
            MainActivity home = (MainActivity) follow(refused);
            shadowOf(alert("请选择计时平台版本")).clickOnItem(0);
            // with no addresses cached the built-in ones stay, so a login still reaches the server
            assertEquals("student01", login("student01", "123456").getUid());
            StaticUserManager.setUser(null);

            // Second case: the real authCode and a remembered account, but with the save flag off.
            // The splash goes to home without logging in.
            config().put("authCode", "dxwl2022");
            remembered("student01", "123456");
            StaticUserManager.setIfSave(RuntimeEnvironment.getApplication(), false);
            WelcomeSplashActivity notRemembered = open(WelcomeSplashActivity.class, null);
            waitFor(notRemembered::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(notRemembered).getNextStartedActivity().getComponent().getClassName());
            assertNull(StaticUserManager.getUser(notRemembered));
        } finally {
            Constants.IS_NOT_ADVERT = true;
        }
    }

    @Test
    public void homeOpenedAgainWithoutCachedAdsKeepsFourBundledAds() {
        // With the server's ads table emptied, home falls back to four bundled ads. Opening it
        // twice checks that the second open neither doubles nor drops them: four entries and four
        // children in main_top_page_ll.
        table("ads").clear();
        agreedAndAllowed();
        allUrl();
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 1);
        open(MainActivity.class, null);
        MainActivity again = open(MainActivity.class, null);
        assertEquals(4, StaticPool.mAdsList.size());
        assertEquals(4, ((ViewGroup) again.findViewById(R.id.main_top_page_ll)).getChildCount());
    }

    @Test
    public void updateCheckOffersForcesOrReportsLatest() throws Exception {
        login("student01", "123456");
        allUrl();
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 2);
        // update_must "2" makes the offer forced, so declining it finishes home. Setting the
        // server version to "0" then makes the check report the current version in a toast
        // instead.
        config().getJSONObject("update").put("update_must", "2");
        MainActivity forced = open(MainActivity.class, null);
        waitFor(() -> alert("若取消将退出") != null);
        click(alert("若取消将退出"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());

        config().getJSONObject("update").put("version", "0");
        MainActivity latest = open(MainActivity.class, null);
        waitFor(() -> "当前为最新版本1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(latest.isFinishing());
    }

    /**
     * Declining the notice leaves MSGID empty, so the next home shows it again. Confirming stores
     * the notice id "1".
     */
    @Test
    public void noticeStaysUntilConfirmed() throws Exception {
        login("student01", "123456");
        allUrl();
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 2);
        open(MainActivity.class, null);
        waitFor(() -> alert("重要通知") != null);
        click(alert("重要通知"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", PreferencesUtils.getPreferences(RuntimeEnvironment.getApplication(), "MSGID"));
        open(MainActivity.class, null);
        waitFor(() -> alert("重要通知") != null);
        click(alert("重要通知"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", PreferencesUtils.getPreferences(RuntimeEnvironment.getApplication(), "MSGID"));
    }

    /**
     * Tile targets. Logged out, tiles that need a user lead to login. Logged in as student01, the
     * seven tiles open their screens. On platform 2 the remote tile opens RemoteGaoNewDaActivity
     * instead. The three popup entries open password change, user info and feedback.
     */
    @Test
    public void homeTilesAndPopUpMenuOpenTheirScreens() {
        agreedAndAllowed();
        allUrl();
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 1);
        tiles(open(MainActivity.class, null), GuideMainActivity.class, LikaoMainActivity.class, LoginActivity.class, LoginActivity.class,
                LoginActivity.class, SystemMsgActivity.class, FunctionIntroActivity.class, LoginActivity.class);
        login("student01", "123456");
        MainActivity main = open(MainActivity.class, null);
        tiles(main, GuideMainActivity.class, LikaoMainActivity.class, StudentMainActivity.class, RemoteGaoDaActivity.class,
                SystemMsgActivity.class, FunctionIntroActivity.class, HoursRechargeActivity.class);
        PreferencesUtils.setPreferencesInt(main, "version", 2);
        ((GridView) main.findViewById(R.id.main_mgv)).performItemClick(null, 3, 3);
        assertEquals(RemoteGaoNewDaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] items = { R.id.main_pop_change_password_ll, R.id.main_pop_info_tv, R.id.main_pop_opinion_tv };
        Class<?>[] screens = { ChangePwdActivity.class, UserInfoActivity.class, FeedbackActivity.class };
        // Each pass shows the popup again before tapping its entry. getNextStartedActivity removes
        // the intent it returns, so each check sees only its own start.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.right_btn).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // an account without a student app is refused the hours recharge
        login("user01", "123456");
        tiles(open(MainActivity.class, null), GuideMainActivity.class, LikaoMainActivity.class, SystemMsgActivity.class,
                FunctionIntroActivity.class, null);
        assertEquals("获取用户数据异常", ShadowToast.getTextOfLatestToast());
    }

    // --- helpers

    /** Taps each home tile in turn and checks the screen it starts (null: none). */
    static void tiles(MainActivity main, Class<?>... screens) {
        GridView g = main.findViewById(R.id.main_mgv);
        // The count check comes first so a missing or extra tile fails before any click.
        assertEquals(screens.length, g.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            g.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            // The tile's label is the assertion message, so a failure names the tile;
            // getNextStartedActivity consumes the intent, so a tile that starts nothing yields
            // null.
            assertEquals(grid(main).get(i), screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    static void clickView(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static void allowPermissions(WelcomeSplashActivity splash) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The result array is zero-filled, and 0 is PERMISSION_GRANTED, so every permission reads
        // as granted.
        splash.onRequestPermissionsResult(1, PERMS, new int[PERMS.length]);
    }

    /** The splash's requests answer (its loading dialog closes), then the ad's fetch time runs out and it moves on. */
    static void splashEnds(WelcomeSplashActivity splash) {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This fails if the splash needs longer than the three seconds given.
        assertTrue(splash.isFinishing());
    }

    /** As an earlier run leaves it: privacy consent given and permissions granted. */
    static void agreedAndAllowed() {
        // "xieyi" set to 1 marks consent given; the refusal test shows it stays 0 otherwise.
        SharedPreferencesUtils.editSharedPreferences(RuntimeEnvironment.getApplication(), "yunxing", "xieyi", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    /** As LoginActivity leaves a login with "remember" ticked, after the guide and the platform choice. */
    static void remembered(String account, String password) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // With "newwelcome" true the splash skips the guide:
        // refusedRememberedLoginOpensHomeLoggedOut follows it straight to MainActivity.
        SharedPreferencesUtils.editSharedPreferences(c, "first", "newwelcome", true);
        PreferencesUtils.setPreferencesInt(c, "version", 2);
        StaticUserManager.setIfSave(c, true);
        SharedPreferencesUtils.editSharedPreferences(c, "userInfo", "account", account);
        SharedPreferencesUtils.editSharedPreferences(c, "userInfo", "password", password);
    }

    public static List<String> grid(Activity main) {
        GridView g = main.findViewById(R.id.main_mgv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each tile view is built from the adapter with no convertView, so labels are read
            // even for tiles that were never laid out.
            names.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.main_item_tv)).getText().toString());
        }
        return names;
    }

    /** The latest showing alert dialog whose title is, or whose message holds, this text. */
    static AlertDialog alert(String text) {
        AlertDialog found = null;
        // Walks every dialog shown so far and keeps the last match, so the newest wins; null when
        // none is showing. The title must match exactly, while the message only has to contain the
        // text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                    || String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** Presses a dialog button; its listener runs on the main looper. */
    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling runs whatever the listener posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
