/*
 * Tests the school detail screen, the three map screens and the school navigation list. A school
 * reaches the detail screen from a list row or from a map's info window. The detail shows the
 * server's HTML, dials, and opens a point map. Its order button finishes with the school's code as
 * the result, which a map screen hands on to its own caller. map and windowText read a screen's
 * map and the text of its open info window.
 */
package com.evlerex.yunxing.schools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.MapShowLocationActivity;
import com.evlerex.yunxing.activity.MapShowPointActivity;
import com.evlerex.yunxing.activity.SchoolNavigationActivity;
import com.evlerex.yunxing.activity.SearchSchoolListActivity;
import com.evlerex.yunxing.activity.ShowSchoolDetailActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.student.activity.MapShowShchoolsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** J13: school detail [3031], the maps, and school navigation [3030]. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDetailMapTest extends SchoolTestBase {

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Casts the info window's view to a Button, so it works only while a window is open and holds
     * a Button.
     */
    static String windowText(BaiduMap m) {
        return ((Button) m.getInfoWindow().getView()).getText().toString();
    }

    @Test
    public void detailShowsTheServersPageDialsAndMapsTheSchool() {
        deviceAt("", true);
        SearchSchoolListActivity a = open(SearchSchoolListActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 3);
        // Row 0 is the nearest school, the second seeded one.
        tapRow(lv, 0);
        Activity d = follow(a);
        assertEquals("示例第二驾校", text(d, R.id.title_tv));
        WebView wv = d.findViewById(R.id.school_info_webview);
        // The page arrives later than the screen, so the wait polls for the loadDataWithBaseURL
        // call.
        waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<h3>示例第二驾校</h3>"));
        assertEquals("距离：0M", text(d, R.id.school_addr));
        assertTrue(text(d, R.id.order_num), text(d, R.id.order_num).matches("已培训\\d+人，\\d+学时"));
        assertEquals("赛罕区示例大街88号", text(d, R.id.school_detail_location_tv));

        d.findViewById(R.id.school_detail_tel_tv).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04710000002", call.getDataString());

        d.findViewById(R.id.school_detail_location_tv).performClick();
        Activity p = follow(d);
        assertTrue(p instanceof MapShowPointActivity);
        Marker m = map(p).getMarkers().get(0);
        assertEquals(40.8, m.getPosition().latitude, 1e-9);
        assertEquals(111.72, m.getPosition().longitude, 1e-9);
        assertEquals("示例第二驾校", windowText(map(p)));
        assertEquals(m.getPosition(), map(p).getTarget());

        // Ordering ends the detail with RESULT_OK and the school's code, so it serves as a picker
        // for the screen that opened it.
        d.findViewById(R.id.school_order).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("NM4050000000000041", shadowOf(d).getResultIntent().getStringExtra("schoolcode"));
    }

    @Test
    public void detailFallsBackOnMissingValuesAndRefusesAWrongPhoneNumber() {
        FoundSchoolBean b = new FoundSchoolBean();
        b.setSchoolcode("NM4050000000000040");
        b.setSchoolname("无名驾校");
        b.setPhone("12345");
        b.setLevel("");
        b.setDistance("");
        b.setTraintime("150");
        // Empty distance and level, a short phone number and a train time of "150" lead to the
        // fallbacks checked below: 1000.00KM, a count ending in 2, and a rating of 3.
        Activity d = open(ShowSchoolDetailActivity.class, new Intent().putExtra("school", b));
        assertEquals("距离：1000.00KM", text(d, R.id.school_addr));
        assertTrue(text(d, R.id.order_num).endsWith("2学时"));
        d.findViewById(R.id.school_detail_tel_tv).performClick();
        assertEquals("驾校联系方式有误", ShadowToast.getTextOfLatestToast());
        // A rejected number only toasts; no call intent is started.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(3f, ((RatingBar) d.findViewById(R.id.score)).getRating(), 0);
    }

    @Test
    public void navigationListsTheAreasSchoolsPagesAndLeadsThroughTheMapToTheDetail() {
        SchoolNavigationActivity n = open(SchoolNavigationActivity.class, null);
        ListView lv = list(n);
        // With no place picked, the navigation list opens on 新城区 and its one school.
        waitFor(() -> rows(lv) == 1);
        assertEquals("新城区", text(n, R.id.school_list_place_tv));
        assertEquals(Arrays.asList("示例第一驾校"), column(lv, R.id.school_name));
        PullToRefreshListView plv = n.findViewById(R.id.listfindschool);
        // Pulling up finds no further rows, so the single row stays.
        plv.pull(false);
        waitFor(() -> !plv.isRefreshing());
        assertEquals(1, rows(lv));

        tapRow(lv, 0);
        Activity m = follow(n);
        assertTrue(m instanceof MapShowShchoolsActivity);
        BaiduMap bm = map(m);
        assertEquals(1, bm.getMarkers().size());
        assertEquals(40.84, bm.getTarget().latitude, 1e-9);
        assertEquals("示例第一驾校", windowText(bm));
        Object first = bm.getInfoWindow().getView();
        // Clicking the marker builds a new window view with the same text.
        bm.performMarkerClick(bm.getMarkers().get(0));
        assertNotSame(first, bm.getInfoWindow().getView());
        assertEquals("示例第一驾校", windowText(bm));
        bm.getInfoWindow().getView().performClick();
        Activity d = follow(m);
        assertTrue(d instanceof ShowSchoolDetailActivity);
        d.findViewById(R.id.school_order).performClick();
        // Ordering from the detail finishes it; handing its result to the map makes the map finish
        // too, adding the school's name to the code.
        back(m, d);
        assertTrue(m.isFinishing());
        assertEquals("NM4050000000000040", shadowOf(m).getResultIntent().getStringExtra("schoolcode"));
        assertEquals("示例第一驾校", shadowOf(m).getResultIntent().getStringExtra("schoolname"));

        n.findViewById(R.id.school_list_place_tv).performClick();
        Activity cities = follow(n);
        // Choosing 赛罕区 reloads the navigation list with that district's one school.
        tapRow(cities.findViewById(R.id.cities_lv), 4);
        back(n, cities);
        assertEquals("赛罕区", text(n, R.id.school_list_place_tv));
        waitFor(() -> column(lv, R.id.school_name).equals(Arrays.asList("示例第二驾校")));
    }

    @Test
    public void mapsOfNoSchoolsOrSchoolsWithoutCoordinates() {
        // An empty list closes the map at once with a toast.
        Activity empty = open(MapShowShchoolsActivity.class, new Intent().putExtra("schools", new ArrayList<FoundSchoolBean>()));
        assertTrue(empty.isFinishing());
        assertEquals("驾校列表无数据！", ShadowToast.getTextOfLatestToast());

        ArrayList<FoundSchoolBean> l = new ArrayList<>();
        // None of the three has a usable pair: the first lacks a latitude and the others have the
        // longitude x, so no marker or window is made and the camera keeps a fixed default.
        for (String lat : new String[] { "", "40.8", "0" }) {
            FoundSchoolBean b = new FoundSchoolBean();
            b.setSchoolname("驾校" + lat);
            b.setLat(lat);
            b.setLon(lat.isEmpty() ? "111.7" : "x");
            l.add(b);
        }
        Activity m = open(MapShowShchoolsActivity.class, new Intent().putExtra("schools", l));
        BaiduMap bm = map(m);
        assertTrue(bm.getMarkers().isEmpty());
        assertNull(bm.getInfoWindow());
        assertEquals(40.833707, bm.getTarget().latitude, 1e-9);

        // Without extras, the location map still shows one marker at a fixed position.
        Activity loc = open(MapShowLocationActivity.class, null);
        assertEquals(1, map(loc).getMarkers().size());
        assertEquals(39.963175, map(loc).getMarkers().get(0).getPosition().latitude, 1e-9);
    }
}
