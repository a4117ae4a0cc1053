/*
 * Shows the result of a finished mock exam for subject one or four. It reveals either the passed
 * panel or the failed panel, with the score in it. initData reads the intent extras before the
 * layout is set, and initView uses them to build the title and pick the panel.
 */
package com.evlerex.yunxing.guide.likao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

public class ExamResultActivity extends BaseActivity {

	private String mSubjectStr = "一";
	private int mScore = 0;
	private boolean ifPassed = false;

	private View mPassed_Vw, mFailed_Vw;
	private TextView mPassedScore_Tv, mFailedScore_Tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.activity_exam_result);
		initView("科" + mSubjectStr + "模拟考试结果");
	}
	
	@Override
	protected void initData() {
		super.initData();
		try {
			Intent intent = getIntent();
			// Any subject value other than 1 is shown as subject four. For example, 4 gives "四",
			// and so does a missing or different value.
			mSubjectStr = intent.getIntExtra("subject", 1) == 1 ? "一" : "四";
			ifPassed = intent.getBooleanExtra("ifPassed", false);
			mScore = intent.getIntExtra("score", 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		
		mPassed_Vw = findViewById(R.id.exam_result_passed_rl);
		mPassedScore_Tv = (TextView) findViewById(R.id.exam_result_passed_score_tv);
		mFailed_Vw = findViewById(R.id.exam_result_failed_rl);
		mFailedScore_Tv = (TextView) findViewById(R.id.exam_result_failed_score_tv);
		
		// Only the matching panel is made visible; the other keeps whatever visibility the layout
		// gives it.
		View result_vw = ifPassed ? mPassed_Vw : mFailed_Vw;
		result_vw.setVisibility(View.VISIBLE);
		TextView score_tv =ifPassed ? mPassedScore_Tv : mFailedScore_Tv;
		score_tv.setText("" + mScore);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
