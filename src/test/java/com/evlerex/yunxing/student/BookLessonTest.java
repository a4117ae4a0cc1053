/*
 * Walks the student booking flow under Robolectric: student home grid, train types, coach list,
 * the coach's duty days, a confirmed booking and the waiting-orders screen. Other tests cover
 * coach detail, changing school by nearby list or name search, the coach filter,
 * platform-dependent duty rules and the remote-study notice. The helpers read rows through
 * adapters, subtracting header views and unwrapping PullToRefreshListView. The "version"
 * preference picks platform 1 or 2 before a screen opens. Results go back between screens through
 * passBack, and noLocation clears the location state after each test.
 */
package com.evlerex.yunxing.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.student.activity.CoachListActivity;
import com.evlerex.yunxing.student.activity.DutyActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.StudentOrderHistoryActivity;
import com.evlerex.yunxing.student.activity.TrainTypeListActivity;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J14: book a lesson, from the student home grid to a booked duty. */
@RunWith(RobolectricTestRunner.class)
public class BookLessonTest extends AppTestBase {

    /** Row i of a list as the screen shows it (laid out by the looper). */
    static View row(ListView lv, int i) {
        // Idling first applies pending adapter and layout updates. The visible child is used when
        // laid out, otherwise the adapter builds a fresh view. For example, with one header and
        // first visible position 0, data row 0 is child 1.
        shadowOf(Looper.getMainLooper()).idle();
        i += lv.getHeaderViewsCount();
        View v = lv.getChildAt(i - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(i, null, lv);
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // PullToRefreshListView wraps the real ListView, which holds the adapter and the headers.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static int count(Activity a, int id) {
        ListView lv = list(a, id);
        // Returns -1 while no adapter is set, which never equals an expected count. Headers are
        // subtracted, so the result counts data rows only.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    static void clickItem(AdapterView<?> g, int i) {
        if (g instanceof ListView) i += ((ListView) g).getHeaderViewsCount();
        // The adapter-built view is passed along, with the index used as both position and id.
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
    }

    static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    static String toast() {
        // Gives "" when no toast was shown, so toast().equals(...) inside waitFor never meets
        // null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    static void confirm(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the platform choice that the screens opened afterwards read.
     */
    static void platform(int version) {
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", version);
    }

    @Test
    public void bookALessonFromTheStudentHome() {
        login("student01", "123456");
        platform(2);
        StudentMainActivity home = open(StudentMainActivity.class, null);
        clickItem((AdapterView<?>) home.findViewById(R.id.main_mgv), 0);
        Activity types = follow(home);
        assertTrue(types instanceof TrainTypeListActivity);
        // Two train types load, and the history list already holds orders.
        waitFor(() -> count(types, R.id.train_type_lv) == 2);
        assertEquals("普通预约", rowText(list(types, R.id.train_type_lv), 0, R.id.item_traintype_tv));
        assertTrue(count(types, R.id.train_type_history_lv) > 0);

        clickItem(list(types, R.id.train_type_lv), 0);
        Activity coaches = follow(types);
        assertTrue(coaches instanceof CoachListActivity);
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 1);
        assertTrue(rowText(list(coaches, R.id.coach_list_lv), 0, R.id.item_coach_name_tv).startsWith("刘教练"));
        ((RadioButton) coaches.findViewById(R.id.coach_list_two_rb)).setChecked(true);
        // The count stays 1 after switching subject, so the wait also checks the name, which shows
        // the reload finished.
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 1
                && rowText(list(coaches, R.id.coach_list_lv), 0, R.id.item_coach_name_tv).startsWith("王教练"));
        row(list(coaches, R.id.coach_list_lv), 0).findViewById(R.id.item_coach_order_btn).performClick();

        Activity duty = follow(coaches);
        assertTrue(duty instanceof DutyActivity);
        waitFor(() -> count(duty, R.id.duty_day_lv) > 0);
        assertEquals("王教练（男）", text(duty, R.id.item_coach_name_day_tv));
        // First slot of the first day row: 08:00--10:00 with 2 places left.
        View slot = ((ViewGroup) row(list(duty, R.id.duty_day_lv), 0).findViewById(R.id.item_day_duty_container_ll)).getChildAt(0);
        String time = ((TextView) slot.findViewById(R.id.item_day_duty_item_time_tv)).getText().toString();
        assertEquals("08:00--10:00", time);
        assertEquals("2人", ((TextView) slot.findViewById(R.id.item_day_duty_item_remain_amount_tv)).getText().toString());
        String date = rowText(list(duty, R.id.duty_day_lv), 0, R.id.item_day_duty_date_tv);
        slot.findViewById(R.id.item_day_duty_order_btn).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> toast().equals("预约成功"));

