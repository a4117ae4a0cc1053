/*
 * Drives the student's purchase of training hours through Robolectric. The three helpers run in
 * order: recharge opens the recharge page from the home grid and accepts its notice; pay picks a
 * payment way, enters 12 hours and returns the payment page intent the button started; recheck
 * hands result code 20 back to the recharge page and expects it to ask the server again and stay
 * open. The WeChat and Alipay pages are built from that intent and driven by feeding URLs to their
 * WebViewClient, while find and dialog locate showing dialogs among those ShadowDialog recorded.
 * Rows added with table are seen by later server calls, which is how the history test places a
 * paid purchase beside the unpaid one. The last tests cover refusals: empty or already-bought
 * hours, an account without a student app, an order the server does not know, and a refused
 * recharge detail.
 */
package com.evlerex.yunxing.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.bean.OrderItem;
import com.evlerex.yunxing.bean.TrainOrders;
import com.evlerex.yunxing.student.activity.AliPayActivity;
import com.evlerex.yunxing.student.activity.HisHoursRechargeActivity;
import com.evlerex.yunxing.student.activity.HourRechargeWxPayActivity;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.student.activity.HoursRechargeAliPayActivity;
import com.evlerex.yunxing.student.activity.HoursRechargePayActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J19: buying training hours; the payment stand-ins answer unpaid, so purchases stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyHoursTest extends AppTestBase {

    /** 学时充值 on the student home, then the notice read and confirmed. */
    private HoursRechargeActivity recharge(String uid) {
        login(uid, "123456");
        Activity main = open(StudentMainActivity.class, null);
        AdapterView<?> grid = main.findViewById(R.id.main_mgv);
        // Position 3 of the home grid is the recharge entry; the cast on the next line fails with
        // ClassCastException if the click starts any other screen.
        grid.performItemClick(null, 3, 3);
        HoursRechargeActivity a = (HoursRechargeActivity) follow(main);
        // Empties the queue of for-result starts made so far, so the peek in pay can only see the
        // start made by the recharge button; the loop condition itself removes each entry.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // drop the earlier starts
        }
        // The notice is the latest dialog once the page is open; pressing ok with the box unticked
        // must only raise the toast, and the second press after ticking must close it.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.bn_ok).performClick();
        assertEquals("请先选择确认阅读用户充值须知", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.cb)).setChecked(true);
        notice.findViewById(R.id.bn_ok).performClick();
        assertFalse(notice.isShowing());
        // Returns only after the money field reads 120元, the amount the Alipay test later finds in
        // the payment URL for 12 hours.
        waitFor(() -> "120元".equals(text(a, R.id.recharge_hour_money)));
        return a;
    }

    /**
     * Waits with peek, which leaves the start queued, then takes it with getNext, which removes
     * it, so a later getNextStartedActivityForResult gives null unless something else was started;
     * radio is the view id of the payment way.
     */
    private Intent pay(HoursRechargeActivity a, int radio) {
        a.findViewById(radio).performClick();
        ((TextView) a.findViewById(R.id.recharge_hour_long)).setText("12");
        a.findViewById(R.id.recharge_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The shown dialog holding the view id, or the alert with the title. */
    private static Dialog dialog(int id, String title) {
        // Polls until a match shows, then searches again and returns the first showing match in
        // the order ShadowDialog recorded the dialogs.
        waitFor(() -> find(id, title) != null);
        return find(id, title);
    }

    private static Dialog find(int id, String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A non-zero id matches any dialog containing that view and ignores title, which may
            // then be null; id 0 matches only an AlertDialog whose title text equals title, so
            // title must be non-null there, and the concatenation makes a missing dialog title
            // compare as the text null instead of throwing.
            if (d.isShowing() && (id != 0 ? d.findViewById(id) != null
                    : d instanceof AlertDialog && title.equals("" + shadowOf((AlertDialog) d).getTitle()))) {
                return d;
            }
        }
        return null;
    }

    /** The user says it is paid: the page asks the server again (allotTimeInfo), which finds no paid hours (flag 0), so it stays. */
    private static void recheck(HoursRechargeActivity a, Intent page) {
        // Code 20 is the result the WeChat and Alipay pages set when the user confirms payment,
        // delivered here against the very intent pay returned.
        shadowOf(a).receiveResult(page, 20, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Waiting for the ProgressDialog to hide means the server has answered before isFinishing
        // is checked.
        waitFor(() -> !loading.isShowing());
        assertFalse(a.isFinishing());
    }

    private static String cell(ListView lv, int i, int id) {
        // Data item i sits at adapter position i plus the header count, so callers pass data
        // indexes; passing null as convertView asks the adapter for a new row view.
        return ((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
    }

    /** The purchase history (3091), newest first. */
    private static ListView history(Activity his) {
        // The PullToRefresh wrapper holds the real ListView; waiting only until an adapter is set
        // says nothing about how many rows it has.
        ListView list = ((PullToRefreshListView) his.findViewById(R.id.train_waiting_plv)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private ListView historyFrom(Activity recharge) {
        // The history button on the recharge page starts the screen that follow returns, checked
        // on the next lines before its list is read.
        recharge.findViewById(R.id.right_btn_his).performClick();
        Activity his = follow(recharge);
        assertTrue(his instanceof HisHoursRechargeActivity);
        return history(his);
    }

    @Test
    public void unpaidPurchaseFromWeChatIsPaidFromHistoryAndStaysUnpaid() {
        HoursRechargeActivity a = recharge("student02");
        Intent page = pay(a, R.id.weixin_radio);
        assertEquals(HourRechargeWxPayActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The WeChat way starts HourRechargeWxPayActivity with a result-page URL carrying an
        // out_trade_no, unlike Alipay, whose URL carries the money and hours.
        assertTrue(url, url.startsWith("http://pay.app.example/pay/hsjx/pay/result.shtml?out_trade_no="));

        // The payment page is created from the captured intent, so it reads the same url extra
        // checked above.
        Activity wx = open(HourRechargeWxPayActivity.class, page);
        WebView web = wx.findViewById(R.id.wv_pay_h5);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://pay.app.example/pay", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // the cashier goes on to WeChat's page, which hands over to WeChat: one result dialog
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        // distinct() drops a dialog recorded twice, so a count of 1 checks that the two overrides
        // together open only one result dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_wechat_success) != null).distinct().count());
        // back in the app the user says it is paid
        dialog(R.id.tv_wechat_success, null).findViewById(R.id.tv_wechat_success).performClick();
        assertEquals(20, shadowOf(wx).getResultCode());
        assertTrue(wx.isFinishing());

        recheck(a, page);

        // hours bought earlier, recorded as paid by test code (payments here stay unpaid), are listed after it
        table("purchases").add(JSON.parseObject("{'uid':'student02','id':'P1','amount':'24','pay_fee':'240','trade_status':'2','create_time':'2024-01-01 10:00:00'}"));
        ListView list = historyFrom(a);
        // Two rows: the 12-hour purchase, already recorded though never paid, and P1.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("12小时", cell(list, 0, R.id.item_hours_business_len));
        assertEquals("120元", cell(list, 0, R.id.item_hours_business_money));
        assertEquals("微信支付", cell(list, 0, R.id.item_hours_business_person));
        assertEquals("交易创建,未付款", cell(list, 0, R.id.item_hours_business_status));
        // Raw positions 1 and 2 here are data rows 0 and 1 as cell counts them, which holds with
        // exactly one header view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_hours_business_btn).getVisibility());
        assertEquals("24小时", cell(list, 1, R.id.item_hours_business_len));
        assertEquals("240元", cell(list, 1, R.id.item_hours_business_money));
        assertEquals("交易成功", cell(list, 1, R.id.item_hours_business_status));
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_hours_business_btn).getVisibility());

        // 付款 opens 充值详情 for that purchase; Alipay answers unpaid and the server adds no purchase
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_hours_business_btn).performClick();
        // The list's context is the history activity, whose started 充值详情 screen follow returns.
        HoursRechargePayActivity p = (HoursRechargePayActivity) follow((Activity) list.getContext());
        assertEquals("12小时", text(p, R.id.recharge_hours));
        assertEquals("120元", text(p, R.id.recharge_money));
        // Waits for the latest dialog, the page's loading one, to hide before paying.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        p.findViewById(R.id.rechargezfbpay).performClick();
        // PayTask.payV2 answers resultStatus 6001 for every order, which this page reports as
        // 支付失败.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh history screen still lists the same two rows with row 0 unpaid, so the failed
        // payment neither added a purchase nor changed its status.
        ListView again = history(open(HisHoursRechargeActivity.class, null));
        assertEquals(2, again.getAdapter().getCount() - again.getHeaderViewsCount());
        assertEquals("交易创建,未付款", cell(again, 0, R.id.item_hours_business_status));
    }

    @Test
    public void alipayPageComesBackUnpaid() {
        HoursRechargeActivity a = recharge("student02");
        Intent page = pay(a, R.id.zhifub_radio);
        assertEquals(HoursRechargeAliPayActivity.class.getName(), page.getComponent().getClassName());
        // The Alipay way sends the 120 money, the 12 hours, the body and the uid in its URL
        // instead of a trade number.
        assertEquals("http://pay.app.example/pay/hsjx/pay/wapcreate.shtml?tradeway=2&money=120&hours=12&body=学时充值&uid=student02",
                page.getStringExtra("url"));
        Activity ali = open(HoursRechargeAliPayActivity.class, page);
        WebView web = ali.findViewById(R.id.wv_pay_h5);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // a step within the cashier page asks for no result yet
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.app.example/pay/hsjx/pay/cashier.shtml"));
        assertNull(find(R.id.tv_wechat_success, null));
        // the cashier page goes on to Alipay: the stand-in takes it over and answers unpaid
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay?no=1"));
        dialog(R.id.tv_wechat_success, null).findViewById(R.id.tv_wechat_success).performClick();
        assertEquals(20, shadowOf(ali).getResultCode());
        recheck(a, page);
    }

    @Test
    public void refusalsBeforePayment() {
        // hours already paid: the notice closes the page
        paidHours("student01", 24);
        HoursRechargeActivity paid = recharge("student01");
        // Pressing recharge with the hours field empty must only toast 充值学时不能为空.
        paid.findViewById(R.id.recharge_btn).performClick();
        assertEquals("充值学时不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) paid.findViewById(R.id.recharge_hour_long)).setText("2");
        paid.findViewById(R.id.recharge_btn).performClick();
        ((AlertDialog) dialog(0, "您已经购买过学时，请点击远程课堂开始学习理论吧！")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons dispatch their click through a Handler message, so the main looper
        // is run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.isFinishing());
        // Null proves no payment page was started, since recharge emptied the queue earlier.
        assertNull(shadowOf(paid).getNextStartedActivityForResult());

        // an account without a student app is refused with the server's message
        HoursRechargeActivity none = recharge("user01");
        ((TextView) none.findViewById(R.id.recharge_hour_long)).setText("2");
        none.findViewById(R.id.recharge_btn).performClick();
        ((AlertDialog) dialog(0, "请先绑定学员")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(none).getNextStartedActivityForResult());
    }

    /** The seeded order waiting for payment (coach C001, subject 2, C1), as a screen hands it over. */
    private TrainOrders waitingOrder() {
        // Copies the orderid of seeded orders row 3 so the server finds that order; school name,
        // price and licence code are what the page shows below.
        TrainOrders order = new TrainOrders();
        order.setId(table("orders").get(3).getString("orderid"));
        order.setSchoolName("示例第一驾校");
        order.setPrice("150");
        OrderItem item = new OrderItem();
        item.setTrainClass("2");
        item.setLicenceCode("C1");
        order.setmOrderItem(new ArrayList<>(List.of(item)));
        return order;
    }

    @Test
    public void lessonOrderPaymentByAlipayIsUnpaid() {
        login("student01", "123456");
        TrainOrders order = waitingOrder();
        AliPayActivity a = open(AliPayActivity.class, new Intent().putExtra("order", order).putExtra("paystatus", "0"));
        assertEquals("示例第一驾校", text(a, R.id.alipay_school));
        assertEquals("150元", text(a, R.id.product_price));
        assertEquals("C1", text(a, R.id.alipay_licencecode));
        // The labels are filled at once from the extra; the Alipay button is checked only after
        // the loading dialog hides.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.zfbpay).getVisibility());
        a.findViewById(R.id.zfbpay).performClick();
        // Same unpaid answer as on the recharge detail: the order page also toasts 支付失败.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // an order the server does not know: no sign, no pay buttons
        TrainOrders gone = new TrainOrders();
        // Id 1 matches no seeded order, and the item list is empty rather than null.
        gone.setId("1");
        gone.setmOrderItem(new ArrayList<>());
        AliPayActivity b = open(AliPayActivity.class, new Intent().putExtra("order", gone).putExtra("paystatus", "0"));
        // The WeChat button is checked right after, without waiting, so both buttons must be
        // hidden by the same reply.
        waitFor(() -> b.findViewById(R.id.zfbpay).getVisibility() == View.GONE);
        assertEquals(View.GONE, b.findViewById(R.id.wxpay).getVisibility());
    }

    @Test
    public void hoursRechargePayRefusedHidesPayment() {
        // refused for an account without a student app: message shown, pay buttons hidden
        login("user01", "123456");
        HoursRechargePayActivity b = open(HoursRechargePayActivity.class,
                new Intent().putExtra("hours", "6").putExtra("money", "60").putExtra("id", "-1"));
        // The toast is read only after the button hides, which ties it to the server's reply.
        waitFor(() -> b.findViewById(R.id.rechargezfbpay).getVisibility() == View.GONE);
        assertEquals("充值信息有误", ShadowToast.getTextOfLatestToast());
    }
}
