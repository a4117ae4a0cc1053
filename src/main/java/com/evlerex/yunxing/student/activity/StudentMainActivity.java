/*
 * Builds the student home menu and opens the screen that matches each tapped entry. onCreate fills
 * the inherited label and icon arrays before calling initView, so the base class has both arrays
 * when it builds its view. The two arrays are parallel by index. onItemClick compares the tapped
 * label text, not the position, so reordering the arrays keeps the routing intact.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseMainActivity;
import com.evlerex.yunxing.util.PreferencesUtils;

public class StudentMainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each label here must match a string tested in onItemClick, or tapping it does nothing.
		mAllItems=new String[]{"培训预约","预约历史","学时管理","学时充值","我的考试","驾校打分"};
		mAllItemDrawables=new int[]{
			R.drawable.student_main_pxyy,
			R.drawable.student_main_yyls,
			R.drawable.student_main_pxzt,
			R.drawable.student_main_wdyk,
			R.drawable.student_main_wdks,
			R.drawable.student_main_jxdf
		};
		initView("学车管理");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if(mAllItems[position].equals("培训预约")){
			//order为"1"时只提示，不进入培训预约
			String order = StaticUserManager.getUser(this).getOrder();
			if(order != null && order.equals("1"))
				showDialog("请用示例驾校APP点击预约进入培训预约！");
			else
				startActivity(new Intent(this, TrainTypeListActivity.class));
		}else if(mAllItems[position].equals("学时管理")){
			// The stored "version" selects between the two training-hours screens. Any value other
			// than 1 or 2 opens neither.
			int version=PreferencesUtils.getPreferencesInt(this, "version");
			if(version==1){
				startActivity(new Intent(this, StudentTrainStatusActivity.class));
			}else if(version==2){
				startActivity(new Intent(this, StudentTrainStatusNewActivity.class));
			}
		}else if(mAllItems[position].equals("我的考试")){
			startActivity(new Intent(this, StudentExamActivity.class));
		}else if(mAllItems[position].equals("预约历史")){
			startActivity(new Intent(this, StudentOrderHistoryActivity.class));
		}else if(mAllItems[position].equals("我的预约")){
			//不处理
		}else if(mAllItems[position].equals("驾校打分")){
			startActivity(new Intent(this, StudentTrainedSchoolActivity.class));
		}else if(mAllItems[position].equals("学时充值")){
			startActivity(new Intent(this, HoursRechargeActivity.class));
		}
		
	}
	
}
