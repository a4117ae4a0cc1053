/*
 * Shows one guide section as a list of topic titles and opens the chosen topic in
 * GuideWebViewShowActivity. The "index" extra selects the section and indexes four parallel arrays
 * together: the section title, the asset base folder, the string-array of topic titles and the
 * string-array of page file names. A tap builds the page URL by joining the section's base folder
 * with the file name at the same list position. For this to work, each section's title array and
 * file-name array must have the same order and length.
 */
package com.evlerex.yunxing.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

public class GuideListActivity extends BaseActivity {

	private String[] mAllItems = new String[] { "报名须知", "科二教程", "科三教程", "领照须知", "新手上路" };
	private String[] mBaseUrls = new String[] { "file:///android_asset/bmqxl/", "file:///android_asset/subject_2/",
			"file:///android_asset/subject_3/", "file:///android_asset/ljz/", "file:///android_asset/xssl/" };
	private int[] mContents = new int[] { R.array.bmqxl_array, R.array.kejc_array, R.array.ksjc_array,
			R.array.ljz_array, R.array.xssl_array };
	private int[] mUrls = new int[] { R.array.bmqxl_url_array, R.array.kejc_url_array, R.array.ksjc_url_array,
			R.array.ljz_url_array, R.array.xssl_url_array };
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		
		// When no index is passed, it defaults to 0, the first section. Each of the arrays has
		// five entries, so valid indexes run from 0 to 4.
		mIndex = getIntent().getIntExtra("index", 0);
		MyLog.v("kchao", "index:" + mIndex);
		initView(mAllItems[mIndex]);
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_bmqxl, R.id.bmqxl_item_tv, getResources()
				.getStringArray(mContents[mIndex])));
		list_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuideListActivity.this, GuideWebViewShowActivity.class);
				intent.putExtra("title", getResources().getStringArray(mContents[mIndex])[position]);
				intent.putExtra("url", mBaseUrls[mIndex]
						+ getResources().getStringArray(mUrls[mIndex])[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The left button closes this list and returns to the section menu.
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
