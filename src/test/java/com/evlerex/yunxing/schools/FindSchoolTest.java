/*
 * Tests the school search screens against three seeded schools. The list screen loads schools
 * around the device's fix or around a place picked in the city list. It sorts them by distance or
 * by level and pages them with pull-to-refresh. The filter screen turns a place, a licence type
 * and a level into extras for the list screen. A distance comparator is checked on its own, and
 * the signed-up list is checked behind a login. The fix comes from deviceAt in SchoolTestBase,
 * called first by the tests that need one.
 */
package com.evlerex.yunxing.schools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.CitiesActivity;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.activity.SchoolSearchActivity;
import com.evlerex.yunxing.activity.SearchSchoolListActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.school.activity.HadOrderSchoolListActivity;
import com.evlerex.yunxing.view.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** J12: schools near a place, sorted and paged [205]; the filter screen and its place picker; schools I signed up to [2015]. */
@RunWith(RobolectricTestRunner.class)
public class FindSchoolTest extends SchoolTestBase {
    static final String FIRST = "示例第一驾校", SECOND = "示例第二驾校", THIRD = "示例第三驾校";

    @Test
    public void findsSchoolsNearTheDeviceSortsPagesAndPicksAPlace() {
        // An empty district and an immediate fix, so the place label then shows only the city.
        deviceAt("", true);
        SearchSchoolListActivity a = open(SearchSchoolListActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 3);
        assertEquals("呼和浩特市", text(a, R.id.school_list_place_tv));
        // Nearest first: the second school stands where the device is, so its distance reads 0M,
        // and farther ones use two decimals with KM.
        assertEquals(Arrays.asList(SECOND, FIRST, THIRD), column(lv, R.id.school_name));
        List<String> dist = column(lv, R.id.school_order);
        assertEquals("0M", dist.get(0));
        assertTrue(dist.get(1), dist.get(1).matches("\\d+\\.\\d\\dKM"));
        assertEquals("(已有61人报名)", column(lv, R.id.order_num).get(0));

        a.findViewById(R.id.school_list_level_rb).performClick();
        // The reload happens later, so the wait watches the first row change rather than the row
        // count, which stays 3.
        waitFor(() -> column(lv, R.id.school_name).get(0).equals(THIRD));
        assertEquals(Arrays.asList(THIRD, FIRST, SECOND), column(lv, R.id.school_name));

        // the next page is empty and is appended; pulling down loads page 1 again in place of the list
        PullToRefreshListView plv = a.findViewById(R.id.listfindschool);
        plv.pull(false);
        waitFor(() -> !plv.isRefreshing());
        assertEquals(3, rows(lv));
        plv.pull(true);
        waitFor(() -> !plv.isRefreshing());
        assertEquals(3, rows(lv));

        a.findViewById(R.id.school_list_place_tv).performClick();
        Activity cities = follow(a);
        assertTrue(cities instanceof CitiesActivity);
        // Row 4 of the city list is 赛罕区, where only the second school lies.
        tapRow(cities.findViewById(R.id.cities_lv), 4);
        assertTrue(cities.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself; without this the
        // label and list would not change.
        back(a, cities);
        assertEquals("赛罕区", text(a, R.id.school_list_place_tv));
        waitFor(() -> rows(lv) == 1);
        assertEquals(SECOND, column(lv, R.id.school_name).get(0));
    }

    @Test
    public void aFixArrivingAfterTheScreenOpensLoadsTheList() {
        // The properties are set but no location is requested here, so the list loading at all
        // shows that the screen asks for a fix itself.
        deviceAt("", false);
        SearchSchoolListActivity a = open(SearchSchoolListActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 3);
        assertEquals("呼和浩特市", text(a, R.id.school_list_place_tv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void schoolsAtTheSameDistanceCompareEqual() throws Exception {
        // The comparator is built by reflection with setAccessible, so its constructor need not be
        // visible from this package.
        Constructor<?> c = Class.forName("com.evlerex.yunxing.activity.ComparatorByDistance").getDeclaredConstructor();
        c.setAccessible(true);
        Comparator<Object> byDistance = (Comparator<Object>) c.newInstance();
        FoundSchoolBean near = new FoundSchoolBean(), same = new FoundSchoolBean(), far = new FoundSchoolBean();
        near.setDistance("800");
        same.setDistance("800");
        // As strings, "800" sorts after "2500", so a negative result for near against far shows
        // the distances are compared as numbers.
        far.setDistance("2500");
        assertEquals(0, byDistance.compare(near, same));
        assertTrue(byDistance.compare(near, far) < 0 && byDistance.compare(far, near) > 0);
    }

    @Test
    public void withoutAFixNothingLoadsUntilAPlaceIsPicked() {
        // noFix left the cached fix null and no properties are set, so opening the screen only
        // warns and loads nothing.
        SearchSchoolListActivity a = open(SearchSchoolListActivity.class, null);
        assertEquals("未获取到位置信息！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.school_list_place_tv).performClick();
        Activity cities = follow(a);
        tapRow(cities.findViewById(R.id.cities_lv), 0);
        back(a, cities);
        // a whole city (no district) shows the city; without coordinates no distance is known
        assertEquals("呼和浩特市", text(a, R.id.school_list_place_tv));
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 3);
        assertEquals(Arrays.asList("1000.00KM", "1000.00KM", "1000.00KM"), column(lv, R.id.school_order));

        a.findViewById(R.id.school_list_place_tv).performClick();
        cities = follow(a);
        // Row 5 is 二七区, a district with none of the seeded schools, so the list empties.
        tapRow(cities.findViewById(R.id.cities_lv), 5);
        back(a, cities);
        waitFor(() -> rows(lv) == 0);
        assertEquals("二七区", text(a, R.id.school_list_place_tv));
    }

    @Test
    public void filterScreenTakesTheFixOrAPickedPlaceAndOpensTheList() {
        deviceAt("", false);
        SchoolSearchActivity s = open(SchoolSearchActivity.class, null);
        // no fix was cached: the screen asks for one and its label is filled when it comes
        waitFor(() -> "内蒙古省呼和浩特市".equals(text(s, R.id.school_seach_place_tv)));

        s.findViewById(R.id.school_seach_place_tv).performClick();
        Activity cities = follow(s);
        tapRow(cities.findViewById(R.id.cities_lv), 2);
        back(s, cities);
        assertEquals("内蒙古省呼和浩特市回民区", text(s, R.id.school_seach_place_tv));
        FlowLayout types = s.findViewById(R.id.school_seach_type_fl), levels = s.findViewById(R.id.school_seach_class_fl);
        // Child 6 of the types and child 2 of the levels become the type and level extras checked
        // below; only the tapped entry takes the selected colour.
        types.getChildAt(6).performClick();
        levels.getChildAt(2).performClick();
        assertEquals(s.getResources().getColor(R.color.search_select_color), ((TextView) types.getChildAt(6)).getCurrentTextColor());
        assertEquals(s.getResources().getColor(R.color.search_default_color), ((TextView) types.getChildAt(0)).getCurrentTextColor());
        s.findViewById(R.id.school_search_btn).performClick();
        // peek leaves the intent queued, so it is still there for follow to start the list screen
        // further down.
        Intent go = shadowOf(s).peekNextStartedActivity();
        assertEquals(SearchSchoolListActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("内蒙古省呼和浩特市回民区", go.getStringExtra("area"));
        // the device's fix wins over the picked place's coordinates
        assertEquals("40.8", go.getStringExtra("lat"));
        // The lat property holds 40.8000 and the extra holds 40.8, so the value is converted to a
        // number and back on its way into the intent.
        assertEquals("111.72", go.getStringExtra("lon"));
        assertEquals("C1", go.getStringExtra("type"));
        assertEquals("二类", go.getStringExtra("level"));
        assertEquals("不限", go.getStringExtra("isExam"));
        Activity found = follow(s);
        waitFor(() -> rows(list(found)) == 3);
    }

    @Test
    public void filterScreenWithoutFixOrPlaceFallsBackToTheDefaultArea() {
        // No deviceAt and no pick: the label stays empty and the search still starts, with a fixed
        // default area and zero coordinates.
        SchoolSearchActivity s = open(SchoolSearchActivity.class, null);
        assertEquals("", text(s, R.id.school_seach_place_tv));
        s.findViewById(R.id.school_search_btn).performClick();
        Intent go = shadowOf(s).getNextStartedActivity();
        assertEquals("河南省郑州市二七区", go.getStringExtra("area"));
        assertEquals("0.0", go.getStringExtra("lat"));
        assertEquals("0.0", go.getStringExtra("lon"));
        assertEquals("不限", go.getStringExtra("type"));
    }

    @Test
    public void signedUpSchoolsNeedALoginAndOpenTheirList() {
        SearchSchoolListActivity a = open(SearchSchoolListActivity.class, null);
        // Without a login the button starts the login screen for a result instead of opening the
        // list.
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("user01", "123456");
        a.findViewById(R.id.right_btn).performClick();
        Activity had = follow(a);
        assertTrue(had instanceof HadOrderSchoolListActivity);
        ListView lv = had.findViewById(R.id.list_lv);
        waitFor(() -> lv.getAdapter() != null);
        // The seeded data gives user01 no schools, so the adapter is set but holds no rows.
        assertEquals(0, lv.getAdapter().getCount());
    }
}
