/*
 * Shows a fixed list of places and returns the chosen one to the calling screen as a result
 * Intent, then closes. Each list row matches the PLACES row with the same index, so the clicked
 * position indexes the table directly.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlerex.yunxing.R;

/**
 * 地区选择：返回 province、city、district（请求111）和 place = "地区:纬度:经度"（请求155）
 */
public class CitiesActivity extends BaseActivity {

	// 省、市、区、纬度、经度；区为空表示整个城市
	private static final String[][] PLACES = new String[][] {
			{ "内蒙古省", "呼和浩特市", "", "40.8420", "111.7490" },
			{ "内蒙古省", "呼和浩特市", "新城区", "40.8580", "111.6660" },
			{ "内蒙古省", "呼和浩特市", "回民区", "40.8080", "111.6240" },
			{ "内蒙古省", "呼和浩特市", "玉泉区", "40.7530", "111.6740" },
			{ "内蒙古省", "呼和浩特市", "赛罕区", "40.7920", "111.7010" },
			{ "河南省", "郑州市", "二七区", "34.7240", "113.6400" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		initView("选择地区");
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		String[] names = new String[PLACES.length];
		for (int i = 0; i < PLACES.length; i++) {
			// When the district is empty, the label ends with a trailing space, for example "内蒙古省
			// 呼和浩特市 ".
			names[i] = PLACES[i][0] + " " + PLACES[i][1] + " " + PLACES[i][2];
		}
		ListView list = (ListView) findViewById(R.id.cities_lv);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to PLACES because the adapter was built from names in the
				// same order.
				String[] p = PLACES[position];
				Intent intent = new Intent();
				intent.putExtra("province", p[0]);
				intent.putExtra("city", p[1]);
				intent.putExtra("district", p[2]);
				// The fields are joined without separators before the coordinates. For example,
				// row 1 gives "内蒙古省呼和浩特市新城区:40.8580:111.6660", and row 0 gives
				// "内蒙古省呼和浩特市:40.8420:111.7490".
				intent.putExtra("place", p[0] + p[1] + p[2] + ":" + p[3] + ":" + p[4]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.left_btn) {
			// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
			// receives no place.
			finish();
		}
	}
}
