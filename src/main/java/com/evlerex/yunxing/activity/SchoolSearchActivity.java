/*
 * Builds a driving-school search form and hands its choices to SearchSchoolListActivity. It has
 * three rows of tappable options for licence type, level and exam, each built from a string array
 * into a FlowLayout. mSelectedItem holds the chosen index per row, starting at index 0 ("不限"). The
 * area label comes from the cached location, a fresh location request, or the city picker. The
 * search button packs area, coordinates and the selected strings into the Intent.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchActivity extends BaseActivity {
	private Button mSearch_Btn;
	
	private FlowLayout mType_Fl;
	private FlowLayout mClass_Fl;
	private FlowLayout mSend_Fl;
	/**
	 * Holds one selected index per row, in the same order as mSelects and the layouts.
	 */
	private int[] mSelectedItem = new int[] { 0, 0, 0 };

	private String[] mTypes = new String[] { "不限", "A1", "A2", "A3", "B1", "B2",
			"C1", "C2", "C3", "C4", "C5", "E" };
	private String[] mLevel = new String[] { "不限", "一类", "二类", "三类" };
	private String[] mExam = new String[] { "不限", "有", "无" };

	/**
	 * Row i of this array fills layout i and mViews entry i, so all three orders must match for
	 * clicks and the final lookup to line up.
	 */
	private String[][] mSelects = new String[][] { mTypes, mLevel, mExam };

	private List<List<TextView>> mViews = new ArrayList<List<TextView>>();

	private BDLocation mNowLocation;
	private final int SEARCH_PLACE = 155;
	private TextView mArea_tv;
	private String area;
	private String lat = "0.0";
	private String lon = "0.0";
	private boolean userSetLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_search);
		initView("驾校查询");
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mSearch_Btn = (Button) findViewById(R.id.school_search_btn);
		mSearch_Btn.setOnClickListener(this);
		mArea_tv = (TextView) findViewById(R.id.school_seach_place_tv);
		mArea_tv.setOnClickListener(this);
		mType_Fl = (FlowLayout) findViewById(R.id.school_seach_type_fl);
		mClass_Fl = (FlowLayout) findViewById(R.id.school_seach_class_fl);
		mSend_Fl = (FlowLayout) findViewById(R.id.school_seach_send_fl);

		FlowLayout[] mLayouts = new FlowLayout[] { mType_Fl, mClass_Fl,
				mSend_Fl };

		for (int i = 0; i < mLayouts.length; i++) {
			// Final copies let each option's listener know its own row and index.
			final int row = i;
			List<TextView> list = new ArrayList<TextView>();
			for (int j = 0; j < mSelects[i].length; j++) {
				final int index = j;
				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(
						index == mSelectedItem[row] ? R.color.search_select_color : R.color.search_default_color));
				tv.setText(mSelects[i][j]);
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				list.add(tv);

				tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap records the index and recolours every option in that row, so
							// exactly one option per row is highlighted.
							mSelectedItem[row] = index;
							for (int i = 0; i < mViews.get(row).size(); i++) {
								TextView v1 = mViews.get(row).get(i);
								v1.setTextColor(getResources().getColor(
										i == index ? R.color.search_select_color : R.color.search_default_color));
							}
						}
				});

				// Each option is 30dp tall and as wide as its text.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(this, 30));
				mLayouts[i].addView(tv, params);
			}

			mViews.add(list);
		}
		// Same location handling as the school list: show the cached location, or request one and
		// apply it only if the user has not picked a place.
		mNowLocation = StaticPool.bDLocation;
		if (mNowLocation != null) {
			mArea_tv.setText(mNowLocation.getProvince() + mNowLocation.getCity() + mNowLocation.getDistrict());
		} else {
			YunXingApplication.getyunxingApplicationInstance().requestLocClick(new YunXingApplication.LocationOverListener() {

				@Override
				public void locationOver() {
					mNowLocation = StaticPool.bDLocation;
					if (mNowLocation != null) {
						if (mNowLocation.hasAddr()) {
							if (!userSetLocation) {
								// 如果用户没有重新选择地址
								mArea_tv.setText(mNowLocation.getProvince() + mNowLocation.getCity() + mNowLocation.getDistrict());
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.school_seach_place_tv:
			startActivityForResult(new Intent(this, CitiesActivity.class), SEARCH_PLACE);
			break;
		case R.id.school_search_btn:
			Intent intent = new Intent(this, SearchSchoolListActivity.class);
			area = mArea_tv.getText().toString();
			// A label that is empty, or contains "null" from joining missing address parts, is
			// replaced by a fixed default area with zero coordinates.
			if (area.equals("") || area.contains("null")) {
				area = "河南省郑州市二七区";
				lat = "0.0";
				lon = "0.0";
			}
			// The current location's coordinates override both the default and the picker's
			// coordinates whenever a location is known. Picked coordinates are therefore only sent
			// when mNowLocation is null.
			if (mNowLocation != null) {
				lat = mNowLocation.getLatitude() + "";
				lon = mNowLocation.getLongitude() + "";
			}
			
			intent.putExtra("area", area);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			// The selected text itself is sent, so "不限" is passed through for an unrestricted row.
			intent.putExtra("type", mTypes[mSelectedItem[0]]);
			intent.putExtra("level", mLevel[mSelectedItem[1]]);
			intent.putExtra("isExam", mExam[mSelectedItem[2]]);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_PLACE: // 搜索区域
				userSetLocation = true;
				// The picker result is expected as "area:lat:lon". For example, "X:34.7:113.6"
				// gives area "X", lat "34.7" and lon "113.6".
				String place = data.getStringExtra("place").toString();
				String[] placeParts = place.split(":");
				area = placeParts[0];
				lat = placeParts[1];
				lon = placeParts[2];
				mArea_tv.setText(area);
				break;
			}
		}
	}
}
