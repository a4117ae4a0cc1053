/*
 * Runs the app from its launcher screen twice and reports what the home screen shows each time.
 * The first run agrees to the privacy dialog, grants permissions, passes the guide, chooses a
 * timing platform, and declines the update. It then logs in from the popup with remember ticked.
 * The second run clears the in-memory user and opens the launcher again, so home is reached
 * through the remembered login. report prints the reached screen, the user, the ads, the menu grid
 * and the open dialogs, and draws the screen into a PNG.
 */
package com.evlerex.yunxing.start;

import static com.evlerex.yunxing.start.StartTest.alert;
import static com.evlerex.yunxing.start.StartTest.click;
import static com.evlerex.yunxing.start.StartTest.grid;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.WelcomeSplashActivity;
import com.evlerex.yunxing.bean.TopAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not one of the tests): runs the launcher in Robolectric against the server replacement
 * through to the home screen, a first run and then a later run with a remembered login (-Dstart.account,
 * -Dstart.password), prints what home shows and writes target/start-first-run.png and target/start-later-run.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        WelcomeSplashActivity splash = open(WelcomeSplashActivity.class, null);
        System.out.println("launcher: privacy consent shown, agreeing");
        ShadowDialog.getLatestDialog().findViewById(R.id.bn_ok).performClick();
        StartTest.allowPermissions(splash);
        StartTest.splashEnds(splash);
        Activity guide = follow(splash);
        System.out.println("first run: " + guide.getClass().getSimpleName() + ", swiping to its last page");
        ((ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(2);
        // A second of main-looper time lets the guide act on reaching its last page before follow
        // looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity main = follow(guide);
        // Waits until the ads list has a first entry with a non-empty id, so an empty or id-less
        // list is not what gets reported.
        waitFor(() -> !StaticPool.mAdsList.isEmpty() && !StaticPool.mAdsList.get(0).getId().isEmpty());
        waitFor(() -> alert("有新版本要更新") != null);
        report(main, "first-run");
        System.out.println("choosing the timing platform 新计时平台, closing the update offer");
        // The platform choice is answered first, then the update offer is closed.
        shadowOf(alert("请选择计时平台版本")).clickOnItem(0);
        click(alert("有新版本要更新"), DialogInterface.BUTTON_NEGATIVE);

        // Account and password default to student01 and 123456 when the properties are absent.
        String account = System.getProperty("start.account", "student01");
        System.out.println("logging in as " + account + " from the pop-up menu, remember ticked");
        main.findViewById(R.id.right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.main_pop_person_tv).performClick();
        LoginActivity login = (LoginActivity) follow(main);
        ((EditText) login.findViewById(R.id.member_center_account_edt)).setText(account);
        ((EditText) login.findViewById(R.id.member_center_passsword_edt)).setText(System.getProperty("start.password", "123456"));
        ((CheckBox) login.findViewById(R.id.member_center_remember_cb)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.member_center_ok)).setChecked(true);
        // Clearing toasts first keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        login.findViewById(R.id.member_center_login_btn).performClick();
        // Finishing means accepted and a toast means refused; on refusal the run prints the toast
        // and stops, with no second run.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // The login result is handed to home by hand, since Robolectric does not return it.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, new Intent());

        // Only the in-memory user is cleared, leaving the remembered account for the launcher to
        // log in again.
        StaticUserManager.setUser(null);
        WelcomeSplashActivity again = open(WelcomeSplashActivity.class, null);
        StartTest.splashEnds(again);
        Activity home = follow(again);
        waitFor(() -> alert("有新版本要更新") != null);
        report(home, "later-run");
    }

    private void report(Activity a, String run) throws Exception {
        List<String> ads = new ArrayList<>(), dialogs = new ArrayList<>();
        for (TopAds ad : StaticPool.mAdsList) {
            ads.add(ad.getId() + " " + ad.getWeburl());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs already dismissed are left out. A list dialog is shown by its items joined
            // with a slash, any other by its message.
            if (d instanceof AlertDialog && d.isShowing()) {
                AlertDialog ad = (AlertDialog) d;
                dialogs.add((shadowOf(ad).getTitle() == null ? "" : shadowOf(ad).getTitle() + ": ")
                        + (ad.getListView() != null ? String.join("/", items(ad)) : shadowOf(ad).getMessage()));
            }
        }
        System.out.println("== " + run + ": reached " + a.getClass().getSimpleName() + " \"" + text(a, R.id.title_tv) + "\"");
        System.out.println("   user: " + (StaticUserManager.getUser(a) == null ? "(not logged in)" : StaticUserManager.getUid(a)));
        System.out.println("   ads from the server: " + ads);
        System.out.println("   grid: " + grid(a));
        System.out.println("   dialogs: " + dialogs);
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        View root = a.getWindow().getDecorView();
        // Measuring and laying out the decor view at the display size first gives a full-screen
        // picture even if no layout pass has run.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // build.dir overrides the output folder, which is target by default.
        File out = new File(System.getProperty("build.dir", "target"), "start-" + run + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   picture: " + out.getAbsolutePath());
    }

    /**
     * Reads each adapter entry of a list dialog as a string.
     */
    private static List<String> items(AlertDialog d) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
            l.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
        }
        return l;
    }
}
