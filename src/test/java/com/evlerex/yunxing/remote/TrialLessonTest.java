/*
 * Drives the trial-lesson screen and checks its limit of three minutes. lesson waits for the
 * screen's WebView to be given the trial page. play then fetches that page and runs its first
 * onclick handler, which starts the count. The tests move time on with idle and read the counter
 * label. One test runs a trial to its end and sees a second visit refused; the other pauses midway
 * and sees the watched seconds carried to the next visit.
 */
package com.evlerex.yunxing.remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.RemoteGaoNewDaActivity;
import com.evlerex.yunxing.activity.TrainTrySeeActivity;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J28 trial lesson [5013]: three minutes in all, kept across visits, then only the way to recharge. */
@RunWith(RobolectricTestRunner.class)
public class TrialLessonTest extends RemoteTestBase {

    WebView lesson(TrainTrySeeActivity t) {
        WebView w = t.findViewById(R.id.web_show_wv);
        waitFor(() -> shadowOf(w).getLastLoadedUrl() != null);
        assertEquals("http://web.app.example/trysee.html", shadowOf(w).getLastLoadedUrl());
        return w;
    }

    /** Presses the control of the page that the screen loaded: its onclick runs in the page with the screen's jzjObj. Gives the page. */
    String play(WebView w) throws Exception {
        // The shadow WebView only records what it is given and runs no page, so the HTML is
        // fetched again from the same URL to find the control; only the first onclick value, up to
        // its closing quote, is used.
        String page = new String(new URL(shadowOf(w).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("onclick=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        run(w, page, m.group(1));
        return page;
    }

    @Test
    public void trialFromTheClassroomEndsAfterThreeMinutesAndIsNotGivenAgain() throws Exception {
        student("student02", 2);
        RemoteGaoNewDaActivity r = open(RemoteGaoNewDaActivity.class, null);
        waitFor(() -> r.findViewById(R.id.bn_trysee).getVisibility() == View.VISIBLE);
        click(r, R.id.bn_trysee);
        TrainTrySeeActivity t = (TrainTrySeeActivity) next(r);
        WebView w = lesson(t);
        String page = play(w);
        // At 179 seconds the label already reads 00:03:00, yet the page is not stopped; the next
        // second loads javascript:disposeVideo(), which the test then runs in the page itself.
        idle(179);
        assertEquals("00:03:00", text(t, R.id.classRoom_timing));
        idle(1);
        assertEquals("javascript:disposeVideo()", shadowOf(w).getLastLoadedUrl());
        run(w, page, "disposeVideo()");
        press("试看时间结束，开启远程课堂请先充值", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HoursRechargeActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());
        // The used trial outlives the finished screen: a fresh one is refused and never loads its
        // page.
        TrainTrySeeActivity again = open(TrainTrySeeActivity.class, null);
        press("您已经试看过了，不能重复试看，开启远程课堂请先充值。", AlertDialog.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
        assertNull(shadowOf((WebView) again.findViewById(R.id.web_show_wv)).getLastLoadedUrl());
    }

    @Test
    public void trialTimeAlreadySeenCountsOnTheNextVisit() throws Exception {
        student("student02", 2);
        TrainTrySeeActivity t = open(TrainTrySeeActivity.class, null);
        WebView w = lesson(t);
        play(w);
        idle(60);
        call(bridge(w), "TrainPause", "", "1");
        idle(60);
        // With 60 seconds played and 60 paused, the label shows 00:01:01, so paused time is not
        // counted.
        assertEquals("00:01:01", text(t, R.id.classRoom_timing));
        TrainTrySeeActivity next = open(TrainTrySeeActivity.class, null);
        play(lesson(next));
        // The 61 carried seconds plus 118 make 179, still under three minutes; two more pass the
        // limit.
        idle(118);
        assertFalse(next.isFinishing());
        idle(2);
        dialog("试看时间结束，开启远程课堂请先充值");
    }
}
