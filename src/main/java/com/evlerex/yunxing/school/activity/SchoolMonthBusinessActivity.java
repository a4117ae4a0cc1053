/*
 * Shows one month's school statistics: new students, student counts for four class types, income,
 * expenses and their difference. onCreate binds the views, preselects the current year and month
 * from DateTools, and zeroes the counters through initData. Tapping the year or month label opens
 * a list dialog, and the choice is stored in mYearStr or mMonthStr. reInitView folds the rows in
 * mData into the counters and writes them to the labels. The parse helpers turn bad numbers into
 * zero instead of throwing.
 */
package com.evlerex.yunxing.school.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.DateTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 月度统计界面
 */
public class SchoolMonthBusinessActivity extends BaseActivity{
	
	private TextView mYear_Tv;
	
	private TextView mMonth_Tv;
	
	private Button mSure_Btn;
	
	private TextView mAddStudent_Tv;
	
	private TextView mOneClassNum_Tv;
	private TextView mTwoClassNum_Tv;
	private TextView mThreeClassNum_Tv;
	private TextView mFourClassNum_Tv;
	
	private TextView mFeeIn_Tv;
	private TextView mFeeOut_Tv;
	private TextView mFeeResult_Tv;

	private ArrayList<HashMap<String, String>> mData;
	
	/**
	 * The year dialog offers only these fixed values.
	 */
	private String[] mYears = { "2001", "2002", "2003", "2004" ,"2005","2006","2007","2008","2009","2010","2011","2012","2013","2014","2015"};
	private String[] mMonths = { "01", "02", "03", "04","05","06","07","08","09","10","11","12"};
	
	private float mFeeIn = 0;
	private float mFeeOut = 0;
	/**
	 * Holds one count per class type, where slot i stands for class i+1.
	 */
	private int stuNums[] = {0,0,0,0};
	private int mAddStu = 0;
	
	private String mYearStr,mMonthStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_month_business);
		initView("月度统计");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mLeft_Btn.setOnClickListener(this);
		mYear_Tv = (TextView)findViewById(R.id.school_month_business_year_tv);
		mMonth_Tv = (TextView)findViewById(R.id.school_month_business_month_tv);
		mSure_Btn = (Button)findViewById(R.id.school_month_business_submit_btn);
		
		mYearStr = DateTools.getYear();
		mMonthStr = DateTools.getMonth();
		mYear_Tv.setText(mYearStr);
		mMonth_Tv.setText(mMonthStr);
		
		mYear_Tv.setOnClickListener(this);
		mMonth_Tv.setOnClickListener(this);
		mSure_Btn.setOnClickListener(this);
		
		//初始化界面控件
		mAddStudent_Tv = (TextView)findViewById(R.id.school_month_business_new_student_tv);
		mOneClassNum_Tv = (TextView)findViewById(R.id.school_month_business_one_tv);
		mTwoClassNum_Tv = (TextView)findViewById(R.id.school_month_business_two_tv);
		mThreeClassNum_Tv = (TextView)findViewById(R.id.school_month_business_three_tv);
		mFourClassNum_Tv = (TextView)findViewById(R.id.school_month_business_four_tv);
		
		mFeeIn_Tv = (TextView)findViewById(R.id.school_month_business_fee_in_tv);
		mFeeOut_Tv = (TextView)findViewById(R.id.school_month_business_fee_out_tv);
		mFeeResult_Tv = (TextView)findViewById(R.id.school_month_business_fee_result_tv);
		
		initData();
	}

	/**
	 * Clears every counter so values from one display do not carry into the next. It runs at
	 * creation and again when submit is pressed.
	 */
	@Override
	protected void initData() {
		super.initData();
		mAddStu = 0;
		stuNums[0] = 0;
		stuNums[1] = 0;
		stuNums[2] = 0;
		stuNums[3] = 0;
		
		mFeeIn = 0;
		mFeeOut = 0;
	}
	
	private void reInitView(){
		MyLog.v("kchao","jieguofanhui00001");
		for(HashMap<String,String> item : mData){
			// parseInt here is the private helper, which already returns 0 for a missing or
			// non-numeric class. That gives 0-1 = -1, which the check below moves to slot 0, while
			// a class of "3" lands in stuNums[2].
			int currentClass = 0;
			try {
				currentClass = parseInt(item.get("class"))-1;
			} catch (Exception e) {
			}
			if(currentClass < 0){
				currentClass = 0;
			}
			// Each row overwrites rather than adds. A later row for the same class replaces that
			// class's count, and the new-student and fee values end up holding the last row's
			// numbers.
			stuNums[currentClass] = parseInt(item.get("students"));
			mAddStu = parseInt(item.get("newstudent"));
			mFeeIn = parseFloat(item.get("fee_in"));
			mFeeOut = parseFloat(item.get("fee_out"));
		}
		
		mAddStudent_Tv.setText(mAddStu+"");
		mOneClassNum_Tv.setText(stuNums[0]+"");
		mTwoClassNum_Tv.setText(stuNums[1]+"");
		mThreeClassNum_Tv.setText(stuNums[2]+"");
		mFourClassNum_Tv.setText(stuNums[3]+"");
		
		mFeeIn_Tv.setText(mFeeIn+"");
		mFeeOut_Tv.setText(mFeeOut+"");
		// The net figure is computed from the float totals: fee_in "1200.5" and fee_out "300"
		// display 900.5.
		mFeeResult_Tv.setText((mFeeIn - mFeeOut)+"");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.school_month_business_year_tv:
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("年份");
			ab.setItems(mYears, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mYear_Tv.setText(mYears[which]);
					mYearStr = mYears[which];
				}
			});
			ab.show();
			break;

		case R.id.school_month_business_month_tv:
			AlertDialog.Builder ab1 = new AlertDialog.Builder(this);
			ab1.setTitle("月份");
			ab1.setItems(mMonths, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mMonth_Tv.setText(mMonths[which]);
					mMonthStr = mMonths[which];
				}
			});
			ab1.show();
			break;
			
		case R.id.school_month_business_submit_btn:
			
			initData();
			
			break;
		}
	}
	
	/**
	 * Float.valueOf throws on null and on non-numeric text. Both are caught, so any such input
	 * yields 0.0f; "abc", for example, gives 0.
	 */
	private float parseFloat(String string){
		try {
			return Float.valueOf(string);
		} catch (Exception e) {
		}
		return 0.0f;
	}
	
	/**
	 * Integers get the same fallback: null, "", "12.5" and out-of-range text all return 0.
	 */
	private int parseInt(String string){
		try {
			return Integer.valueOf(string);
		} catch (Exception e) {
		}
		return 0;
	}
}
