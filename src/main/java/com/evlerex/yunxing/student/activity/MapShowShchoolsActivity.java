/*
 * Places the driving schools from the "schools" extra on a Baidu map as markers, each tagged with
 * its list index. A marker tap opens an info window whose button shows that school in
 * ShowSchoolDetailActivity under request code 113. When the detail screen returns RESULT_OK, its
 * "schoolcode" and "schoolname" extras are passed on as this activity's own result and the
 * activity finishes. The first school with usable coordinates gets its info window opened and the
 * map centered on it. The MapView follows the activity's pause, resume and destroy callbacks.
 */
package com.evlerex.yunxing.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.activity.ShowSchoolDetailActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.List;

public class MapShowShchoolsActivity extends BaseActivity {
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * List index of the first school with nonzero coordinates; the initially opened info window
	 * opens its details.
	 */
	private int firstIndex = 0;
	
	/**
	 * Read from the "schools" extra; a failed cast leaves it null, which initOverlay treats as no
	 * data.
	 */
	private List<FoundSchoolBean> mSchoolList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplication());
		setContentView(R.layout.activity_overlay);
		
		try {
			mSchoolList = (List<FoundSchoolBean>) getIntent().getSerializableExtra("schools");
		} catch (Exception e) {
		}
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		initView("驾校列表");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBaiduMap = mMapView.getMap();

		// Starts at zoom level 14; initOverlay may then move the center or, when no school has
		// usable coordinates, reset the zoom to 12.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		
		initOverlay();
	}

	private InfoWindow mInfoWindow;

	/**
	 * 初始化图层
	 */
	public void initOverlay() {
		// With no schools the activity shows a toast and finishes, so no markers or listeners are
		// set up.
		if(mSchoolList == null || mSchoolList.size() == 0) {
			showToast("驾校列表无数据！");
			finish();
			return;
		}
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				String str = marker.getTitle();
				// Recovers the list index saved in the marker title; for example, title "2" gives
				// school 2, and an unparsable title falls back to index 0.
				final int index = StringUtils.StringToInt(str, 0);
				//创建InfoWindow展示的view
				Button button = new Button(getApplicationContext());
				button.setText(mSchoolList.get(index).getSchoolname());
				button.setTextColor(Color.BLACK);
				button.setBackgroundResource(R.drawable.popup);
				//定义用于显示该InfoWindow的坐标点
				LatLng pt = marker.getPosition();
				//点击InfoWindow中的按钮时打开驾校详情
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(MapShowShchoolsActivity.this, ShowSchoolDetailActivity.class);
						mIntent.putExtra("school",mSchoolList.get(index));
						// Request code 113 is the one onActivityResult matches when forwarding the
						// chosen school.
						startActivityForResult(mIntent,113);
					}
				});
				//创建InfoWindow
				mInfoWindow = new InfoWindow(button,pt , -47);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		// add overlay
		LatLng firstLatLng = null;
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		for (int i = 0; i < mSchoolList.size(); i++) {
			FoundSchoolBean school = mSchoolList.get(i);
			double lat = StringUtils.StringToDouble(school.getLat(), 0);
			double lng = StringUtils.StringToDouble(school.getLon(), 0);
			// A school whose lat or lon is missing or parses to 0 gets no marker. Example: if
			// schools 0 and 1 lack coordinates and school 2 has them, firstIndex becomes 2 and the
			// map opens on school 2.
			if(lat == 0 || lng == 0) {
				continue;
			}
			LatLng ll = new LatLng(lat, lng);
			if(firstLatLng == null) {
				firstIndex = i;
				firstLatLng = ll;
			}
			OverlayOptions mOverlayOptions = new MarkerOptions().position(ll)
					.icon(bitmap);
			Marker marker = (Marker) mBaiduMap
					.addOverlay(mOverlayOptions);
			// The title carries index i so the click listener can find the school again.
			marker.setTitle(i + "");
		}
		
		if(firstLatLng != null) {
			//创建InfoWindow展示的view
			Button button = new Button(getApplicationContext());
			button.setText(mSchoolList.get(firstIndex).getSchoolname());
			button.setTextColor(Color.BLACK);
			button.setBackgroundResource(R.drawable.popup);
			//定义用于显示该InfoWindow的坐标点
			LatLng pt = firstLatLng;
			//点击InfoWindow中的按钮时打开驾校详情
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(MapShowShchoolsActivity.this, ShowSchoolDetailActivity.class);
					mIntent.putExtra("school",mSchoolList.get(firstIndex));
					startActivityForResult(mIntent,113);
				}
			});
			//创建InfoWindow
			mInfoWindow = new InfoWindow(button,pt , -47);
			mBaiduMap.showInfoWindow(mInfoWindow);
			
	        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(firstLatLng);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		} else {
			// No school had usable coordinates, so the map zooms to 12 over a fixed coordinate and
			// no info window is opened.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(12.0f);
	        mBaiduMap.setMapStatus(mapStatusUpdate);
			MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.newLatLng(new LatLng(40.833707, 111.677455));
			mBaiduMap.setMapStatus(mapStatusUpdate2);
		}
	}

	/**
	 * 清除所有图层
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加图层
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Clears the map before rebuilding from the same list, so markers are not added twice.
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
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail request is forwarded. A cancelled detail screen leaves
		// this map open so another school can be picked.
		if(resultCode == Activity.RESULT_OK &&
				requestCode == 113) {
			Intent intent = new Intent();
			intent.putExtra("schoolcode", data.getStringExtra("schoolcode"));
			intent.putExtra("schoolname", data.getStringExtra("schoolname"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
