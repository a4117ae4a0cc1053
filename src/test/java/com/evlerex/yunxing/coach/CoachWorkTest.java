/*
 * Robolectric tests for the coach side: the training orders with waiting and history tabs, paging
 * by pull to refresh, the order push, the training summary and its per-student detail, the coach's
 * record screen, the exam result screen's user check and the examiner passing a booked exam. The
 * static helpers read lists whether the view is a plain ListView or a pull-to-refresh wrapper and
 * skip header rows, so index 0 is the first data row. Server answers arrive later, so each check
 * first waits on a row count or a toast. Tests switch users with login between steps and use send
 * to act as another user against the same server state.
 */
package com.evlerex.yunxing.coach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.AssessorActivity;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.coach.activity.CoachExamResultActivity;
import com.evlerex.yunxing.coach.activity.CoachMainActivity;
import com.evlerex.yunxing.coach.activity.CoachOrderExamHistoryActivity;
import com.evlerex.yunxing.coach.activity.CoachTrainActivity;
import com.evlerex.yunxing.coach.activity.CoachTrainSumActivity;
import com.evlerex.yunxing.coach.activity.CoachTrainSumDetailActivity;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** J20-J22: coach orders, training summary, coach and examiner screens. */
@RunWith(RobolectricTestRunner.class)
public class CoachWorkTest extends AppTestBase {
    /**
     * Passed as the school argument of the requests the tests send themselves.
     */
    static final String SCHOOL = "NM4050000000000040";

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // Pull-to-refresh lists are unwrapped to their inner ListView, so header rows and adapters
        // are read from the same view in both cases.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static int count(Activity a, int id) {
        ListView lv = list(a, id);
        // Returns -1 while no adapter is set, which none of the waits accepts; otherwise it
        // returns the adapter count less the headers, so 4 entries with 1 header give 3.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    static View row(ListView lv, int i) {
        // Idling first lets posted adapter updates and layout take effect before a row is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        i += lv.getHeaderViewsCount();
        // The attached child is preferred, found by its offset from the first visible position:
        // with 1 header, i = 0 and nothing scrolled, that is child 1. A fresh adapter view is
        // built only when the row is not on screen.
        View v = lv.getChildAt(i - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(i, null, lv);
    }

    static String rowText(Activity a, int list, int i, int id) {
        return ((TextView) row(list(a, list), i).findViewById(id)).getText().toString();
    }

    static void clickItem(AdapterView<?> g, int i) {
        // Only a ListView has headers to skip; the position is also passed as the item id.
        if (g instanceof ListView) i += ((ListView) g).getHeaderViewsCount();
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
    }

