/*
 * Coach home menu with two entries, training work and training statistics, each opening its own
 * screen. When started with intent extra type 11 or 12, it also opens the training-work screen
 * straight away.
 */
package com.evlerex.yunxing.coach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseMainActivity;

/**
 * 教练主页
 * */
public class CoachMainActivity extends BaseMainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Labels and icons are matched by index, so both arrays must keep the same length and
		// order.
		mAllItems = new String[] { "培训工作", "培训统计" };
		mAllItemDrawables = new int[] { R.drawable.coach_main_pxgz,
				R.drawable.coach_main_pxtj };
		initView("教练工作");
		if (getIntent().getIntExtra("type", 0) == 11
				|| getIntent().getIntExtra("type", 0) == 12) {
			MyLog.v("yunxing", "coachMain收到");
			startActivity(new Intent(CoachMainActivity.this,
					CoachTrainActivity.class));
		} else {
			MyLog.v("yunxing", "coachMain未收到");
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks are routed by label text, so these strings must match the mAllItems entries
		// exactly.
		if (mAllItems[position].equals("培训工作")) {
			startActivity(new Intent(CoachMainActivity.this,
					CoachTrainActivity.class));
		} else if (mAllItems[position].equals("培训统计")) {
			startActivity(new Intent(CoachMainActivity.this,
					CoachTrainSumActivity.class));
		} 
	};
}
