/*
 * Checks the splash screen and the home screen of the other version through this version's
 * classes, using StartTest's static helpers for dialogs, clicks, the menu grid and the remembered
 * login. The splash first offers an update. It then goes to the guide on a first run, or to the
 * main screen after logging a remembered account in. Home shows a banner, a menu grid and a popup
 * for updates and logout. root and tapSplash reach the splash layout, which takes the tap to move
 * on.
 */
package com.evlerex.yunxing.start;

import static com.evlerex.yunxing.start.StartTest.alert;
import static com.evlerex.yunxing.start.StartTest.click;
import static com.evlerex.yunxing.start.StartTest.grid;
import static com.evlerex.yunxing.start.StartTest.remembered;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.activity.MainFirstActivity;
import com.evlerex.yunxing.activity.UserGuideActivity;
import com.evlerex.yunxing.activity.WelcomeActivity;
import com.evlerex.yunxing.guide.likao.LikaoMainActivity;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J2: the other version's splash and home screen, joined to this version's classes. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest extends AppTestBase {

    @Test
    public void splashChecksVersionGuidesFirstRunThenLogsRememberedAccountIn() {
        WelcomeActivity first = open(WelcomeActivity.class, null);
        waitFor(() -> alert("有新版本要更新") != null);
        click(alert("有新版本要更新"), DialogInterface.BUTTON_NEGATIVE);
        // Nothing is remembered yet, so the tap leads to the guide.
        tapSplash(first);
        assertTrue(follow(first) instanceof UserGuideActivity);

        remembered("student01", "123456");
        WelcomeActivity later = open(WelcomeActivity.class, null);
        waitFor(() -> alert("有新版本要更新") != null);
        click(alert("有新版本要更新"), DialogInterface.BUTTON_NEGATIVE);
        // The remembered login happens while the splash shows, before any tap.
        waitFor(() -> StaticUserManager.getUser(later) != null);
        assertEquals("student01", StaticUserManager.getUid(later));
        tapSplash(later);
        assertTrue(later.isFinishing());
        assertTrue(follow(later) instanceof MainActivity);
    }

    @Test
    public void splashStopsOnCancelledForcedUpdateAndMovesOnWithoutARefusedLogin() throws Exception {
        // update_must 2 makes cancelling quit: the splash finishes and starts nothing.
        config().getJSONObject("update").put("update_must", "2");
        WelcomeActivity forced = open(WelcomeActivity.class, null);
        waitFor(() -> alert("若取消将退出") != null);
        click(alert("若取消将退出"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());
        assertNull(shadowOf(forced).getNextStartedActivity());

        // Version 0 leaves no update to offer, so the wait is for the splash to become tappable.
        // The welcome flag set below skips the guide, and the wrong password leaves no user.
        config().getJSONObject("update").put("version", "0");
        remembered("student01", "wrong-password");
        SharedPreferencesUtils.editSharedPreferences(forced, "first", "welcome", true);
        WelcomeActivity refused = open(WelcomeActivity.class, null);
        waitFor(() -> root(refused).hasOnClickListeners());
        assertNull(StaticUserManager.getUser(refused));
        tapSplash(refused);
        assertTrue(follow(refused) instanceof MainActivity);
    }

    @Test
    public void homeShowsBannerAndMenuAndItsPopupChecksUpdatesAndLogsOut() {
        login("student01", "123456");
        MainFirstActivity home = open(MainFirstActivity.class, null);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.main_top_vp)).getAdapter().getCount());
        assertEquals(List.of("报名须知", "驾考指南", "科目练习", "通知信息"), grid(home));
        GridView menu = home.findViewById(R.id.main_mgv);
        // Menu position 2 opens the practice screen.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        assertTrue(follow(home) instanceof LikaoMainActivity);

        home.findViewById(R.id.right_btn).performClick();
        // The popup's view taken here is read again after later openings, so those openings show
        // this same view.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("张学员\n注销登录", ((TextView) pop.findViewById(R.id.main_pop_person_tv)).getText().toString());
        pop.findViewById(R.id.main_pop_update_tv).performClick();
        waitFor(() -> alert("有新版本要更新") != null);
        click(alert("有新版本要更新"), DialogInterface.BUTTON_NEGATIVE);

        home.findViewById(R.id.right_btn).performClick();
        // Tapping the name while logged in logs out and clears the remember flag; the label then
        // offers a login.
        pop.findViewById(R.id.main_pop_person_tv).performClick();
        assertNull(StaticUserManager.getUser(home));
        assertFalse(StaticUserManager.isIfSave(home));
        home.findViewById(R.id.right_btn).performClick();
        assertEquals("立即登陆", ((TextView) pop.findViewById(R.id.main_pop_person_tv)).getText().toString());
    }

    /**
     * First child of the content frame: the root of the splash layout, whose click listener moves
     * on.
     */
    static View root(Activity splash) {
        return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void tapSplash(Activity splash) {
        root(splash).performClick();
    }
}
