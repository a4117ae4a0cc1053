/*
 * Robolectric tests for remote training on the new platform: the classroom screen with each
 * subject's valid minutes, face sign-in on TrainSignActivity, the timed lesson in TrainActivity,
 * and TrainMainActivity, which combines sign-in and lesson. RemoteTestBase helpers seed the
 * stubbed server tables for paid hours, enrolled faces and training records, and idle(n) moves the
 * lesson timer on by n seconds, as the timing checks show. A sign-in click is followed by frame,
 * then page reads what the classroom page received; the lesson page starts timing by calling
 * TrainStart on the bridge, and uploads of time, photos and sign-out then reach the hidden web_js
 * page. Tests cover the full lesson, a too-short lesson, refused sign-ins, the daily four-hour
 * limit, the offer to pay and the camera's lifecycle.
 */
package com.evlerex.yunxing.remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.RemoteGaoNewDaActivity;
import com.evlerex.yunxing.activity.TrainActivity;
import com.evlerex.yunxing.activity.TrainMainActivity;
import com.evlerex.yunxing.activity.TrainSignActivity;
import com.evlerex.yunxing.camera.AndroidCamera;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** J27 new platform: RemoteGaoNewDa, sign-in, timed lesson and sign-out through html/classroom.html; TrainMainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteTestBase.FrameJpeg.class)
public class NewPlatformTest extends RemoteTestBase {
    /**
     * The classroom page loaded by the sign screen and by the hidden web_js view of both lesson
     * screens; the tests read the uploads from it.
     */
    static final String PAGE = "file:///android_asset/html/classroom.html";

    /** What RemoteGaoNewDa hands to TrainSignActivity. */
    static Intent signIntent(String subject) {
        // The data extra is a JSON string rather than bundle fields, so a test can change one
        // value by string replacement, as the refusal test does with the ID card.
        return new Intent().putExtra("data", new JSONObject().fluentPut("subject", subject).fluentPut("traintype", "1").fluentPut("idcard", IC)
                .fluentPut("commurl", Constants.VIDEO_URL).toJSONString());
    }

    /** Signs in with a face picture on TrainSignActivity; the page answers through jzjObj. */
    JSONObject signIn(TrainSignActivity sign) {
        // Checked first so that a sign screen which loaded another page fails before the click.
        assertEquals(PAGE, shadowOf((WebView) sign.findViewById(R.id.sign_url)).getLastLoadedUrl());
        click(sign, R.id.face_btn);
        frame();
        // frame comes after the click and before the page is read; the returned JSON is what the
        // classroom page received, and callers check its subject.
        return page(sign.findViewById(R.id.sign_url));
    }

