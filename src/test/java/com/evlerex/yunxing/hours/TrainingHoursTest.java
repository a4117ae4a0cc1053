/*
 * Robolectric tests that log in as a student and walk the training-hours screens: the per-subject
 * status page, the per-school totals for one subject, and the sessions behind that total. The
 * hours helper stores a version preference before opening the student home, and that value decides
 * which status activity the grid tile leads to: version 1 gives the older screen and version 2 the
 * newer one with reported, valid and mileage columns. Lists fill after their data arrives, so list
 * waits for an adapter and row idles the main looper before building a row. The last test checks
 * the local hours web page, its key listener and its JavaScript bridge.
 */
package com.evlerex.yunxing.hours;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.StudentTrainStatusActivity;
import com.evlerex.yunxing.student.activity.StudentTrainStatusNewActivity;
import com.evlerex.yunxing.student.activity.StudentTrainTimesActivity;
import com.evlerex.yunxing.student.activity.TrainCountListActivity;
import com.evlerex.yunxing.student.activity.TrainDetailListActivity;
import com.evlerex.yunxing.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: training hours per subject, the per-school totals and the sessions behind them. */
@RunWith(RobolectricTestRunner.class)
public class TrainingHoursTest extends AppTestBase {

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the row has no view with that id.
     */
    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper first runs any posted adapter updates, so getView sees the latest
     * data; passing null makes the adapter inflate a new row.
     */
    static View row(ListView lv, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Returns once the adapter is set, which the screens do after their data loads.
     */
    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.list_lv);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /** Logs in as the student, picks the server version and taps 学时管理 on the student home. */
    private Activity hours(int version) {
        login("student01", "123456");
        // The version is written after login and before the home screen opens, because the tile
        // click reads it: hours(1) and hours(2) land on different activities.
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", version);
        Activity main = open(StudentMainActivity.class, null);
        AdapterView<?> grid = main.findViewById(R.id.main_mgv);
        // Grid position 2 is the 学时管理 tile; follow returns the screen the click started.
        grid.performItemClick(null, 2, 2);
        return follow(main);
    }

    @Test
    public void hoursThenSchoolTotalsThenSessions() {
        Activity status = hours(1);
        assertTrue(status instanceof StudentTrainStatusActivity);
        // The status text is filled after the server answers, so the test waits for the total
        // marker before reading it.
        waitFor(() -> text(status, R.id.train_status_one_status_tv).contains("共计"));
        // subject 1: 620 remote minutes of 600 required; rows: header + three lessons, four columns
        assertTrue(text(status, R.id.train_status_one_status_tv).startsWith("已通过(共计10小时20分钟)"));
        // The hours-and-minutes format turns the 620 minutes into 10小时20分钟, and the first child is
        // the header row, whose passed label is visible.
        LinearLayout one = status.findViewById(R.id.train_status_one_container_ll);
        assertEquals(4, one.getChildCount());
        assertEquals("已通过", cell(one.getChildAt(0), R.id.trainstatus_detail_type_passed_tv));
        assertEquals(View.VISIBLE, one.getChildAt(0).findViewById(R.id.trainstatus_detail_type_passed_tv).getVisibility());
        // Child 1 is the first lesson, a four-hour lesson rendered as 4小时0分钟.
        assertEquals("4小时0分钟", cell(one.getChildAt(1), R.id.trainstatus_detail_type_time_tv));
        // subject 2: two finished lessons of two hours with coach 王教练
        assertTrue(text(status, R.id.train_status_two_status_tv).startsWith("培训中(共计4小时0分钟"));
        assertTrue(text(status, R.id.train_status_three_status_tv).startsWith("培训中(共计2小时0分钟)"));

        // Tapping the subject 2 block opens the per-school totals; the other test shows that
        // subjects 1 and 4 open nothing.
        status.findViewById(R.id.train_status_two_container_ll).performClick();
        Activity count = follow(status);
        assertTrue(count instanceof TrainCountListActivity);
        ListView counts = list(count);
        // One school row, whose 4小时0分钟 duration equals the subject 2 total above.
        assertEquals(1, counts.getAdapter().getCount());
        View school = row(counts, 0);
        assertEquals("示例第一驾校", cell(school, R.id.item_traincount_name_tv));
        assertEquals("4小时0分钟", cell(school, R.id.item_traincount_duration_tv));
        assertEquals("300元", cell(school, R.id.item_traincount_price_tv));

        // Clicking the row opens the session list; the subject travels as the int extra "subject",
        // read with default 0 so a missing extra fails the check.
        counts.performItemClick(school, 0, 0);
        Activity detail = follow(count);
        assertTrue(detail instanceof TrainDetailListActivity);
        assertEquals(2, detail.getIntent().getIntExtra("subject", 0));
        ListView sessions = list(detail);
        // Two sessions of 2 hours add up to the school's 4-hour total, and 150元 each adds up to
        // its 300元.
        assertEquals(2, sessions.getAdapter().getCount());
        View s = row(sessions, 0);
        assertEquals("王教练", cell(s, R.id.item_traindetail_name_tv));
        assertEquals("150元", cell(s, R.id.item_traindetail_expense_tv));
        assertEquals("2小时0分钟", cell(s, R.id.item_traindetail_time));
    }

