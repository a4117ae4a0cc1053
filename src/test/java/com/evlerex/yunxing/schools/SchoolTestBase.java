package com.evlerex.yunxing.schools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.YunXingApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the school screens' tests: the device's location fix and the school list rows. */
abstract class SchoolTestBase extends AppTestBase {
    static final String[] PROPS = { "yunxing.lat", "yunxing.lon", "yunxing.province", "yunxing.city", "yunxing.district", "yunxing.address" };

    @Before
    public void noFix() {
        StaticPool.bDLocation = null;
    }

    @After
    public void clearFix() {
        for (String p : PROPS) {
            System.clearProperty(p);
        }
        StaticPool.bDLocation = null;
    }

    /** The device stands at the second seeded school (赛罕区), its fix naming no district. */
    static void deviceAt(String district, boolean fixNow) {
        String[] v = { "40.8000", "111.7200", "内蒙古省", "呼和浩特市", district, "内蒙古省呼和浩特市" };
        for (int i = 0; i < PROPS.length; i++) {
            System.setProperty(PROPS[i], v[i]);
        }
        if (fixNow) {
            YunXingApplication.getyunxingApplicationInstance().mLocationClient.requestLocation();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listfindschool)).getRefreshableView();
    }

    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Text of the view {@code id} in every row of the list. */
    static List<String> column(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            l.add(((TextView) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString());
        }
        return l;
    }

    static void tapRow(ListView lv, int index) {
        lv.performItemClick(null, index + lv.getHeaderViewsCount(), 0);
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