        // the booked duty is among the waiting orders, and has one place less
        Activity orders = open(StudentOrderHistoryActivity.class, null);
        waitFor(() -> count(orders, R.id.train_waiting_plv) == 2);
        // A waiting order shows the day row's date followed by the slot time in parentheses.
        assertEquals(date + "(08:00--10:00)", rowText(list(orders, R.id.train_waiting_plv), 0, R.id.item_order_waiting_time_tv));
        assertEquals("王教练", rowText(list(orders, R.id.train_waiting_plv), 0, R.id.item_order_waiting_coach_name_tv));
        // Reopening the duty screen with a copy of its intent shows 1 place left: the 2 from
        // before, less the one just booked.
        Activity again = open(DutyActivity.class, new Intent(duty.getIntent()));
        waitFor(() -> count(again, R.id.duty_day_lv) > 0);
        View slot2 = ((ViewGroup) row(list(again, R.id.duty_day_lv), 0).findViewById(R.id.item_day_duty_container_ll)).getChildAt(0);
        assertEquals("1人", ((TextView) slot2.findViewById(R.id.item_day_duty_item_remain_amount_tv)).getText().toString());
    }

    @After
    public void noLocation() {
        // System properties and StaticPool.bDLocation live for the whole JVM, so the location set
        // in coachListShowsDetailChangesSchoolAndFilters is removed after every test.
        for (String k : new String[] { "yunxing.lat", "yunxing.lon", "yunxing.province", "yunxing.city" }) System.clearProperty(k);
        StaticPool.bDLocation = null;
    }

    @Test
    public void coachListShowsDetailChangesSchoolAndFilters() {
        login("student01", "123456");
        Activity coaches = open(CoachListActivity.class, new Intent().putExtra("type", "1"));
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 1);
        assertEquals("驾校名称：示例第一驾校", text(coaches, R.id.coach_list_schoolname_tv));
        coaches.findViewById(R.id.coach_list_change_school_btn).performClick();
        // With type "1" in the intent, changing school is refused with a toast.
        assertEquals("科目一、科三理论不支持切换驾校！", toast());
        ((RadioButton) coaches.findViewById(R.id.coach_list_two_rb)).setChecked(true);
        waitFor(() -> rowText(list(coaches, R.id.coach_list_lv), 0, R.id.item_coach_name_tv).startsWith("王教练"));

        row(list(coaches, R.id.coach_list_lv), 0).performClick();
        Activity detail = follow(coaches);
        waitFor(() -> "从教八年，擅长科目二、科目三。".equals(text(detail, R.id.coach_detail_cotent_tv)));
        ListView comments = list(detail, R.id.coach_detail_comment_lv);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("教练很耐心，讲解清楚", rowText(comments, 0, R.id.item_coach_comment_content_tv));
        assertEquals("好评", rowText(comments, 0, R.id.item_coach_comment_score_tv));

        // change school: the nearby list, then a search by name
        System.setProperty("yunxing.lat", "40.8400");
        System.setProperty("yunxing.lon", "111.6700");
        System.setProperty("yunxing.province", "内蒙古省");
        System.setProperty("yunxing.city", "呼和浩特市");
        YunXingApplication.getyunxingApplicationInstance().requestLocClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        coaches.findViewById(R.id.coach_list_change_school_btn).performClick();
        Activity able = follow(coaches);
        waitFor(() -> count(able, R.id.listfindschool) == 3);
        assertEquals("示例第一驾校", rowText(list(able, R.id.listfindschool), 0, R.id.school_name));
        // a place without schools empties the list
        able.findViewById(R.id.school_list_place_tv).performClick();
        // The place picker is started for a result. The test answers it with a province and city
        // that have no schools and an empty district, leaving only header rows.
        shadowOf(able).receiveResult(shadowOf(able).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("province", "广东省").putExtra("city", "广州市").putExtra("district", ""));
        ListView schools = list(able, R.id.listfindschool);
        waitFor(() -> schools.getCount() == schools.getHeaderViewsCount());
        View search = able.findViewById(R.id.school_search_btn);
        // The search button is driven by a touch down and up pair rather than performClick.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity byName = follow(able);
        ((EditText) byName.findViewById(R.id.searchschool_edt)).setText("第一");
        byName.findViewById(R.id.searchschool_btn).performClick();
        waitFor(() -> count(byName, R.id.searchSchool_plv) == 1);
        PullToRefreshListView found = byName.findViewById(R.id.searchSchool_plv);
        // A pull refresh on the one-result search must end on its own, as the wait on isRefreshing
        // shows.
        found.pull(false);
        waitFor(() -> !found.isRefreshing());
        // a key without schools empties the list
        ((EditText) byName.findViewById(R.id.searchschool_edt)).setText("无此驾校");
        byName.findViewById(R.id.searchschool_btn).performClick();
        waitFor(() -> list(byName, R.id.searchSchool_plv).getCount() == list(byName, R.id.searchSchool_plv).getHeaderViewsCount());
        // a new key starts again from its first page
        ((EditText) byName.findViewById(R.id.searchschool_edt)).setText("第二");
        byName.findViewById(R.id.searchschool_btn).performClick();
        waitFor(() -> count(byName, R.id.searchSchool_plv) == 1
                && "示例第二驾校".equals(rowText(list(byName, R.id.searchSchool_plv), 0, R.id.school_name)));
        // Picking a result finishes the search screen. Its result is passed to the school list,
        // which finishes in turn and passes its own result to the coach list. The coach list then
        // shows the second school and its coach.
        clickItem(list(byName, R.id.searchSchool_plv), 0);
        assertTrue(byName.isFinishing());
        passBack(able, byName);
        assertTrue(able.isFinishing());
        passBack(coaches, able);
        assertEquals("驾校名称：示例第二驾校", text(coaches, R.id.coach_list_schoolname_tv));
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 1
                && rowText(list(coaches, R.id.coach_list_lv), 0, R.id.item_coach_name_tv).startsWith("赵教练"));
        // subject 3 is loaded for the new school too
        ((RadioButton) coaches.findViewById(R.id.coach_list_three_rb)).setChecked(true);
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 1
                && rowText(list(coaches, R.id.coach_list_lv), 0, R.id.item_coach_name_tv).startsWith("赵教练"));

        // the filter keeps only female coaches: none at this school
        coaches.findViewById(R.id.right_btn).performClick();
        Activity filter = follow(coaches);
        ((ViewGroup) filter.findViewById(R.id.coach_filter_sex_fl)).getChildAt(2).performClick();
        filter.findViewById(R.id.coach_filter_select_btn).performClick();
        assertEquals("女", shadowOf(filter).getResultIntent().getStringExtra("sex"));
        passBack(coaches, filter);
        waitFor(() -> count(coaches, R.id.coach_list_lv) == 0);
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void passBack(Activity to, Activity from) {
        // The finished screen's own intent stands in as the request intent. Idling runs the work
        // its result triggers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dutyBookingRules() {
        login("student01", "123456");
        platform(1);
        // The same intent opens the duty screen three times; the last open copies it with subject
        // "3".
        Intent i = new Intent().putExtra("coachid", "C001").putExtra("schoolcode", "NM4050000000000040").putExtra("subject", "2");
        // platform 1 asks first: a waiting order offers to leave or go on
        Activity duty = open(DutyActivity.class, i);
        // On platform 1 the waiting-order tip appears once more than one day row has loaded. The
        // positive answer stays on the screen.
        waitFor(() -> count(duty, R.id.duty_day_lv) > 1 && isTip(ShadowAlertDialog.getLatestAlertDialog()));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(duty.isFinishing());
        // the slot booked already is refused by the server
        ((ViewGroup) row(list(duty, R.id.duty_day_lv), 1).findViewById(R.id.item_day_duty_container_ll)).getChildAt(0)
                .findViewById(R.id.item_day_duty_order_btn).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> toast().equals("您已预约该时段"));
        // leaving is the other answer
        Activity quit = open(DutyActivity.class, i);
        waitFor(() -> count(quit, R.id.duty_day_lv) > 1 && isTip(ShadowAlertDialog.getLatestAlertDialog()));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(quit.isFinishing());
        // an online-pay duty is booked with the server's message
        platform(2);
        Activity paid = open(DutyActivity.class, new Intent(i).putExtra("subject", "3"));
        waitFor(() -> count(paid, R.id.duty_day_lv) > 0);
        ((ViewGroup) row(list(paid, R.id.duty_day_lv), 0).findViewById(R.id.item_day_duty_container_ll)).getChildAt(0)
                .findViewById(R.id.item_day_duty_order_btn).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> toast().equals("预约成功，请在线支付"));
    }

    static boolean isTip(AlertDialog d) {
        // Null-safe, and the match is on the message text only.
        return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("待培训的预约");
    }

    @Test
    public void remoteStudyNoticeOnBothPlatformsUntilDismissedForGood() {
        login("student02", "123456");
        platform(1);
        Activity first = open(TrainTypeListActivity.class, null);
        waitFor(() -> notices().size() == 1 && count(first, R.id.train_type_lv) == 2);
        notices().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferencesUtils.getPreferences(first, "saveTrainLic"));
        platform(2);
        Activity second = open(TrainTypeListActivity.class, null);
        waitFor(() -> notices().size() == 2 && count(second, R.id.train_type_lv) == 2);
        notices().get(1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", PreferencesUtils.getPreferences(second, "saveTrainLic"));
        Activity third = open(TrainTypeListActivity.class, null);
        waitFor(() -> count(third, R.id.train_type_lv) == 2);
        assertEquals(2, notices().size());
    }

    private static List<AlertDialog> notices() {
        List<AlertDialog> l = new ArrayList<>();
        // getShownDialogs keeps dialogs already dismissed, so the count grows across opens within
        // one test: 1, then 2, and still 2 after the third open.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("远程教育")) l.add((AlertDialog) d);
        return l;
    }

}
