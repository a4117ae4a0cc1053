/*
 * Robolectric test of a student rating the school they trained at, complaining about it and
 * reading back their complaints. The student home tile leads to the trained-school list, whose row
 * opens the rating screen; its checks are exercised through submit, which clears toasts and then
 * waits for the expected one. A second rating screen opened with the same intent shows the saved
 * review read-only, and its right button leads to the complaint form. The complaint list then
 * holds an answered complaint from the test data and the one just sent.
 */
package com.evlerex.yunxing.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.student.activity.SchoolComplainActivity;
import com.evlerex.yunxing.student.activity.StudentComplainActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.StudentSchoolCommentActivity;
import com.evlerex.yunxing.student.activity.StudentTrainedSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J18: rate a school the student trained at, complain about it, and read one's complaints. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRatingTest extends AppTestBase {
    /**
     * The order matches the star values in the test, so BARS[i] receives stars[i].
     */
    private static final int[] BARS = { R.id.stu_school_skill_rtb, R.id.stu_school_environment_rtb, R.id.stu_school_car_rtb, R.id.stu_school_service_rtb };

    static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /**
     * Idling first lets posted adapter updates land before the row is built.
     */
    static View row(ListView lv, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getAdapter().getView(i, null, lv);
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getTextOfLatestToast gives null before any toast, so this returns an empty string and the
     * equals in submit's wait never meets null.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resetting first means the wait cannot pass on a toast with the same text shown before this
     * click.
     */
    private void submit(Activity a, int button, String expect) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> toast().equals(expect));
    }

    @Test
    public void rateTheTrainedSchoolThenComplain() {
        login("student01", "123456");
        Activity main = open(StudentMainActivity.class, null);
        ((AdapterView<?>) main.findViewById(R.id.main_mgv)).performItemClick(null, 5, 5);
        Activity schools = follow(main);
        assertTrue(schools instanceof StudentTrainedSchoolActivity);
        ListView lv = list(schools, R.id.list_lv);
        assertEquals(1, lv.getAdapter().getCount());
        View school = row(lv, 0);
        assertEquals("示例第一驾校", cell(school, R.id.school_name));
        lv.performItemClick(school, 0, 0);

        Activity rate = follow(schools);
        assertTrue(rate instanceof StudentSchoolCommentActivity);
        assertEquals("示例第一驾校", text(rate, R.id.school_name));
        // With no bars set the first failure is the complete-rating prompt; rating all four moves
        // it to the empty comment, and adding text lets the submit succeed.
        submit(rate, R.id.stu_school_comment_btn, "请进行完整打分");
        float[] stars = { 5, 4, 4, 5 };
        for (int i = 0; i < 4; i++) ((RatingBar) rate.findViewById(BARS[i])).setRating(stars[i]);
        submit(rate, R.id.stu_school_comment_btn, "评论不能为空");
        ((EditText) rate.findViewById(R.id.stu_school_comment_edt)).setText("教练认真，场地宽敞");
        submit(rate, R.id.stu_school_comment_btn, "评价成功");
        // After success the submit button is hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.stu_school_comment_btn).getVisibility());

        // A copy of the first screen's intent reopens the rating for the same school; the saved
        // review loads asynchronously, so the wait keys on the comment text.
        Activity again = open(StudentSchoolCommentActivity.class, new Intent(rate.getIntent()));
        waitFor(() -> text(again, R.id.stu_school_comment_edt).equals("教练认真，场地宽敞"));
        // Delta 0 because the stored whole-star ratings are expected back exactly.
        for (int i = 0; i < 4; i++) assertEquals(stars[i], ((RatingBar) again.findViewById(BARS[i])).getRating(), 0);
        // The saved comment is disabled for editing, and the reply area stays GONE because no
        // reply exists.
        assertFalse(again.findViewById(R.id.stu_school_comment_edt).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.stu_school_reply_ll).getVisibility());

        again.findViewById(R.id.right_btn).performClick();
        Activity complain = follow(again);
        assertTrue(complain instanceof SchoolComplainActivity);
        // Reset so the empty-content toast checked right after the click cannot be an earlier one.
        ShadowToast.reset();
        complain.findViewById(R.id.summit).performClick();
        assertEquals("投诉内容不能为空", toast());
        ((EditText) complain.findViewById(R.id.et_feedback)).setText("报名费收据迟迟未开");
        submit(complain, R.id.summit, "投诉成功");

        Activity mine = open(StudentComplainActivity.class, null);
        // The exam tab is shown first and holds no complaints.
        assertEquals(0, list(mine, R.id.student_complain_exam_lv).getAdapter().getCount());
        // Switching to the school tab hides the exam list.
        mine.findViewById(R.id.student_complain_school_rb).performClick();
        assertEquals(View.GONE, mine.findViewById(R.id.student_complain_exam_lv).getVisibility());
        // the school answered the earlier complaint (status 2); the new one waits
        View replied = row(list(mine, R.id.student_complain_school_lv), 0);
        assertEquals("示例第二驾校", cell(replied, R.id.item_school_complain_name_tv));
        assertEquals("教练车太旧", cell(replied, R.id.item_school_complain_content_tv));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.item_school_complain_reply_ll).getVisibility());
        assertEquals("已更换新车", cell(replied, R.id.item_school_complain_reply_tv));
        assertEquals("2024-05-02 09:00:00", cell(replied, R.id.item_school_complain_reply_time_tv));

        // Two school complaints: row 0 is the answered one, row 1 the one just sent, whose reply
        // area is GONE.
        ListView complaints = list(mine, R.id.student_complain_school_lv);
        assertEquals(2, complaints.getAdapter().getCount());
        View open = row(complaints, 1);
        assertEquals("示例第一驾校", cell(open, R.id.item_school_complain_name_tv));
        assertEquals("报名费收据迟迟未开", cell(open, R.id.item_school_complain_content_tv));
        assertEquals(View.GONE, open.findViewById(R.id.item_school_complain_reply_ll).getVisibility());
    }
}
