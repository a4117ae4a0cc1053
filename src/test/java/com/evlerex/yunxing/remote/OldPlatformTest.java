/*
 * Robolectric tests that walk a student through the old platform's remote classroom and face
 * screens against the server replacement of RemoteTestBase. Each test logs a student in with a
 * platform version, opens a screen, creates camera surfaces, answers dialogs and follows started
 * activities, then checks view texts, intent extras and the server's tables. classroom opens the
 * classroom screen and picks a subject in the dialog the screen shows at once. The lesson is
 * driven by calling the WebView's bridge directly and moving the main looper's clock ahead. find
 * looks a view up by its visible text.
 */
package com.evlerex.yunxing.remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.ClassRoomActivity;
import com.evlerex.yunxing.activity.CollectionFaceActivity;
import com.evlerex.yunxing.activity.RemoteActivity;
import com.evlerex.yunxing.activity.RemoteGaoDaActivity;
import com.evlerex.yunxing.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J26 old platform classroom (RemoteGaoDa, face check, ClassRoom; RemoteActivity) and J29 face enrolment. */
@RunWith(RobolectricTestRunner.class)
public class OldPlatformTest extends RemoteTestBase {

    /** Opens the old platform's classroom screen and picks a subject in its first dialog. */
    RemoteGaoDaActivity classroom(int item) {
        // The screen is opened with no intent and must show the subject list as its latest dialog
        // at once; that dialog is kept so a later one can be told apart from it.
        RemoteGaoDaActivity r = open(RemoteGaoDaActivity.class, null);
        AlertDialog subjects = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(subjects).clickOnItem(item);
        // The wait ends when the hours line has text, meaning the student's record loaded, or when
        // a different dialog that is not a ProgressDialog appears, such as the error for an
        // unknown student; a loading ProgressDialog shown in between does not end it.
        waitFor(() -> !text(r, R.id.remote_count_hours).isEmpty()
                || ShadowAlertDialog.getLatestAlertDialog() != subjects && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The screen is returned in either case, so the caller checks which outcome it got.
        return r;
    }

    @Test
    public void faceEnrolmentFromTheProfile() {
        // Enrolment runs once per platform version, student01 on version 1 and student02 on
        // version 2, and each run adds one face row.
        for (int version = 1; version <= 2; version++) {
            student(version == 1 ? "student01" : "student02", version);
            UserInfoActivity info = open(UserInfoActivity.class, null);
            // The profile's entry is found by its label, searched through the whole window, and
            // clicked.
            find(info.getWindow().getDecorView(), "人脸采集").performClick();
            CollectionFaceActivity face = (CollectionFaceActivity) follow(info);
            assertEquals("开始采集", text(face, R.id.start_collection));
            surface(face, R.id.collection_face);
            click(face, R.id.start_collection);
            // The success dialog is closed with its negative button; after that the button shows
            // the finished label and the screen is finishing.
            press("人脸特征采集成功！", AlertDialog.BUTTON_NEGATIVE);
            assertEquals("采集成功", text(face, R.id.start_collection));
            assertTrue(face.isFinishing());
        }
        assertEquals(2, table("faces").size());
        // Rows keep insertion order, so index 1 is student02's, which carries IC2.
        assertEquals(IC2, table("faces").get(1).getString("idcard"));
    }

    @Test
    public void oldPlatformClassroomChecksTheFaceTimesTheLessonAndUploads() {
        paidHours("student01", 24);
        // The face is stored on the server before the check compares against it; the
        // failing-comparison test leaves this step out.
        faceEnrolled(IC);
        student("student01", 1);
        // Item 0 of the subject dialog leads to subject 1, as the lesson URL below shows.
        RemoteGaoDaActivity r = classroom(0);
        assertEquals("审核状态: 通过", text(r, R.id.remote_stu_name));
        assertEquals("培训状态: 通过", text(r, R.id.remote_stu_type));
        assertEquals("有效时长: 620.0分钟", text(r, R.id.remote_count_hours));
        click(r, R.id.remote_start_btn);
        // The start button launches the face check, whose button shows the recognition label
        // rather than the enrolment one.
        CollectionFaceActivity face = (CollectionFaceActivity) next(r);
        assertEquals("开始识别", text(face, R.id.start_collection));
        surface(face, R.id.collection_face);
        click(face, R.id.start_collection);
        // A matching face goes on to the classroom and finishes the face screen.
        ClassRoomActivity room = (ClassRoomActivity) next(face);
        assertTrue(face.isFinishing());
        WebView web = room.findViewById(R.id.web_show_wv);
        assertEquals("http://web.app.example/lesson.html?idcard=" + IC + "&subject=1", shadowOf(web).getLastLoadedUrl());
        // a link to another site does not load in the lesson
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
        assertEquals("http://web.app.example/lesson.html?idcard=" + IC + "&subject=1", shadowOf(web).getLastLoadedUrl());
        surface(room, R.id.classRoomSurfaceView);
        // the lesson page starts lesson 1001; a photo goes up at once and every 3 minutes
        assertEquals("{'flag':'1','msg':'开始培训'}", call(bridge(web), "TrainStart", "1001"));
        // 181 seconds of looper time pass: the photo at the start and the one at 180 seconds make
        // two rows, and the clock reads 00:03:01.
        idle(181);
        waitFor(() -> table("photos").size() == 2);
        assertEquals("1001", table("photos").get(1).getString("itemcode"));
        // The second photo row counts 3 trained minutes.
        assertEquals("3", table("photos").get(1).getString("traintimes"));
        assertEquals("00:03:01", text(room, R.id.classRoom_timing));
        // ending: the minutes are capped by the clock's minutes since the start, under one here, so the server refuses
        click(room, R.id.right_btn);
        press("培训时长无效", AlertDialog.BUTTON_POSITIVE);
        assertTrue(room.isFinishing());
        // Records come back in table order, so the one the next visit uploads lands at index 3.
        assertEquals(3, records(IC, "1").size());
        // the next visit uploads the record saved at the last photo: 3 minutes, valid as the face was checked
        open(ClassRoomActivity.class, room.getIntent());
        toastSays("补传数据成功！");
        JSONObject rec = records(IC, "1").get(3);
        assertEquals("1001", rec.getString("itemcode"));
        assertEquals(3, rec.getIntValue("valid"));
    }

    @Test
    public void faceCheckGivesUpAfterSixFailedComparisons() {
        paidHours("student01", 24);
        // No face is enrolled for this student, so every comparison fails.
        student("student01", 1);
        // Item 1 picks another subject, whose audit status here differs from item 0's.
        RemoteGaoDaActivity r = classroom(1);
        assertEquals("审核状态: 未审核", text(r, R.id.remote_stu_name));
        click(r, R.id.remote_start_btn);
        CollectionFaceActivity face = (CollectionFaceActivity) next(r);
        surface(face, R.id.collection_face);
        click(face, R.id.start_collection);
        // After the failures the screen tells the student to enrol a face; its negative button
        // finishes the screen, with the label set for a retry.
        press("人脸比对不成功，请前去个人资料中进行人脸采集！", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("重新识别", text(face, R.id.start_collection));
        assertTrue(face.isFinishing());
        // A failed check starts no classroom.
        assertNull(shadowOf(face).getNextStartedActivity());
    }

    @Test
    public void withoutEnrolmentOrHoursThereIsNoClassroom() {
        // user01 has no student record on the server, so the classroom shows its error dialog
        // instead of hours.
        student("user01", 1);
        classroom(0);
        dialog("未查询到学员信息");
        // student02 is known but has no paid hours, so the total reads zero and starting is
        // refused.
        student("student02", 1);
        RemoteGaoDaActivity r = classroom(0);
        assertEquals("有效时长: 0.0分钟", text(r, R.id.remote_count_hours));
        click(r, R.id.remote_start_btn);
        dialog("购买学时不足，不能计时培训！");
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void trialClassroomStopsAfterTwoMinutes() {
        // The classroom is opened directly, with hand-made extras for subject 4, instead of
        // through the face check.
        Intent i = new Intent().putExtra("URL", "http://web.app.example/lesson.html?idcard=" + IC + "&subject=4")
                .putExtra("timingHours", "3600000").putExtra("subjects", "4").putExtra("isNotTryout", "1");
        student("student01", 1);
        ClassRoomActivity room = open(ClassRoomActivity.class, i);
        // Lesson 4001 is started straight through the bridge, without the page script.
        call(bridge(room.findViewById(R.id.web_show_wv)), "TrainStart", "4001");
        // At 119 seconds the screen is still open; two more seconds pass the two-minute mark and
        // bring the stop dialog.
        idle(119);
        assertFalse(room.isFinishing());
        idle(2);
        press("新用户试用完毕，请联系管理人员购买学时！", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(room.isFinishing());
        // The classroom surface is never created in this test, and no photo row exists.
        assertTrue(table("photos").isEmpty());
    }

    @Test
    public void remoteScreenListsTheRecordAndHandsTheRemainingMinutesToTheFaceCheck() {
        paidHours("student01", 24);
        student("student01", 1);
        // The subject comes from the intent and sets the title.
        RemoteActivity r = open(RemoteActivity.class, new Intent().putExtra("subjects", "4"));
        ListView list = r.findViewById(R.id.remote_listview);
        // The list fills once the server answers; the wait is for all 7 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("科四课堂", text(r, R.id.title_tv));
        // Row 4 is a map from one label to the subject's valid minutes, printed by its toString.
        assertEquals("{有效时长:=90.0分钟}", list.getAdapter().getItem(4).toString());
        click(r, R.id.remote_start_btn);
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent face = shadowOf(r).getNextStartedActivity();
        // The started intent is only inspected, never opened. Its hours extra is in milliseconds:
        // 1,440 − 90 = 1,350 minutes come to 81,000,000.
        assertEquals(CollectionFaceActivity.class.getName(), face.getComponent().getClassName());
        // 24 hours bought, 710 minutes trained in all: the paid minutes less subject 4's 90
        assertEquals((24 * 60 - 90) * 60000L, face.getLongExtra("hours", 0));
        assertEquals("4", face.getStringExtra("subjects"));
    }

    /**
     * Depth-first search from v for the first TextView, buttons included, whose text equals text;
     * contentEquals compares any CharSequence, styled text too. Returns null when nothing matches;
     * a view that is not a group skips the loop.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