    static String toast() {
        // Returns "" instead of null, so the toast().equals checks inside waits work before any
        // toast has been shown.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Sends one request as the app does and waits for its answer. */
    static void pickDate(LocalDate d) {
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so getMonthValue() - 1 turns March, which is 3, into 2.
        dlg.getDatePicker().updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's date listener, so the screen's date field is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coachCancelsAWaitingOrderAndSignsATrainingFromTheHomeGrid() {
        login("coach01", "123456");
        // allUrl and version 2 are set after login so the home grid shows the coach tile.
        allUrl();
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 2);
        MainActivity main = open(MainActivity.class, null);
        AdapterView<?> grid = main.findViewById(R.id.main_mgv);
        int tile = -1;
        // The loop keeps the last index whose label matches; tile stays -1 if no tile matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("教练工作".equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.main_item_tv)).getText().toString())) tile = i;
        clickItem(grid, tile);
        Activity home = follow(main);
        assertTrue(home instanceof CoachMainActivity);
        clickItem((AdapterView<?>) home.findViewById(R.id.main_mgv), 0);
        Activity train = follow(home);
        assertTrue(train instanceof CoachTrainActivity);

        waitFor(() -> count(train, R.id.train_waiting_plv) == 1);
        assertEquals("张学员", rowText(train, R.id.train_waiting_plv, 0, R.id.item_coach_train_name_tv));
        assertEquals("13900000011", rowText(train, R.id.train_waiting_plv, 0, R.id.item_coach_train_mobile_tv));
        assertEquals("科目二", rowText(train, R.id.train_waiting_plv, 0, R.id.item_coach_train_subject_tv));
        assertEquals("未交费", rowText(train, R.id.train_waiting_plv, 0, R.id.item_coach_pay_status_tv));
        // The waiting row shows the date two days ahead, followed by the time range in
        // parentheses.
        assertEquals(LocalDate.now().plusDays(2) + "(08:00--10:00)", rowText(train, R.id.train_waiting_plv, 0, R.id.item_coach_train_time_tv));
        row(list(train, R.id.train_waiting_plv), 0).findViewById(R.id.item_coach_train_action_btn).performClick();
        // The action button on a waiting order cancels it, and the list refreshes to empty.
        waitFor(() -> count(train, R.id.train_waiting_plv) == 0);

        ((RadioButton) train.findViewById(R.id.order_train_history_rb)).setChecked(true);
        waitFor(() -> count(train, R.id.train_history_plv) == 3);
        // newest first: day -2 signed, day -3 unsigned, day -6 signed
        View unsigned = row(list(train, R.id.train_history_plv), 1).findViewById(R.id.item_coach_train_action_btn);
        // Only an unsigned training shows the sign button; the signed rows hide it.
        assertEquals(View.VISIBLE, unsigned.getVisibility());
        assertEquals(View.GONE, row(list(train, R.id.train_history_plv), 0).findViewById(R.id.item_coach_train_action_btn).getVisibility());
        unsigned.performClick();
        waitFor(() -> toast().equals("签名成功"));
        assertEquals(View.GONE, row(list(train, R.id.train_history_plv), 1).findViewById(R.id.item_coach_train_action_btn).getVisibility());

        // the server kept both: no waiting order is left and the training is signed
        CoachTrainActivity again = open(CoachTrainActivity.class, null);
        waitFor(() -> count(again, R.id.train_waiting_plv) == 0);
        ((RadioButton) again.findViewById(R.id.order_train_history_rb)).setChecked(true);
        waitFor(() -> count(again, R.id.train_history_plv) == 3);
        assertEquals(View.GONE, row(list(again, R.id.train_history_plv), 1).findViewById(R.id.item_coach_train_action_btn).getVisibility());
    }

    @Test
    public void pullDownReloadsTheFirstPageAndPullUpAddsTheNext() {
        login("coach01", "123456");
        CoachTrainActivity a = open(CoachTrainActivity.class, null);
        waitFor(() -> count(a, R.id.train_waiting_plv) == 1);
        // a student books another lesson with this coach
        login("student01", "123456");
        String day = LocalDate.now().plusDays(3).toString().replace("-", "");
        // The slot id holds the ISO date with its dashes removed; a code of 1 means the booking
        // was accepted.
        assertEquals(1, send(3040, "student01", SCHOOL, "C001-" + day + "-0800").getCode());
        // Switching back before pulling makes the reload use the coach's identity.
        login("coach01", "123456");
        PullToRefreshListView waiting = a.findViewById(R.id.train_waiting_plv);
        // Pulling down reloads the first page, which now holds both orders.
        waiting.pull(true);
        waitFor(() -> count(a, R.id.train_waiting_plv) == 2 && !waiting.isRefreshing());
        // past the last page nothing is added and the spinner stops
        waiting.pull(false);
        waitFor(() -> !waiting.isRefreshing());
        assertEquals(2, count(a, R.id.train_waiting_plv));
        waiting.pull(true);
        waitFor(() -> !waiting.isRefreshing());
        assertEquals(2, count(a, R.id.train_waiting_plv));
    }

    @Test
    public void orderPushOpensTheTrainingScreenAtOnce() {
        login("coach01", "123456");
        // A "type" extra of 11 opens the training screen at once, while 10 starts nothing.
        CoachMainActivity pushed = open(CoachMainActivity.class, new android.content.Intent().putExtra("type", 11));
        assertTrue(follow(pushed) instanceof CoachTrainActivity);
        CoachMainActivity plain = open(CoachMainActivity.class, new android.content.Intent().putExtra("type", 10));
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void trainingSummaryForAPeriodAndOneStudentsTrainings() {
        login("coach01", "123456");
        CoachMainActivity home = open(CoachMainActivity.class, null);
        clickItem((AdapterView<?>) home.findViewById(R.id.main_mgv), 1);
        Activity sum = follow(home);
        assertTrue(sum instanceof CoachTrainSumActivity);
        // The start date defaults to today.
        assertEquals(LocalDate.now().toString(), text(sum, R.id.coach_train_sum_start_tv));

        // today alone holds no finished training
        sum.findViewById(R.id.coach_train_sum_select_btn).performClick();
        // The count field reads "0次" for today alone, and the student list is empty.
        waitFor(() -> "0次".equals(text(sum, R.id.item_coach_train_sum_count_tv)));
        assertEquals(0, count(sum, R.id.coach_train_sum_lv));

        sum.findViewById(R.id.coach_train_sum_start_tv).performClick();
        // Moving the start seven days back takes in three finished trainings, all by one student,
        // with their summed time, length and money.
        pickDate(LocalDate.now().minusDays(7));
        assertEquals(LocalDate.now().minusDays(7).toString(), text(sum, R.id.coach_train_sum_start_tv));
        sum.findViewById(R.id.coach_train_sum_select_btn).performClick();
        waitFor(() -> "3次".equals(text(sum, R.id.item_coach_train_sum_count_tv)));
        assertEquals("6小时0分", text(sum, R.id.item_coach_train_sum_time_tv));
        assertEquals("47KM0M", text(sum, R.id.item_coach_train_sum_length_tv));
        assertEquals("480.0元", text(sum, R.id.item_coach_train_sum_money_tv));
        assertEquals(1, count(sum, R.id.coach_train_sum_lv));
        assertEquals("张学员", rowText(sum, R.id.coach_train_sum_lv, 0, R.id.item_coach_train_sum_name_tv));

        // The item click opens that student's detail, titled with the name, which lists the three
        // trainings.
        clickItem(list(sum, R.id.coach_train_sum_lv), 0);
        Activity detail = follow(sum);
        assertTrue(detail instanceof CoachTrainSumDetailActivity);
        assertEquals("张学员的培训", text(detail, R.id.title_tv));
        waitFor(() -> count(detail, R.id.list_lv) == 3);
        assertEquals("120", rowText(detail, R.id.list_lv, 0, R.id.item_coach_train_sum_detail_time_tv));
        assertEquals("15KM0M", rowText(detail, R.id.list_lv, 0, R.id.item_coach_train_sum_detail_length_tv));
        assertEquals("150元", rowText(detail, R.id.list_lv, 0, R.id.item_coach_train_sum_detail_money_tv));
    }

    @Test
    public void coachTrainingRecordsInTwoTabs() {
        login("coach01", "123456");
        Activity a = open(CoachOrderExamHistoryActivity.class, null);
        waitFor(() -> count(a, R.id.train_waiting_plv) == 1);
        assertEquals("张学员", rowText(a, R.id.train_waiting_plv, 0, R.id.item_order_coach_name_tv));
        assertEquals("08:00-10:00", rowText(a, R.id.train_waiting_plv, 0, R.id.item_order_time_tv));
        assertEquals(LocalDate.now().plusDays(2).toString(), rowText(a, R.id.train_waiting_plv, 0, R.id.item_order_action_time_tv));
        ((RadioButton) a.findViewById(R.id.order_train_history_rb)).setChecked(true);
        waitFor(() -> count(a, R.id.train_history_plv) == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.train_history_plv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.train_waiting_plv).getVisibility());
        assertEquals("13900000011", rowText(a, R.id.train_history_plv, 2, R.id.item_order_coach_tel_tv));
    }

    @Test
    public void examResultScreenIsForCoachesOnly() {
        // logged out, the screen asks for a login; backing out of it gives a result without a login
        CoachExamResultActivity out = open(CoachExamResultActivity.class, null);
        // When logged out, the screen starts the login screen.
        Activity login = follow(out);
        assertEquals(LoginActivity.class, login.getClass());
        login.finish();
        // The finished login's result is passed back without a login having happened.
        shadowOf(out).receiveResult(new Intent(out, LoginActivity.class), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        login("coach01", "123456");
        CoachExamResultActivity coach = open(CoachExamResultActivity.class, null);
        assertEquals("考试结果", text(coach, R.id.title_tv));
        // For a coach the screen opens with a date picker showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        login("student01", "123456");
        CoachExamResultActivity student = open(CoachExamResultActivity.class, null);
        assertTrue(student.isFinishing());
        // For a student the screen finishes at once with a wrong-user-type toast.
        assertEquals("当前用户类型错误，请切换账号", toast());
    }

    @Test
    public void examinerPassesAStudentsBookedExam() {
        login("student01", "123456");
        String date = LocalDate.now().plusDays(3).toString();
        MyJsonParser booked = send(30100, "student01", SCHOOL, "E01", "E01" + date.replace("-", "") + "0900");
        // The server's message is used as the failure text if the booking is refused.
        assertEquals(booked.getMsg(), 1, booked.getCode());

        login("coach01", "123456");
        AssessorActivity a = open(AssessorActivity.class, null);
        waitFor(() -> count(a, R.id.train_waiting_lv) == 1);
        assertEquals("张学员", rowText(a, R.id.train_waiting_lv, 0, R.id.item_order_coach_name_tv));
        // The examiner's row shows the booked date with a one-hour range starting at 09:00.
        assertEquals(date + "(09:00-10:00)", rowText(a, R.id.train_waiting_lv, 0, R.id.item_order_time_tv));
        row(list(a, R.id.train_waiting_lv), 0).findViewById(R.id.item_order_action_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the action dialog passes the exam; the toast "修改成功" follows, and the screen
        // finishes.
        shadowOf(d).clickOnItem(0);
        waitFor(() -> toast().equals("修改成功"));
        assertTrue(a.isFinishing());

        // the exam left the examiner's list and is recorded as passed for the student
        AssessorActivity after = open(AssessorActivity.class, null);
        // Before the count is read, the test waits until the newest dialog is no longer showing;
        // the passed exam is then gone from the list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count(after, R.id.train_waiting_lv));
        login("student01", "123456");
        String results = send(30105, "student01", SCHOOL).getmParserStr();
        boolean passed = false;
        for (Object r : com.alibaba.fastjson.JSON.parseObject(results).getJSONArray("datas"))
            passed |= (date + " 09:00").equals(((com.alibaba.fastjson.JSONObject) r).getString("date")) && "1".equals(((com.alibaba.fastjson.JSONObject) r).getString("result"));
        assertTrue(results, passed);
    }
}
