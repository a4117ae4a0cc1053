package com.evlerex.yunxing.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.guide.activity.GuideListActivity;
import com.evlerex.yunxing.guide.activity.GuideMainActivity;
import com.evlerex.yunxing.guide.activity.GuideWebViewShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** J24: the learner guide's sections, their article lists and the local pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestBase {

    @Test
    public void sectionListThenPage() {
        Activity main = open(GuideMainActivity.class, null);
        AdapterView<?> grid = main.findViewById(R.id.main_mgv);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        Activity list = follow(main);
        assertTrue(list instanceof GuideListActivity);
        assertEquals("科三教程", text(list, R.id.title_tv));
        ListView lv = list.findViewById(R.id.list_lv);
        assertEquals(6, lv.getAdapter().getCount());
        assertEquals("变更车道", lv.getAdapter().getItem(3));

        lv.performItemClick(null, 3, 3);
        Activity page = follow(list);
        assertTrue(page instanceof GuideWebViewShowActivity);
        assertEquals("变更车道", text(page, R.id.title_tv));
        WebView web = page.findViewById(R.id.guide_web_wv);
        assertEquals("file:///android_asset/subject_3/4.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Every article of every section has its local page, titled as the list names it. */
    @Test
    public void everyArticleHasItsPage() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] dirs = { "bmqxl", "subject_2", "subject_3", "ljz", "xssl" };
        int[] titles = { R.array.bmqxl_array, R.array.kejc_array, R.array.ksjc_array, R.array.ljz_array, R.array.xssl_array };
        int[] files = { R.array.bmqxl_url_array, R.array.kejc_url_array, R.array.ksjc_url_array, R.array.ljz_url_array,
                R.array.xssl_url_array };
        for (int i = 0; i < dirs.length; i++) {
            String[] t = res.getStringArray(titles[i]), f = res.getStringArray(files[i]);
            assertEquals(dirs[i], t.length, f.length);
            for (int k = 0; k < t.length; k++) {
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(dirs[i] + "/" + f[k])) {
                    assertTrue(dirs[i] + "/" + f[k], new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + t[k] + "</h2>"));
                }
            }
        }
    }
}
