/*
 * Robolectric tests for the notice list, the help topic list and the customer-service screen,
 * driven through the account base class's open, follow, waitFor, text and click helpers. The
 * notice test pages the pull-to-refresh list forwards and then back, and reads rows through cell,
 * which skips the list's header views. The help test follows one topic to the web screen and
 * checks that the loaded asset exists and mentions that topic. The customer-service test fills the
 * shared ads list before its screen opens, then checks the numbers shown and the call intent a tap
 * starts.
 */
package com.evlerex.yunxing.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.account.AccountTestBase;
import com.evlerex.yunxing.activity.AdActivity;
import com.evlerex.yunxing.activity.CustomerServiceActivity;
import com.evlerex.yunxing.activity.FunctionIntroActivity;
import com.evlerex.yunxing.activity.SystemMsgActivity;
import com.evlerex.yunxing.bean.TopAds;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.List;

/** J9 notices, J10 help pages and customer service. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndHelpTest extends AccountTestBase {

    /**
     * Adapter positions count header views first, so a data position is shifted by
     * getHeaderViewsCount: with one header, pos 0 asks the adapter for position 1. A null
     * convertView makes the adapter inflate a fresh row.
     */
    private static String cell(ListView lv, int pos, int id) {
        return ((TextView) lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void noticesArePagedAndRefreshed() {
        SystemMsgActivity a = open(SystemMsgActivity.class, null);
        PullToRefreshListView plv = a.findViewById(R.id.head_foot_plv);
        ListView lv = plv.getRefreshableView();
        // The adapter is only set once the first page has arrived, so counting before this wait
        // would throw on a null adapter.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(11, lv.getAdapter().getCount()); // the header row and 10 notices
        assertEquals("系统通知", cell(lv, 0, R.id.item_msg_title_tv));
        assertEquals("消息来自：云行", cell(lv, 0, R.id.item_msg_sender_tv));
        assertEquals(LocalDate.now().minusDays(1) + " 09:00", cell(lv, 0, R.id.item_msg_time_tv));
        // pull(false) ends with one more row, taking the count from 11 to 12, and the added notice
        // sits at data position 10.
        plv.pull(false);
        waitFor(() -> lv.getAdapter().getCount() == 12 && !plv.isRefreshing());
        assertEquals("第9期学车提示", cell(lv, 10, R.id.item_msg_title_tv));
        // pull(true) brings the count back to 11, with the first notice again at position 0.
        plv.pull(true);
        waitFor(() -> lv.getAdapter().getCount() == 11 && !plv.isRefreshing());
        assertEquals("系统通知", cell(lv, 0, R.id.item_msg_title_tv));
    }

    @Test
    public void helpTopicOpensItsLocalPage() throws Exception {
        FunctionIntroActivity f = open(FunctionIntroActivity.class, null);
        ListView lv = f.findViewById(R.id.list_lv);
        assertEquals("学时管理", lv.getAdapter().getItem(3));
        // Position 3 is the topic checked on the line above; the click should start the web screen
        // that follow then returns.
        lv.performItemClick(null, 3, 3);
        AdActivity a = (AdActivity) follow(f);
        String url = shadowOf((WebView) a.findViewById(R.id.web_show_wv)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/traintime.html", url);
        // Stripping the asset prefix leaves a path relative to the assets folder, which is what
        // AssetManager.open takes; reading the file proves the page exists and holds the topic's
        // title.
        try (InputStream in = a.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("学时管理"));
        }
        // opened without extras, it shows no page and leaving it does not crash
        Robolectric.buildActivity(AdActivity.class).setup().pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void customerServiceDialsTheNumbersOfTheAds() {
        // The ads list is a shared static field, so it is filled from the stubbed request before
        // the screen opens; the two numbers checked below are expected to come from those ads.
        StaticPool.mAdsList = (List<TopAds>) send(1070, "1").getmResultBean();
        CustomerServiceActivity a = open(CustomerServiceActivity.class, null);
        assertEquals("04710000001", text(a, R.id.customer2));
        assertEquals("13000000000", text(a, R.id.customer3));
        // Tapping the second number should start ACTION_CALL with a tel URI built from the exact
        // text shown.
        click(a, R.id.customer3);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13000000000", call.getDataString());
    }
}
