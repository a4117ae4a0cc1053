/*
 * Places the exam rooms from the "rooms" extra on a Baidu map as markers, and returns the room the
 * user picks. initOverlay adds one marker for each room with usable coordinates and stores the
 * room's list index as the marker title. Tapping a marker opens an info window whose button
 * finishes with RESULT_OK and that index in the "index" extra. The first usable room gets its info
 * window opened and the map centered on it. The MapView follows the activity's pause, resume and
 * destroy callbacks.
 */
package com.evlerex.yunxing.student.activity;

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
import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.util.StringUtils;

import java.util.List;

public class MapShowExamRoomsActivity extends BaseActivity {
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * List index of the first room with nonzero coordinates; the initially opened info window
	 * returns it.
	 */
	private int firstIndex = 0;
	
	/**
	 * Read from the "rooms" extra; a failed cast leaves it null, which initOverlay treats as no
	 * data.
	 */
	private List<ExamRoomBean> mRoomList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplication());
		setContentView(R.layout.activity_overlay);
		
		try {
			mRoomList = (List<ExamRoomBean>) getIntent().getSerializableExtra("rooms");
		} catch (Exception e) {
		}
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		initView("考场列表");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBaiduMap = mMapView.getMap();

		// Starts at zoom level 14; initOverlay may then move the center or, when no room has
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
		// With no rooms the activity shows a toast and finishes, so no markers or listeners are
		// set up.
		if(mRoomList == null || mRoomList.size() == 0) {
			showToast("考场列表无数据！");
			finish();
			return;
		}
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				String str = marker.getTitle();
				// Recovers the list index saved in the marker title; for example, title "3" gives
				// room 3, and an unparsable title falls back to index 0.
				final int index = StringUtils.StringToInt(str, 0);
				//创建InfoWindow展示的view
				Button button = new Button(getApplicationContext());
				button.setText(mRoomList.get(index).getName());
				button.setTextColor(Color.BLACK);
				button.setBackgroundResource(R.drawable.popup);
				//定义用于显示该InfoWindow的坐标点
				LatLng pt = marker.getPosition();
				//点击InfoWindow中的按钮时返回所选考场
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						// Returns the room's index in the caller's list, not its position among
						// the markers shown.
						mIntent.putExtra("index", index);
						setResult(RESULT_OK, mIntent);
						finish();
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
		for (int i = 0; i < mRoomList.size(); i++) {
			ExamRoomBean mRoom = mRoomList.get(i);
			double lat = StringUtils.StringToDouble(mRoom.getLat(), 0);
			double lng = StringUtils.StringToDouble(mRoom.getLng(), 0);
			// A room whose latitude or longitude is missing or parses to 0 gets no marker.
			// Example: if room 0 lacks coordinates and room 1 has them, firstIndex becomes 1 and
			// the map opens on room 1.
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
			// The title carries index i so the click listener can look the room up again.
			marker.setTitle(i + "");
		}
		
		if(firstLatLng != null) {
			//创建InfoWindow展示的view
			Button button = new Button(getApplicationContext());
			button.setText(mRoomList.get(firstIndex).getName());
			button.setTextColor(Color.BLACK);
			button.setBackgroundResource(R.drawable.popup);
			//定义用于显示该InfoWindow的坐标点
			LatLng pt = firstLatLng;
			//点击InfoWindow中的按钮时返回所选考场
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.putExtra("index", firstIndex);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			});
			//创建InfoWindow
			mInfoWindow = new InfoWindow(button,pt , -47);
			mBaiduMap.showInfoWindow(mInfoWindow);
			
	        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(firstLatLng);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		} else {
			// No room had usable coordinates, so the map zooms to 12 over a fixed coordinate and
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
}
