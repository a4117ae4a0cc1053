/*
 * Lets the user pick a sex, teaching age and star filter for coaches and returns the choice to the
 * caller. initView builds one row of tappable text labels per filter in its FlowLayout and colours
 * the selected label, while mSelectedItem holds the chosen index for each row. The search button
 * maps each index through the matching value array and finishes with RESULT_OK and the extras sex,
 * teachage and star.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CoachFilterActivity extends BaseActivity {

	private FlowLayout mSex_Fl, mTeachAge_Fl, mStar_Fl;

	private Button mSearch_Btn;

	/**
	 * One selected index per row, in sex, teaching age, star order; index 0 is the no-limit
	 * choice, which every row starts on.
	 */
	private int[] mSelectedItem = { 0, 0, 0 };

	private String[] mSexs = { "不限", "男", "女" }, mTeachAges = { "不限", "一年",
			"两年", "三年", "五年", "五年以上" }, mStars = { "不限", "一星", "二星", "三星",
			"四星", "五星" };

	/**
	 * Parallel to the label arrays by index. For example, the sixth teaching-age label, five years
	 * or more, sends "6", and no-limit sex sends an empty string.
	 */
	private String[] mSexValues = { "", "男", "女" }, mTeachAgeValues = { "0",
			"1", "2", "3", "5", "6" }, mStarValues = { "0", "1", "2", "3", "4",
			"5" };

	/**
	 * Built from the label fields above, which Java initializes first because they come earlier in
	 * the text, so none of them is null here.
	 */
	private String[][] mSelects = { mSexs, mTeachAges, mStars };

	/**
	 * One list of labels per row, in the same order as layouts, so each click handler can recolour
	 * its own row.
	 */
	private List<List<TextView>> mViews = new ArrayList<List<TextView>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_filter);
		initView("教练筛选");
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mSearch_Btn = (Button) findViewById(R.id.coach_filter_select_btn);
		mSearch_Btn.setOnClickListener(this);

		mSex_Fl = (FlowLayout) findViewById(R.id.coach_filter_sex_fl);
		mTeachAge_Fl = (FlowLayout) findViewById(R.id.coach_filter_age_fl);
		mStar_Fl = (FlowLayout) findViewById(R.id.coach_filter_star_fl);

		final FlowLayout[] layouts = { mSex_Fl, mTeachAge_Fl, mStar_Fl };

		for (int i = 0; i < layouts.length; i++) {
			List<TextView> tvList = new ArrayList<TextView>();
			for (int j = 0; j < mSelects[i].length; j++) {
				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(
						j == mSelectedItem[i] ? R.color.search_select_color
								: R.color.search_default_color));
				tv.setText(mSelects[i][j]);
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tvList.add(tv);

				// Copied into finals so the listener keeps this label's row and position.
				final int row = i;
				final int index = j;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedItem[row] = index;
						// Recolours the whole row so that only the tapped label shows the selected
						// colour.
						for (int k = 0; k < mViews.get(row).size(); k++) {
							mViews.get(row)
									.get(k)
									.setTextColor(
											getResources()
													.getColor(
															k == index ? R.color.search_select_color
																	: R.color.search_default_color));
						}
					}

				});
				// Each label gets content width and a fixed height of 30 dp, converted to pixels.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						ScreenUtil.dip2px(this, 30));
				layouts[i].addView(tv, params);
			}
			mViews.add(tvList);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.coach_filter_select_btn:
			Intent intent = new Intent();
			intent.putExtra("sex", mSexValues[mSelectedItem[0]]);
			intent.putExtra("teachage", mTeachAgeValues[mSelectedItem[1]]);
			intent.putExtra("star", mStarValues[mSelectedItem[2]]);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
