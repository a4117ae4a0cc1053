/*
 * Shows a Baidu map zoomed to level 14 with a single draggable marker at a fixed coordinate, and
 * passes the activity's pause, resume and destroy calls on to the map view.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evlerex.yunxing.R;

public class MapShowLocationActivity extends BaseActivity {

    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    private InfoWindow mInfoWindow;

    /**
     * Marker icon built once when the activity object is created and used by initOverlay.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_overlay);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Zoom is set before the marker is added; the map is not moved to the marker here.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        initOverlay();
    }

    /**
     * 添加图标
     */
    public void initOverlay() {
        // add marker overlay
        LatLng ll = new LatLng(39.963175, 116.400244);
        // zIndex 9 orders this marker among overlays, and draggable lets the user move it.
        OverlayOptions options = new MarkerOptions().position(ll)
                .icon(bd).zIndex(9).draggable(true);
        mMarker = (Marker) (mBaiduMap.addOverlay(options));
    }

    @Override
    public void onPause() {
        // The MapView has to follow the activity lifecycle, so each callback is forwarded before
        // the superclass call.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

}
