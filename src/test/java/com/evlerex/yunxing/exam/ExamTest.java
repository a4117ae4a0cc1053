/*
 * Drives the student exam screens under Robolectric: booking through my exams, the room list and
 * the duty list; sorting rooms and picking one on the map; refusal of a second booking; rating and
 * complaining about a taken exam; and the results list. Before each test a fixed location is
 * supplied through yunxing.* system properties, StaticPool.bDLocation is cleared, and the test
 * logs in as student01. list, row and cell read list rows through their adapters. forResult opens
 * the screen that another screen started for a result and keeps its intent, so the test can later
 * deliver a result back by hand with receiveResult.
 */
package com.evlerex.yunxing.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.student.activity.ExamComplainActivity;
import com.evlerex.yunxing.student.activity.ExamDutyActivity;
import com.evlerex.yunxing.student.activity.ExamRoomListActivty;
import com.evlerex.yunxing.student.activity.MapShowExamRoomsActivity;
import com.evlerex.yunxing.student.activity.StudentComplainActivity;
import com.evlerex.yunxing.student.activity.StudentExamActivity;
import com.evlerex.yunxing.student.activity.StudentExamCommentActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.StudentMyTestActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J17: book an exam in a room, rate and complain about a taken exam, see my exam results. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends AppTestBase {
    /**
     * Key and value pairs in one flat array: even slots hold the key and the next slot holds its
     * value, and the district is empty.
     */
    private static final String[] FIX = { "lat", "40.79", "lon", "111.75", "province", "内蒙古省", "city", "呼和浩特市", "district", "" };

    @Before
    public void locate() {
        // Steps by two over the pairs, setting "yunxing.<key>" to the value, for example
        // yunxing.lat = 40.79.
        for (int i = 0; i < FIX.length; i += 2) System.setProperty("yunxing." + FIX[i], FIX[i + 1]);
        // Cleared so each test waits for a fix made from this test's properties.
        StaticPool.bDLocation = null;
        login("student01", "123456");
    }

    @After
    public void unlocate() {
        // Removes the same properties and the stored fix so they do not carry over to later tests
        // in the same JVM.
        for (int i = 0; i < FIX.length; i += 2) System.clearProperty("yunxing." + FIX[i]);
        StaticPool.bDLocation = null;
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A PullToRefreshListView wraps an inner ListView that holds the adapter; any other view
        // is cast directly and throws if it is not a ListView.
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        // The adapter is set only once the screen has loaded its data, so callers wait for it.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    static View row(ListView lv, int i) {
        // Runs pending main-looper work so posted updates reach the adapter before a row is built.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter a = lv.getAdapter();
        // Header views wrap the real adapter, so i counts data rows only, without headers.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        // Builds a new view for row i from the adapter instead of reading an on-screen child, so
        // rows that are not laid out can still be read.
        return a.getView(i, null, lv);
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Returns an empty string when no toast has been shown, so callers can test isEmpty
        // without a null check.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /** The screen that a started for a result, shown. */
    private Activity forResult(Activity a, ShadowActivity.IntentForResult[] sent) {
        // sent works as an out parameter: the caller keeps this intent to deliver a result back to
        // a later.
        sent[0] = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(sent[0]);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(sent[0].intent.getComponent().getClassName());
            return open(c, sent[0].intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The student home's 我的考试, with a location fix as the app keeps it. */
    private Activity myExams() {
        // Asks for a location with a no-op callback and waits until the app has stored the fix,
        // since the exam screens read it.
        YunXingApplication.getyunxingApplicationInstance().requestLocClick(() -> { });
        waitFor(() -> StaticPool.bDLocation != null);
        Activity main = open(StudentMainActivity.class, null);
        ((AdapterView<?>) main.findViewById(R.id.main_mgv)).performItemClick(null, 4, 4);
        Activity exams = follow(main);
        assertTrue(exams instanceof StudentExamActivity);
        return exams;
    }

    private void book(Activity duty, int plan) {
        // Reset so the wait below only sees the toast produced by this booking.
        ShadowToast.reset();
        row(list(duty, R.id.list_lv), plan).findViewById(R.id.item_exam_duty_order_btn).performClick();
        waitFor(() -> !toast().isEmpty());
    }

    @Test
    public void bookAnExamFromMyExams() {
        Activity exams = myExams();
        ListView lv = list(exams, R.id.list_lv);
        // Two exams: row 0 has already been passed, and row 1 can still be booked and has its info
        // section hidden.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("状态：已考试已通过", cell(row(lv, 0), R.id.item_myexam_status_tv));
        View bookable = row(lv, 1);
        assertEquals("科目二", cell(bookable, R.id.item_myexam_subject_tv));
        assertEquals(View.GONE, bookable.findViewById(R.id.item_myexam_info_ll).getVisibility());
        bookable.findViewById(R.id.item_myexam_order_btn).performClick();

        // One-element arrays that let forResult hand back the started intent while it returns the
        // activity.
        ShadowActivity.IntentForResult[] toRooms = new ShadowActivity.IntentForResult[1], toDuty = new ShadowActivity.IntentForResult[1];
        Activity rooms = forResult(exams, toRooms);
        assertTrue(rooms instanceof ExamRoomListActivty);
        ListView rl = list(rooms, R.id.listfindschool);
        // Subtracting the header views leaves the two rooms.
        assertEquals(2, rl.getAdapter().getCount() - rl.getHeaderViewsCount());
        // In the default order the nearer room, 赛罕区, comes first.
        View near = row(rl, 0);
        assertEquals("赛罕区考场", cell(near, R.id.item_examroom_name_tv));
        assertEquals("通过率：73%", cell(near, R.id.item_examroom_passrate_tv));
        View first = row(rl, 1);
        assertEquals("新城区考场", cell(first, R.id.item_examroom_name_tv));
        // The position given to performItemClick counts header views, so data row 1 is 1 plus the
        // header count.
        rl.performItemClick(first, 1 + rl.getHeaderViewsCount(), 1);

        Activity duty = forResult(rooms, toDuty);
        assertTrue(duty instanceof ExamDutyActivity);
        assertEquals("新城区考场", cell(list(duty, R.id.list_lv).getAdapter().getView(0, null, null), R.id.item_examroom_name_tv));
        // The chosen room has no bookings yet, shown as "0人".
        assertEquals("0人", cell(row(list(duty, R.id.list_lv), 0), R.id.item_exam_duty_already_tv));
        book(duty, 0);
        assertEquals("预约考试成功", toast());
        // A successful booking finishes the duty screen with RESULT_OK.
        assertTrue(duty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(duty).getResultCode());

        // Results are delivered by hand from the innermost screen outward: the duty result makes
        // the room list finish, then the room list's result makes my exams reload.
        shadowOf(rooms).receiveResult(toDuty[0].intent, Activity.RESULT_OK, null);
        assertTrue(rooms.isFinishing());
        shadowOf(exams).receiveResult(toRooms[0].intent, Activity.RESULT_OK, null);
        // Waits until the reload shows row 1 as booked and waiting for the exam.
        waitFor(() -> lv.getAdapter().getCount() == 2 && cell(row(lv, 1), R.id.item_myexam_status_tv).equals("状态：已预约待考试"));
        assertEquals("考场：新城区考场", cell(row(lv, 1), R.id.item_myexam_examroom_tv));
    }

    @Test
    public void roomsSortByPassRateAndMapPicksARoom() {
        ShadowActivity.IntentForResult[] toMap = new ShadowActivity.IntentForResult[1], toDuty = new ShadowActivity.IntentForResult[1];
        YunXingApplication.getyunxingApplicationInstance().requestLocClick(() -> { });
        waitFor(() -> StaticPool.bDLocation != null);
        Activity rooms = open(ExamRoomListActivty.class, null);
        ListView rl = list(rooms, R.id.listfindschool);
        assertEquals("赛罕区考场", cell(row(rl, 0), R.id.item_examroom_name_tv));
        rooms.findViewById(R.id.school_list_level_rb).performClick();
        // Tapping the level button re-sorts by pass rate, so 新城区, with 85%, moves to the top.
        waitFor(() -> cell(row(rl, 0), R.id.item_examroom_name_tv).equals("新城区考场"));
        assertEquals("通过率：85%", cell(row(rl, 0), R.id.item_examroom_passrate_tv));

        // The right button opens the map for a result.
        rooms.findViewById(R.id.right_btn).performClick();
        Activity map = forResult(rooms, toMap);
        assertTrue(map instanceof MapShowExamRoomsActivity);
        BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // One marker per room, so two.
        assertEquals(2, bm.getMarkers().size());
        // Clicking the second marker and then its info window picks that room and finishes the map
        // screen.
        bm.performMarkerClick(bm.getMarkers().get(1));
        bm.getInfoWindow().getView().performClick();
        assertTrue(map.isFinishing());
        // Passing the map's own result code and intent to the room list makes it open the duty
        // screen for the picked room.
        shadowOf(rooms).receiveResult(toMap[0].intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Activity duty = forResult(rooms, toDuty);
        assertTrue(duty instanceof ExamDutyActivity);
        // The null check turns a missing extra into an assertion failure instead of a
        // NullPointerException.
        assertEquals("赛罕区考场", duty.getIntent().getSerializableExtra("examroom") == null ? null
                : ((com.evlerex.yunxing.bean.ExamRoomBean) duty.getIntent().getSerializableExtra("examroom")).getName());
        // a place without exam rooms empties the list
        rooms.findViewById(R.id.school_list_place_tv).performClick();
        // Fakes the place picker's answer with a province, city and district that have no exam
        // rooms.
        shadowOf(rooms).receiveResult(shadowOf(rooms).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("province", "广东省").putExtra("city", "广州市").putExtra("district", ""));
        // Only the header views remain once the list is empty.
        waitFor(() -> rl.getCount() == rl.getHeaderViewsCount());
    }

    @Test
    public void aSecondPendingBookingIsRefused() {
        // The room is built by hand so the duty screen opens without going through the room list.
        com.evlerex.yunxing.bean.ExamRoomBean room = new com.evlerex.yunxing.bean.ExamRoomBean();
        room.setExamroomid("E01");
        room.setName("新城区考场");
        Activity duty = open(ExamDutyActivity.class, new Intent().putExtra("examroom", room));
        book(duty, 0);
        assertEquals("预约考试成功", toast());
        Activity again = open(ExamDutyActivity.class, new Intent().putExtra("examroom", room));
        // The booking made just before is now counted, so the first plan shows "1人".
        assertEquals("1人", cell(row(list(again, R.id.list_lv), 0), R.id.item_exam_duty_already_tv));
        // Booking a second plan while one is pending is refused with a toast, and the screen stays
        // open.
        book(again, 1);
        assertEquals("已有待考的预约或该科目已通过", toast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void rateATakenExamOnceThenComplain() {
        Activity exams = myExams();
        ListView lv = list(exams, R.id.list_lv);
        // Row 1 has not been taken, so clicking it starts nothing; row 0 has been taken and opens
        // the rating screen.
        lv.performItemClick(row(lv, 1), 1, 1);
        assertNull(shadowOf(exams).getNextStartedActivity());
        lv.performItemClick(row(lv, 0), 0, 0);
        Activity rate = follow(exams);
        assertTrue(rate instanceof StudentExamCommentActivity);
        assertEquals("科目：科目一", text(rate, R.id.exam_subject_tv));
        assertEquals(View.GONE, rate.findViewById(R.id.exam_comment_safe_ll).getVisibility());
        // Waits until either the submit button is hidden, meaning the exam was already rated, or
        // the text field is enabled and ready for input.
        waitFor(() -> !rate.findViewById(R.id.exam_comment_btn).isShown() || ((EditText) rate.findViewById(R.id.exam_comment_comment_edt)).isEnabled());
        ((RatingBar) rate.findViewById(R.id.exam_comment_room_rtb)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.exam_comment_examiner_rtb)).setRating(5);
        EditText text = rate.findViewById(R.id.exam_comment_comment_edt);
        text.setText("考场好");
        ShadowToast.reset();
        // A four-character comment is refused as too short.
        rate.findViewById(R.id.exam_comment_btn).performClick();
        assertEquals("评论内容不能太短哦", toast());
        text.setText("考场秩序良好，考官公正");
        rate.findViewById(R.id.exam_comment_btn).performClick();
        waitFor(() -> toast().equals("评价成功"));
        // After a successful rating the comment field is locked.
        assertFalse(text.isEnabled());

        // Reopening with a copy of the same intent shows the saved text and rating, and the submit
        // button is gone.
        Activity again = open(StudentExamCommentActivity.class, new Intent(rate.getIntent()));
        waitFor(() -> text(again, R.id.exam_comment_comment_edt).equals("考场秩序良好，考官公正"));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.exam_comment_room_rtb)).getRating(), 0);
        assertEquals(View.GONE, again.findViewById(R.id.exam_comment_btn).getVisibility());

        again.findViewById(R.id.right_btn).performClick();
        Activity complain = follow(again);
        assertTrue(complain instanceof ExamComplainActivity);
        ShadowToast.reset();
        // An empty complaint is refused.
        complain.findViewById(R.id.summit).performClick();
        assertEquals("投诉内容不能为空", toast());
        ((EditText) complain.findViewById(R.id.et_feedback)).setText("考试时间推迟了一小时");
        complain.findViewById(R.id.summit).performClick();
        waitFor(() -> toast().equals("投诉成功"));

        Activity mine = open(StudentComplainActivity.class, null);
        // The new complaint appears first in the student's complaint list, together with the room
        // and subject of the exam.
        View c = row(list(mine, R.id.student_complain_exam_lv), 0);
        assertEquals("考试时间推迟了一小时", cell(c, R.id.item_exam_complain_content_tv));
        assertEquals("赛罕区考场", cell(c, R.id.item_exam_complain_groundname_tv));
        assertEquals("科目一", cell(c, R.id.item_exam_complain_subject_tv));
    }

    @Test
    public void myExamResults() {
        Activity tests = open(StudentMyTestActivity.class, null);
        ListView lv = list(tests, R.id.list_lv);
        // Only one result, the passed subject one exam with a score of 95.
        assertEquals(1, lv.getAdapter().getCount());
        View r = row(lv, 0);
        assertEquals("科目一", cell(r, R.id.item_mytest_subject_tv));
        assertEquals("通过", cell(r, R.id.item_mytest_result_tv));
        assertEquals("得分：95", cell(r, R.id.item_mytest_score_tv));
    }
}
