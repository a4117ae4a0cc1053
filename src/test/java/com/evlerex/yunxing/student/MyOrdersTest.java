/*
 * Tests the student's lesson orders screen, reached from item 1 of the home grid, with its waiting
 * and finished tabs. A cancelled waiting order must vanish from the list and give its place back
 * in the coach's schedule, read through slotPlaces on a DutyActivity opened for coach C001 and
 * subject 2. Rating a finished lesson goes through StudentCoachCommentActivity, whose result the
 * test feeds back to the orders screen by hand before checking the row, and the stored comment
 * must reopen locked. Further tests page through twenty added orders after a failed pull, refuse
 * short, empty and stale requests, and store a comment from CommentActivty that the server list
 * and the coach rating then reflect.
 */
package com.evlerex.yunxing.student;

import static com.evlerex.yunxing.student.BookLessonTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.TrainOrder;
import com.evlerex.yunxing.student.activity.CommentActivty;
import com.evlerex.yunxing.student.activity.DutyActivity;
import com.evlerex.yunxing.student.activity.StudentCoachCommentActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.StudentOrderHistoryActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J15: my orders, cancelling a waiting one and rating the coach of a finished one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTestBase {

    /**
     * Every test but the last starts here as student01; the orders screen is the activity follow
     * finds after the grid click.
     */
    private Activity history() {
        login("student01", "123456");
        StudentMainActivity home = open(StudentMainActivity.class, null);
        clickItem((AdapterView<?>) home.findViewById(R.id.main_mgv), 1);
        Activity orders = follow(home);
        assertTrue(orders instanceof StudentOrderHistoryActivity);
        return orders;
    }

    private static void showHistory(Activity orders) {
        orders.findViewById(R.id.order_train_history_rb).performClick();
        // Three rows are student01's finished lessons before any test adds more, so this also
        // waits for the tab's first load.
        waitFor(() -> count(orders, R.id.train_history_plv) == 3);
    }

    private Activity comment(Activity orders, int i) {
        // Row i of the finished list; its action button reads 评论 before rating and 查看评论 after, and
        // both open the same comment screen.
        row(list(orders, R.id.train_history_plv), i).findViewById(R.id.item_order_history_action_btn).performClick();
        Activity c = follow(orders);
        assertTrue(c instanceof StudentCoachCommentActivity);
        return c;
    }

    /**
     * Read-only means both a disabled comment box and a hidden submit button; either one alone
     * does not count as locked.
     */
    private static boolean locked(Activity c) {
        return !c.findViewById(R.id.coach_comment_comment_edt).isEnabled()
                && c.findViewById(R.id.coach_comment_btn).getVisibility() == View.GONE;
    }

    private static String slotPlaces(Activity duty, int day) {
        // Day row day, first slot of its container; its remaining-places label reads like 1人.
        View slot = ((android.view.ViewGroup) row(list(duty, R.id.duty_day_lv), day).findViewById(R.id.item_day_duty_container_ll)).getChildAt(0);
        return ((android.widget.TextView) slot.findViewById(R.id.item_day_duty_item_remain_amount_tv)).getText().toString();
    }

    private Activity duty() {
        // Coach C001 and subject 2 match the seeded waiting order, so its booked slot is the one
        // slotPlaces reads.
        Intent i = new Intent().putExtra("coachid", "C001").putExtra("schoolcode", "NM4050000000000040").putExtra("subject", "2");
        Activity d = open(DutyActivity.class, i);
        // More than one day row is needed because slotPlaces reads day 1, the second row.
        waitFor(() -> count(d, R.id.duty_day_lv) > 1);
        return d;
    }

    @Test
    public void cancelAWaitingOrderAndRateTheCoachOfAFinishedOne() {
        Activity orders = history();
        waitFor(() -> count(orders, R.id.train_waiting_plv) == 1);
        ListView waiting = list(orders, R.id.train_waiting_plv);
        assertEquals("待付款", rowText(waiting, 0, R.id.item_order_waiting_status_tv));
        // Before cancelling, day 1's first slot has 1 place left and afterwards 2, so the cancel
        // returned the booked place.
        assertEquals("1人", slotPlaces(duty(), 1));
        row(waiting, 0).findViewById(R.id.item_order_waiting_action_btn).performClick();
        // The list must reach 0 as well as the toast appearing, so a cancel that toasts without
        // reloading fails.
        waitFor(() -> toast().equals("取消成功") && count(orders, R.id.train_waiting_plv) == 0);
        assertEquals("2人", slotPlaces(duty(), 1));

        showHistory(orders);
        ListView his = list(orders, R.id.train_history_plv);
        assertEquals("评论", ((android.widget.Button) row(his, 1).findViewById(R.id.item_order_history_action_btn)).getText().toString());
        Activity c = comment(orders, 1);
        assertEquals("王教练", text(c, R.id.coach_comment_coachname_tv));
        // Runs posted work so the comment screen has loaded before the not-locked check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(locked(c));
        ((RatingBar) c.findViewById(R.id.coach_comment_skill_rtb)).setRating(4);
        ((RatingBar) c.findViewById(R.id.coach_comment_attitude_rtb)).setRating(5);
        ((RatingBar) c.findViewById(R.id.coach_comment_health_rtb)).setRating(3);
        ((EditText) c.findViewById(R.id.coach_comment_comment_edt)).setText("倒车入库讲得很细");
        c.findViewById(R.id.coach_comment_btn).performClick();
        waitFor(() -> toast().equals("评价成功") && locked(c));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The start intent the orders screen made is paired with the comment screen's own result,
        // and only after this delivery must row 1 read 查看评论 with the comment text.
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("查看评论", ((android.widget.Button) row(his, 1).findViewById(R.id.item_order_history_action_btn)).getText().toString());
        assertEquals("倒车入库讲得很细", rowText(his, 1, R.id.item_order_history_comment_tv));

        // opened again, the stored comment comes back locked
        Activity again = comment(orders, 1);
        waitFor(() -> locked(again));
        assertEquals("倒车入库讲得很细", text(again, R.id.coach_comment_comment_edt));
        // Skill comes back as the 4 given, so the ratings are restored as well as the text.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.coach_comment_skill_rtb)).getRating(), 0);
    }

    @Test
    public void aPullUpThatFailsIsAskedForAgain() {
        // ten more waiting and ten more finished lessons make a second page of each
        for (int i = 0; i < 10; i++) {
            // Each JSON round trip makes a separate copy of seeded row 3 (waiting) or row 1
            // (finished) with a new orderid, W0 to W9 and H0 to H9.
            table("orders").add(JSON.parseObject(table("orders").get(3).toJSONString()).fluentPut("orderid", "W" + i));
            table("orders").add(JSON.parseObject(table("orders").get(1).toJSONString()).fluentPut("orderid", "H" + i));
        }
        Activity orders = history();
        // Ten is a full first page: waiting now has 11 orders and finished 13, so each tab has a
        // second page to fetch.
        waitFor(() -> count(orders, R.id.train_waiting_plv) == 10);
        orders.findViewById(R.id.order_train_history_rb).performClick();
        waitFor(() -> count(orders, R.id.train_history_plv) == 10);
        PullToRefreshListView waiting = orders.findViewById(R.id.train_waiting_plv), his = orders.findViewById(R.id.train_history_plv);
        // The saved port is put back below; System.setProperty throws on a null value, so the test
        // needs http.proxyPort to be set already.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the server can't be reached
        waiting.pull(false);
        his.pull(false);
        // Both failed pulls must end their refresh before the port is restored, or a pull could
        // still reach the server.
        waitFor(() -> !waiting.isRefreshing() && !his.isRefreshing());
        System.setProperty("http.proxyPort", port);
        waiting.pull(false);
        // Repeating the pull now fetches the second pages: 10 + 1 waiting, then 10 + 3 finished.
        waitFor(() -> count(orders, R.id.train_waiting_plv) == 11);
        his.pull(false);
        waitFor(() -> count(orders, R.id.train_history_plv) == 13);
    }

    @Test
    public void commentRulesAndRefusals() {
        Activity orders = history();
        showHistory(orders);
        // a comment with a reply is shown locked with the reply
        Activity old = comment(orders, 2);
        waitFor(() -> locked(old));
        assertEquals("继续加油", text(old, R.id.coach_comment_reply_tv));
        assertEquals(View.VISIBLE, old.findViewById(R.id.coach_comment_reply_ll).getVisibility());
        // too short a comment is refused on the device and nothing is stored
        Activity c = comment(orders, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) c.findViewById(R.id.coach_comment_comment_edt)).setText("很好");
        c.findViewById(R.id.coach_comment_btn).performClick();
        assertEquals("评论内容不能太短哦", toast());
        ((EditText) c.findViewById(R.id.coach_comment_comment_edt)).setText("");
        c.findViewById(R.id.coach_comment_btn).performClick();
        assertEquals("评论内容不能为空", toast());
        // A fresh comment screen for row 1 must still be editable, which shows neither refused
        // submit stored a comment.
        Activity c2 = comment(orders, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(locked(c2));

        // a second screen still lists the order cancelled in the first: the server refuses
        Activity stale = open(StudentOrderHistoryActivity.class, null);
        waitFor(() -> count(orders, R.id.train_waiting_plv) == 1 && count(stale, R.id.train_waiting_plv) == 1);
        ListView w = list(orders, R.id.train_waiting_plv);
        row(w, 0).findViewById(R.id.item_order_waiting_action_btn).performClick();
        waitFor(() -> toast().equals("取消成功"));
        // Row 0 of the stale list is the order already cancelled on the first screen.
        row(list(stale, R.id.train_waiting_plv), 0).findViewById(R.id.item_order_waiting_action_btn).performClick();
        waitFor(() -> toast().equals("该预约已无法取消"));
    }

    @Test
    public void olderCommentScreenStoresAndShowsTheComment() {
        login("student01", "123456");
        // Reads the finished orders straight from the server, so the id is that of the first
        // finished lesson.
        String id = finishedOrders().get(0).getOrderid();
        Activity c = open(CommentActivty.class, new Intent().putExtra("orderID", id));
        ((EditText) c.findViewById(R.id.comment_school)).setText("科目三路考");
        c.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> toast().equals("评论成功") && c.isFinishing());
        Activity again = open(CommentActivty.class, new Intent().putExtra("orderID", id));
        // Reopened for the same order, the screen shows the stored text and hides the commit
        // button.
        waitFor(() -> again.findViewById(R.id.comment_ll).getVisibility() == View.VISIBLE);
        assertEquals("科目三路考", text(again, R.id.comment__tv));
        assertEquals(View.GONE, again.findViewById(R.id.bt_commit).getVisibility());
        // The server's own list now returns the comment for that order.
        assertEquals("科目三路考", finishedOrders().get(0).getComment());
        // its empty ratings count none: the coach keeps the stars of the one rated comment (5, 5, 4: 4.7, shown in half stars)
        assertEquals(4.5f, ((RatingBar) duty().findViewById(R.id.item_coach_score_calendar_rtb)).getRating(), 0);
    }

    @SuppressWarnings("unchecked")
    private List<TrainOrder> finishedOrders() {
        // Request 3055 takes the uid, the logged-in user's school code and 1, so this runs only
        // after login; the result bean needs an unchecked cast to the order list.
        return (List<TrainOrder>) send(3055, "student01", StaticUserManager.getUser(null).getStuApp().getSchoolcode(), "1").getmResultBean();
    }
}