    @Test
    public void newPlatformSignInTimedLessonPhotosAndSignOut() {
        // Paid hours and an enrolled face are what sign-in checks; the refusal test below leaves
        // out each in turn.
        paidHours("student01", 24);
        faceEnrolled(IC);
        student("student01", 2);
        RemoteGaoNewDaActivity r = open(RemoteGaoNewDaActivity.class, null);
        // Both subjects' minutes arrive asynchronously, so the wait needs both fields non-empty.
        waitFor(() -> !text(r, R.id.validtraintime).isEmpty() && !text(r, R.id.validtraintime4).isEmpty());
        // 620 minutes reach the subject 1 requirement, while 90 minutes for subject 4 do not.
        assertEquals("620分钟", text(r, R.id.validtraintime));
        assertEquals("达到", text(r, R.id.trianstatus));
        assertEquals("90分钟", text(r, R.id.validtraintime4));
        assertEquals("未达到", text(r, R.id.trianstatus4));
        // The timed start button appears only after the server's answer is shown, hence the
        // separate wait.
        waitFor(() -> r.findViewById(R.id.bn_trianing2).getVisibility() == View.VISIBLE);
        click(r, R.id.bn_trianing2);
        // Confirming the notice dialog opens the sign screen.
        press("温馨提示", AlertDialog.BUTTON_POSITIVE);
        TrainSignActivity sign = (TrainSignActivity) next(r);
        JSONObject data = JSON.parseObject(sign.getIntent().getStringExtra("data"));
        assertEquals(Constants.VIDEO_URL, data.getString("commurl"));
        assertEquals("1", signIn(sign).getString("subject"));
        toastSays("开始培训");
        // After the start toast the lesson screen opens.
        TrainActivity train = (TrainActivity) next(sign);
        WebView lesson = train.findViewById(R.id.web_show_wv), js = train.findViewById(R.id.web_js);
        // The lesson URL carries the ID card and the subject as query parameters.
        assertEquals("http://web.app.example/lesson.html?idcard=" + IC + "&subject=1", shadowOf(lesson).getLastLoadedUrl());
        assertEquals(PAGE, shadowOf(js).getLastLoadedUrl());
        // the server's classroom settings: timing starts with the lesson, time goes up each minute, a photo each 5 minutes
        call(bridge(lesson), "TrainStart", "1002");
        // Worked example: 60 seconds idled after TrainStart upload as 61, one more than idled, and
        // the total is kept in preferences under traindata with the value starting "61=".
        idle(60);
        JSONObject sent = page(js);
        assertEquals("1002", sent.getString("itemcode"));
        assertEquals("61", sent.getString("seconds"));
        toastSays("学时上传成功！");
        assertTrue(SharedPreferencesUtils.getStringValue(train, "traindata", "time").startsWith("61="));
        // 60 + 240 = 300 seconds reaches the five-minute photo, so a frame is fed and the page
        // gets the photo upload.
        idle(240);
        frame();
        page(js);
        toastSays("照片上传成功！");
        // Another 300 seconds brings the total to 600 and the second photo.
        idle(300);
        frame();
        page(js);
        idle(5);
        // 60 + 240 + 300 + 5 = 605 seconds idled show as 00:10:06, the same one-second lead, so
        // 606 is what sign-out sends.
        assertEquals("00:10:06", text(train, R.id.classRoom_timing));
        click(train, R.id.right_btn);
        // Leaving asks for confirmation, then a frame is taken for sign-out and the page receives
        // type 1 with the final seconds.
        press("您确定要退出培训吗?", AlertDialog.BUTTON_POSITIVE);
        frame();
        sent = page(js);
        assertEquals("606", sent.getString("seconds"));
        assertEquals("1", sent.getString("type"));
        toastSays("签退成功！");
        // Two photos, at 300 and 600 seconds; the new record counts its 606 seconds as 10 valid
        // minutes, dropping the part minute.
        assertEquals(2, table("photos").size());
        // Index 3 holds the record with this lesson's item code.
        JSONObject rec = records(IC, "1").get(3);
        assertEquals("1002", rec.getString("itemcode"));
        assertEquals(10, rec.getIntValue("valid"));
        // back to the classroom screen, which reads the subjects again
        giveBack(sign, train);
        giveBack(r, sign);
        // Back on the classroom screen the subjects are read again: 620 + 10 valid minutes gives
        // 630.
        waitFor(() -> "630分钟".equals(text(r, R.id.validtraintime)));
    }

    @Test
    public void aLessonUnderTheLeastTimeIsWarnedAndCountsNoValidTime() {
        paidHours("student01", 24);
        faceEnrolled(IC);
        student("student01", 2);
        // Opened straight from signIntent, without passing through the classroom screen.
        TrainSignActivity sign = open(TrainSignActivity.class, signIntent("4"));
        signIn(sign);
        TrainActivity train = (TrainActivity) next(sign);
        call(bridge(train.findViewById(R.id.web_show_wv)), "TrainStart", "4001");
        // 125 seconds make 2 minutes; leaving warns that a lesson under 10 minutes is invalid, and
        // the record keeps 2 minutes with 0 valid.
        idle(125);
        click(train, R.id.right_btn);
        press("单次培训小于10分钟，培训无效！", AlertDialog.BUTTON_POSITIVE);
        frame();
        page(train.findViewById(R.id.web_js));
        toastSays("签退成功！");
        JSONObject rec = records(IC, "4").get(1);
        assertEquals(2, rec.getIntValue("minutes"));
        assertEquals(0, rec.getIntValue("valid"));
    }

