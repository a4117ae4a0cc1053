/*
 * Checks the learner guide screens. One test opens the guide home, which has five sections,
 * follows section 2 to its article list, and follows article 3 to a WebView page that loads a
 * bundled asset. The other fills StaticPool.mAdsList with five ads and checks that the fifth
 * banner view has a background before its image has loaded.
 */
package com.evlerex.yunxing.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.bean.TopAds;
import com.evlerex.yunxing.guide.activity.GuideListActivity;
import com.evlerex.yunxing.guide.activity.GuideMainActivity;
import com.evlerex.yunxing.guide.activity.GuideWebViewShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: the learner guide's sections, their article lists and the local pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestBase {

    @Test
    public void sectionListThenPage() {
        Activity main = open(GuideMainActivity.class, null);
        AdapterView<?> grid = main.findViewById(R.id.main_mgv);
        assertEquals(5, grid.getAdapter().getCount());
        // Grid position 2 opens the 科三教程 list.
        grid.performItemClick(null, 2, 2);
        Activity list = follow(main);
        assertTrue(list instanceof GuideListActivity);
        assertEquals("科三教程", text(list, R.id.title_tv));
        ListView lv = list.findViewById(R.id.list_lv);
        assertEquals(6, lv.getAdapter().getCount());
        // The list items are the article titles themselves, held as plain strings.
        assertEquals("变更车道", lv.getAdapter().getItem(3));

        lv.performItemClick(null, 3, 3);
        Activity page = follow(list);
        assertTrue(page instanceof GuideWebViewShowActivity);
        assertEquals("变更车道", text(page, R.id.title_tv));
        WebView web = page.findViewById(R.id.guide_web_wv);
        // Here list position 3 loads 4.html under subject_3 of the app's assets.
        assertEquals("file:///android_asset/subject_3/4.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerShowsAFifthAdWhoseImageIsNotLoadedYet() {
        // Five ads whose image URLs the test never serves, so no image loads during the test.
        for (int i = 1; i <= 5; i++) {
            TopAds ad = new TopAds();
            ad.setImageurl_960("http://web.app.example/img/banner" + i + ".png");
            StaticPool.mAdsList.add(ad);
        }
        Activity main = open(GuideMainActivity.class, null);
        AdapterView<?> banner = main.findViewById(R.id.main_top_gy);
        // Position 4 is the fifth ad; its view already has a background even though its image is
        // not loaded.
        assertNotNull(banner.getAdapter().getView(4, null, banner).getBackground());
    }
}
