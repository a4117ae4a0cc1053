/*
 * Shows the menu of the five guide sections. It fills BaseMainActivity's item titles and icons,
 * then calls initView with the screen title. Tapping an item passes its position to
 * GuideListActivity as "index", so the order of the items here must match the order of that
 * activity's arrays.
 */
package com.evlerex.yunxing.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseMainActivity;

public class GuideMainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAllItems = new String[] { "报名须知", "科二教程", "科三教程", "领照须知", "新手上路" };
		mAllItemDrawables = new int[] { R.drawable.guide_main_bmqxl, R.drawable.guide_main_kejc,
				R.drawable.guide_main_ksjc, R.drawable.guide_main_ljz, R.drawable.guide_main_xssl,};
		initView("学车指导");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(this, GuideListActivity.class);
		intent.putExtra("index", position);
		startActivity(intent);
	}

}