    @Test
    public void signInIsRefusedWithoutFaceOrHoursAndTheDailyLimitEndsTheLesson() {
        student("student01", 2);
        TrainSignActivity sign = open(TrainSignActivity.class, signIntent("1"));
        // No face is enrolled yet, so sign-in stops at the face toast.
        signIn(sign);
        toastSays("未采集人脸特征，请先在个人资料中采集人脸");
        faceEnrolled(IC2);
        student("student02", 2);
        Intent other = signIntent("1");
        // Replacing the ID card in the JSON string points the same intent at the second student,
        // who has a face but no paid hours.
        other.putExtra("data", other.getStringExtra("data").replace(IC, IC2));
        TrainSignActivity poor = open(TrainSignActivity.class, other);
        signIn(poor);
        toastSays("购买学时不足，不能计时培训");
        // Neither refused sign-in starts the lesson screen.
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertNull(shadowOf(poor).getNextStartedActivity());
        // 239 valid minutes today already: the first minute uploaded reaches the 4 hours
        faceEnrolled(IC);
        paidHours("student01", 24);
        // The record is dated today, so its 239 valid minutes count towards today's limit.
        table("trainRecords").add(new JSONObject().fluentPut("idcard", IC).fluentPut("subject", "4").fluentPut("minutes", 239).fluentPut("valid", 239)
                .fluentPut("date", java.time.LocalDate.now().toString()));
        student("student01", 2);
        TrainSignActivity again = open(TrainSignActivity.class, signIntent("1"));
        signIn(again);
        TrainActivity train = (TrainActivity) next(again);
        call(bridge(train.findViewById(R.id.web_show_wv)), "TrainStart", "1001");
        // After 60 seconds the upload brings the day to 240 minutes; the limit dialog's negative
        // button finishes the lesson screen.
        idle(60);
        page(train.findViewById(R.id.web_js));
        press("今日培训已达4小时，请签退", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(train.isFinishing());
    }

    @Test
    public void withoutHoursTheScreenOffersTrialAndPayInstead() {
        student("student01", 2);
        // No paid hours here, so the screen shows pay and hides the timed start.
        RemoteGaoNewDaActivity r = open(RemoteGaoNewDaActivity.class, null);
        waitFor(() -> r.findViewById(R.id.bn_pay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, r.findViewById(R.id.bn_trianing2).getVisibility());
        // The trial button reports too few hours instead of starting anything.
        click(r, R.id.bn_trianing);
        toastSays("购买学时不足,不能计时培训,请先充值！");
        click(r, R.id.bn_pay);
        // Pay opens the recharge screen.
        assertEquals(HoursRechargeActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hoursThatTheDurationsPassOfferToBuyMoreOnReturn() {
        // 11 hours are 660 minutes.
        paidHours("student01", 11);
        student("student01", 2);
        RemoteGaoNewDaActivity r = open(RemoteGaoNewDaActivity.class, null);
        waitFor(() -> r.findViewById(R.id.bn_trianing2).getVisibility() == View.VISIBLE);
        click(r, R.id.bn_trianing2);
        press("温馨提示", AlertDialog.BUTTON_POSITIVE);
        // both subjects' lessons pass the 660 minutes bought; back on the screen, it offers to buy more
        for (String[] lesson : new String[][] { { "1", "60" }, { "4", "600" } })
            table("trainRecords").add(new JSONObject().fluentPut("idcard", IC).fluentPut("subject", lesson[0]).fluentPut("minutes", lesson[1]).fluentPut("valid", lesson[1]));
        // receiveResult hands back the started sign screen's intent with result code 1, as on
        // return from training; the screen then reads the hours again and shows pay.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), 1, null);
        waitFor(() -> r.findViewById(R.id.bn_pay).getVisibility() == View.VISIBLE);
    }

    /** The lesson page: other sites and keys other than back stay with it, and its refresh runs on the UI thread. */
    static void lessonPage(WebView lesson) throws InterruptedException {
        String url = shadowOf(lesson).getLastLoadedUrl();
        // A link to another site is refused, so the last loaded URL stays the lesson's.
        shadowOf(lesson).getWebViewClient().shouldOverrideUrlLoading(lesson, "http://other.example/");
        assertEquals(url, shadowOf(lesson).getLastLoadedUrl());
        // A link that extends the lesson URL is loaded in the same view.
        shadowOf(lesson).getWebViewClient().shouldOverrideUrlLoading(lesson, url + "&page=2");
        assertEquals(url + "&page=2", shadowOf(lesson).getLastLoadedUrl());
        // Enter is not consumed, so the page itself gets it.
        assertFalse(keys(lesson).onKey(lesson, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // pageRefresh is called from a separate thread, as WebView bridge calls arrive off the UI
        // thread; the reload count is 0 after join and 1 after idle(0), so the bridge posts the
        // reload to the main looper instead of reloading at once.
        Thread page = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge(lesson), "pageRefresh"));
        page.start();
        page.join();
        assertEquals(0, shadowOf(lesson).getReloadInvocations());
        idle(0);
        assertEquals(1, shadowOf(lesson).getReloadInvocations());
    }

    /** After 4 hours the timer stops at the dialog that asks to sign out. */
    static void fourHours(android.app.Activity a) {
        // 4 * 3600 = 14400 seconds, the daily limit.
        idle(4 * 3600);
        dialog("已达到每天最大培训时长4小时，请点击确定上传当前培训学时。");
        String at = text(a, R.id.classRoom_timing);
        // The timer has stopped: 30 more seconds leave the timing text unchanged.
        idle(30);
        assertEquals(at, text(a, R.id.classRoom_timing));
    }

    @Test
    public void theLessonPageAndTheFourHourLimit() throws InterruptedException {
        String url = "http://web.app.example/lesson.html?idcard=" + IC + "&subject=1";
        // remoteUrl inside the datainfo JSON is enough for the screen to load the lesson page.
        TrainActivity train = open(TrainActivity.class, new Intent().putExtra("datainfo", new JSONObject().fluentPut("remoteUrl", url).toJSONString()));
        WebView lesson = train.findViewById(R.id.web_show_wv);
        assertEquals(url, shadowOf(lesson).getLastLoadedUrl());
        lessonPage(lesson);
        fourHours(train);
    }

    @Test
    public void trainMainTimesFromTheSignInWhenTheClassroomSaysSo() throws InterruptedException {
        // startTimingType 1 moves the start of timing to the sign-in.
        config().getJSONObject("classroom").put("startTimingType", 1);
        paidHours("student01", 24);
        faceEnrolled(IC);
        student("student01", 2);
        TrainMainActivity main = open(TrainMainActivity.class, signIntent("4"));
        WebView js = main.findViewById(R.id.web_js);
        click(main, R.id.face_btn);
        frame();
        page(js);
        idle(60);
        // No TrainStart is called, yet 60 seconds idled still upload as 61, so timing began at
        // sign-in.
        assertEquals("61", page(js).getString("seconds"));
        lessonPage(main.findViewById(R.id.web_show_wv));
        fourHours(main);
    }

    @Test
    public void trainMainSignsInAndLaterSignsOutTheSavedSession() {
        paidHours("student01", 24);
        faceEnrolled(IC);
        student("student01", 2);
        TrainMainActivity main = open(TrainMainActivity.class, signIntent("4"));
        WebView js = main.findViewById(R.id.web_js), lesson = main.findViewById(R.id.web_show_wv);
        assertEquals(PAGE, shadowOf(js).getLastLoadedUrl());
        click(main, R.id.face_btn);
        frame();
        page(js);
        // Sign-in hides the face button and loads the lesson page for the student and subject.
        assertEquals(View.GONE, main.findViewById(R.id.face_btn).getVisibility());
        assertEquals("http://web.app.example/lesson.html?idcard=" + IC + "&subject=4", shadowOf(lesson).getLastLoadedUrl());
        call(bridge(lesson), "TrainStart", "4002");
        idle(60);
        page(js);
        toastSays("学时上传成功！");
        // left without signing out: the sign-out screen sends the saved session
        TrainMainActivity out = open(TrainMainActivity.class, signIntent("4").putExtra("loginout", 1));
        // The loginout extra turns the face button into a sign-out button.
        assertEquals("签退", text(out, R.id.face_btn));
        click(out, R.id.face_btn);
        frame();
        JSONObject sent = page(out.findViewById(R.id.web_js));
        assertEquals("61", sent.getString("seconds"));
        assertEquals("1", sent.getString("type"));
        toastSays("签退成功！");
        // The saved sign-in is closed, and its 61 seconds are recorded as 1 minute.
        assertFalse(table("signins").get(0).getBooleanValue("open"));
        assertEquals(1, records(IC, "4").get(1).getIntValue("minutes"));
    }

    /** TrainMainActivity's rear camera and pages: frame size, surface, frame thread, keys. */
    @Test
    public void trainMainCameraFollowsItsSurfaceAndPagesTakeKeys() throws Exception {
        student("student01", 2);
        TrainMainActivity main = open(TrainMainActivity.class, signIntent("4"));
        AndroidCamera cam = AndroidCamera.getBehind();
        // field reads the wrapper's private camera object so its shadow can be checked.
        Camera hw = (Camera) field(cam, "mCamera");
        // no 1280-wide preview here: photos and frames take the camera's own preview size
        Camera.Size preview = hw.getParameters().getPreviewSize();
        // The camera offers no 1280-wide preview, so picture size equals preview size.
        assertEquals(preview.width + "x" + preview.height, cam.getPictureSize().width + "x" + cam.getPictureSize().height);
        surface(main, R.id.classRoomSurfaceView);
        assertTrue(shadowOf(hw).isPreviewing());
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) main.findViewById(R.id.classRoomSurfaceView)).getFakeSurfaceHolder();
        // Iterating a copy keeps a callback that removes itself during the loop from causing a
        // ConcurrentModificationException.
        for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceDestroyed(h);
        assertFalse(shadowOf(hw).isPreviewing());
        // typing goes on to the page, and back with no history to the screen
        WebView js = main.findViewById(R.id.web_js);
        // Without history, Back is not consumed by the page and goes on to the activity.
        shadowOf(js).setCanGoBack(false);
        for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_BACK }) {
            assertFalse(keys(js).onKey(js, key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        // one back press with history steps back one page
        WebView common = new WebView(main);
        main.showCommonWebView(common);
        shadowOf(common).setCanGoBack(true);
        // A down and an up make one press, which goes back exactly once.
        keys(common).onKey(common, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys(common).onKey(common, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(common).getGoBackInvocations());
        // closing the camera ends its frame thread
        cam.setFrameDataListener(0, 0, (data, size) -> { });
        // Setting a frame listener gives the camera a frame thread to read here.
        Thread frames = (Thread) field(cam, "frameHandler");
        cam.exit(null);
        // The join is bounded at 2000 ms so a thread that never ends fails the check instead of
        // hanging the test.
        frames.join(2000);
        assertFalse(frames.isAlive());
    }
}
