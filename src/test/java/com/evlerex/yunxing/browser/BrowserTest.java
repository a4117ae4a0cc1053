/*
 * Robolectric tests for the in-app browser screens: the main browser loading the address passed as
 * its "keyword" extra, the address editor returning the typed URL as its result, and the search
 * screen building a search address from the typed text and the chosen engine. Each screen is
 * opened with an intent and checked through its views, its WebView shadow, its result, or the
 * activity it starts.
 */
package com.evlerex.yunxing.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.account.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the in-app browser, its address editor and its search window. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AccountTestBase {

    @Test
    public void browserShowsTheGivenPage() {
        BrowserMainActivity a = open(BrowserMainActivity.class, new Intent().putExtra("keyword", "http://web.app.example/ad/1.html"));
        assertEquals("http://web.app.example/ad/1.html", shadowOf((WebView) a.findViewById(R.id.web_show_wv)).getLastLoadedUrl());
    }

    @Test
    public void urlEditorReturnsTheTypedAddress() {
        BrowserUrlEditActivty a = open(BrowserUrlEditActivty.class, new Intent().putExtra("url", "http://web.app.example/"));
        // The submit label depends on the field: with text it reads "进入", and when empty it reads
        // "取消".
        assertEquals("进入", text(a, R.id.browser_url_submit_tv));
        type(a, R.id.browser_url_edt, "");
        assertEquals("取消", text(a, R.id.browser_url_submit_tv));
        type(a, R.id.browser_url_edt, "http://web.app.example/notice/2.html");
        click(a, R.id.browser_url_submit_tv);
        // Submitting a typed address sets RESULT_OK and returns the address as the "url" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("http://web.app.example/notice/2.html", shadowOf(a).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void searchWithTheChosenEngine() {
        BrowserSearchActivity a = open(BrowserSearchActivity.class, null);
        assertEquals("取消", text(a, R.id.browser_search_submit_tv));
        type(a, R.id.browser_search_content_edt, "驾校 教材");
        assertEquals("搜索", text(a, R.id.browser_search_submit_tv));
        ((RadioButton) a.findViewById(R.id.browser_search_rb3)).performClick();
        assertEquals("淘宝", text(a, R.id.browser_search_pop_tv));
        click(a, R.id.browser_search_pop_tv);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.browser_search_pop_gv);
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        assertFalse(pop.isShowing());
        assertEquals("京东", text(a, R.id.browser_search_pop_tv));
        ((RadioButton) a.findViewById(R.id.browser_search_rb0)).performClick();
        assertEquals("百度", text(a, R.id.browser_search_pop_tv));
        ((RadioButton) a.findViewById(R.id.browser_search_rb3)).performClick();
        assertEquals("京东", text(a, R.id.browser_search_pop_tv));
        click(a, R.id.browser_search_submit_tv);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserMainActivity.class.getName(), next.getComponent().getClassName());
        // The search text is URL-encoded as UTF-8 with the space as "+", so "驾校 教材" becomes
        // %E9%A9%BE%E6%A0%A1+%E6%95%99%E6%9D%90 appended to the chosen engine's address.
        assertEquals("http://m.360buy.com/ware/search.action?keyword=%E9%A9%BE%E6%A0%A1+%E6%95%99%E6%9D%90", next.getStringExtra("keyword"));
        // Searching opens the main browser and finishes the search screen.
        assertTrue(a.isFinishing());
    }
}