    @Test
    public void newServerScreenShowsReportedValidAndMileage() {
        // Version 2 leads to the newer status screen.
        Activity status = hours(2);
        assertTrue(status instanceof StudentTrainStatusNewActivity);
        LinearLayout two = status.findViewById(R.id.train_status_two_container_ll);
        // The block fills asynchronously; two children mean one header row and one data row.
        waitFor(() -> two.getChildCount() == 2);
        assertEquals("培训中", text(status, R.id.train_status_two_status_tv));
        assertEquals("达标待审核", text(status, R.id.train_status_one_status_tv));
        // subjects 2/3 have three columns: reported, valid, mileage
        View header = two.getChildAt(0), data = two.getChildAt(1);
        // Three-column rows set the first column GONE, and the header's time cell holds the
        // mileage title.
        assertEquals(View.GONE, header.findViewById(R.id.trainstatus_detail_type_passed_tv).getVisibility());
        assertEquals("里程", cell(header, R.id.trainstatus_detail_type_time_tv));
        // Reported is shown without decimals and valid with one decimal place, while the mileage
        // cell ends in KM.
        assertEquals("240分", cell(data, R.id.trainstatus_detail_type_name_tv));
        assertEquals("120.0分", cell(data, R.id.trainstatus_detail_type_studied_tv));
        assertTrue(cell(data, R.id.trainstatus_detail_type_time_tv).endsWith("KM"));
        // subject 1 and 4 rows show four columns
        LinearLayout one = status.findViewById(R.id.train_status_one_container_ll);
        assertEquals("远程", cell(one.getChildAt(0), R.id.trainstatus_detail_type_passed_tv));
        assertEquals(View.VISIBLE, one.getChildAt(0).findViewById(R.id.trainstatus_detail_type_passed_tv).getVisibility());
        // subjects 1 and 4 open nothing
        one.performClick();
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    @Test
    public void localHoursPageLoadsAndItsBridgeLeaves() throws Exception {
        // Opened directly, without extras.
        Activity page = open(StudentTrainTimesActivity.class, null);
        WebView web = page.findViewById(R.id.web_show_wv);
        assertEquals("file:///android_asset/html/index.html", shadowOf(web).getLastLoadedUrl());
        // typing reaches the page; Back goes to the page's handler
        assertFalse(keys(web).onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // A non-Back key returns false so the WebView handles it itself, and no new URL is loaded.
        assertEquals("file:///android_asset/html/index.html", shadowOf(web).getLastLoadedUrl());
        // Back returns true, consuming the key; instead of leaving the screen the listener loads a
        // javascript: URL that calls the page's own back handler.
        assertTrue(keys(web).onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:questionIndex.backButtonHandler()", shadowOf(web).getLastLoadedUrl());
        // jzjObj is the name under which the activity registered its bridge object on the WebView.
        Object bridge = shadowOf(web).getJavascriptInterface("jzjObj");
        // getMethod finds public methods only; setAccessible lets the invoke go through even when
        // the bridge's class itself is not public, such as a private inner class.
        java.lang.reflect.Method signout = bridge.getClass().getMethod("signout");
        signout.setAccessible(true);
        signout.invoke(bridge);
        // Calling signout the way the page would finishes the activity.
        assertTrue(page.isFinishing());
    }
}
