/*
 * Screen for coaches that asks for an exam date and formats it as a yyyy-MM-dd string. onCreate
 * runs the user check requiring type 12. Once the check passes, userCheckOver builds the layout
 * and opens the date picker, and the right button opens the picker again.
 */
package com.evlerex.yunxing.coach.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseUserCheckActivity;

import java.util.Calendar;
import java.util.HashMap;

public class CoachExamResultActivity extends BaseUserCheckActivity{
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.userCheck(new int[]{12});
	}
	
	@Override
	protected void userCheck(int[] types) {
		// 0 未登录, 12 教练, 1 其他用户
		mUser_type = StaticUserManager.getUser(this) == null ? 0
				: StaticUserManager.getUser(this).getCoachApp() != null ? 12 : 1;
		super.userCheck(types);
	}

	@Override
	protected void userCheckOver() {
		super.userCheckOver();
		setContentView(R.layout.activity_school_list);
		initView("考试结果");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mRight_Btn.setVisibility(View.VISIBLE);
		showDatePicker();
	}
	
	
	/**
	 * 日期选择器
	 */
	private void showDatePicker() {
		DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker counts months from 0, so one is added. After zero padding, month 0
				// and day 5 become the suffix -01-05.
				monthOfYear++;
				MyLog.v("examRsult", "你选择了"+year+"年"+monthOfYear+"月"+dayOfMonth+"日");
				getExamResult(year+"-"+(monthOfYear<10?"0"+monthOfYear:monthOfYear)+"-"+(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth));
			}
		};
     
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is also zero-based, so the dialog opens on today without adjustment.
		DatePickerDialog dpd = new DatePickerDialog(this, onDateSetListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		dpd.setTitle("选择考试时间");
		dpd.show();
	}
	private void getExamResult(String date)
	{
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("date", date);
	}
	
	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			showDatePicker();
			break;
		}
	};
	
}
