/*
 * Shows one named point on a Baidu map. The name and coordinates arrive as intent extras; the
 * point gets a marker and a popup labelled with the name, and the map is centred on it at zoom 14.
 * The left button finishes the activity, and the map view follows the activity's lifecycle.
 */
package com.evlerex.yunxing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evlerex.yunxing.R;

public class MapShowPointActivity extends BaseActivity {

    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private double longValue = 0.0;
    private double latValue = 0.0;
    private String schoolNameStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_overlay);
        schoolNameStr = getIntent().getStringExtra("name");
        // The key "long" holds the longitude. Missing extras default to 0.0, so without them the
        // marker lands at latitude 0, longitude 0.
        longValue = getIntent().getDoubleExtra("long", 0.0);
        latValue = getIntent().getDoubleExtra("lat", 0.0);
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The school name doubles as the title bar text.
        initView(schoolNameStr);
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBaiduMap = mMapView.getMap();

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        initOverlay();
    }

    /**
     * 添加图标和名称弹窗，并移动到该位置
     */
    public void initOverlay() {
        // add marker overlay
        LatLng ll = new LatLng(latValue, longValue);
        // A new icon is created on each call, so resetOverlay gets a fresh one.
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);// 自定义图标
        OverlayOptions options = new MarkerOptions().position(ll).icon(bd);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(options);
        // A plain Button serves as the popup view, with the popup background and the name as its
        // text.
        Button button = new Button(getApplicationContext());
        button.setText(schoolNameStr);
        button.setTextColor(Color.BLACK);
        button.setBackgroundResource(R.drawable.popup);
        // -47 is the popup's vertical offset from the point.
        InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Centres the map on the point, keeping the zoom 14 set in onCreate.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(u);
    }

    public void clearOverlay(View view) {
        // clear removes every overlay and the popup; the view argument is not used.
        mBaiduMap.clear();
    }

    /**
     * Redraws from the stored extras, leaving one marker and one popup.
     */
    public void resetOverlay(View view) {
        clearOverlay(null);
        initOverlay();
    }

    @Override
    public void onPause() {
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
