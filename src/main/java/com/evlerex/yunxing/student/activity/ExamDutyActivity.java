/*
 * Shows one exam room as a list header, above the exam plans of that room, and lets the student
 * book one of them. The room comes in through the "examroom" intent extra. initData then asks for
 * the plan list with the uid, school code and room id. The reply arrives as message 1 and fills
 * mExamDutyList, which the adapter reads. Each row's button sends a booking with the same three
 * values plus the plan code. That reply arrives as message 2; on success the activity returns
 * RESULT_OK and closes.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.ExamDutyBean;
import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

public class ExamDutyActivity extends BaseActivity {

	private ListView mList_Lv;
	private View mHead_Vw;
	private ImageView mPic_Iv;
	private TextView mName_Tv;
	private TextView mNum_Tv;
	private TextView mPassRate_Tv;
	private TextView mAddress_Tv;
	
	private ExamRoomBean mExamRoom;
	private ArrayList<ExamDutyBean> mExamDutyList;
	
	@Override
	protected void handleMessage(Message msg){
		super.handleMessage(msg);
		MyJsonParser parser = null;
		try{
			// A null reply ends handling here, so neither case runs.
			parser = (MyJsonParser)msg.obj;
			if(parser == null)
				return;
		}catch(Exception e){}
		switch(msg.what){
		case 1://获取考场计划列表
			if(parser.getCode() == 1){
				try{
					// The parser's result bean is expected to be the list of plans for this
					// request. A null list becomes empty, so getCount returns 0 rather than
					// failing.
					mExamDutyList = (ArrayList<ExamDutyBean>)parser.getmResultBean();
					if(mExamDutyList == null)
						mExamDutyList = new ArrayList<ExamDutyBean>();
					setAdapter();
				}catch(Exception e){e.printStackTrace();}
			}else{
				showToast(parser.getMsg());
			}
			break;
		case 2://预约考试
			if(parser.getCode() == 1){
				showToast("预约考试成功");
				// The caller gets RESULT_OK only after a successful booking.
				setResult(RESULT_OK);
				finish();
			}else{
				showToast(parser.getMsg());
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		try{
			// A missing or wrong-typed extra leaves mExamRoom null, which skips the header in
			// initView.
			mExamRoom = (ExamRoomBean)getIntent().getSerializableExtra("examroom");
		}catch(Exception e){}
		
		// initView must run before initData, because it creates mList_Lv, which setAdapter later
		// uses.
		initView("考场计划");
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mList_Lv = (ListView)findViewById(R.id.list_lv);
		// The header is a room row inflated without a parent. It is only added to the list when a
		// room was passed in.
		mHead_Vw = LayoutInflater.from(this).inflate(R.layout.item_examroom, null);
		mPic_Iv = (ImageView)mHead_Vw.findViewById(R.id.item_examroom_image_iv);
		mName_Tv = (TextView)mHead_Vw.findViewById(R.id.item_examroom_name_tv);
		mNum_Tv = (TextView)mHead_Vw.findViewById(R.id.item_examroom_num_tv);
		mPassRate_Tv = (TextView)mHead_Vw.findViewById(R.id.item_examroom_passrate_tv);
		mAddress_Tv = (TextView)mHead_Vw.findViewById(R.id.item_examroom_address_tv);
		
		if(mExamRoom != null){
			mName_Tv.setText(mExamRoom.getName());
			mNum_Tv.setText("已考人数：" + mExamRoom.getStudentnum() + "人");
			// The pass rate is parsed as a double and cut to an integer, so "87.6" shows as 87%,
			// and text that does not parse falls back to 0.0.
			mPassRate_Tv.setText("通过率：" + (int)StringUtils.StringToDouble(mExamRoom.getPassrate(), 0.0) + "%");
			mAddress_Tv.setText("地址：" + mExamRoom.getAddress());
			mAsyncImageLoader = AsyncImageLoader.getInstance();
			// The room image is a fixed drawable; the loader fetched above is not used in this
			// method.
			mPic_Iv.setBackgroundResource(R.drawable.temp_school_bg);
			// The header is added before setAdapter runs, which keeps it shown above the plan
			// rows.
			mList_Lv.addHeaderView(mHead_Vw, null, true);
			mList_Lv.setHeaderDividersEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// This reads mExamRoom.getExamroomid(), so it needs the "examroom" extra to have been
		// present.
		GetMsgByNet.getInternetMsg(ExamDutyActivity.this, new String[]{
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mExamRoom.getExamroomid()
		}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_EXAM_DUTY_LIST){

			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(1, parser);
			}
			
		});
	}
	
	/**
	 * Each reply replaces the whole adapter. Rows read mExamDutyList at draw time, so the list
	 * must not be null by then.
	 */
	private void setAdapter(){
		mList_Lv.setAdapter(new MyBaseAdapter(){

			@Override
			public int getCount() {
				return mExamDutyList.size();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Recycled rows keep their inflated views; only their text and click listener are
				// reset below.
				if(convertView == null)
					convertView = (LayoutInflater.from(ExamDutyActivity.this)).inflate(R.layout.item_exam_duty, null);
				TextView time_Tv = (TextView)convertView.findViewById(R.id.item_exam_duty_time_tv);
				TextView plan_Tv = (TextView)convertView.findViewById(R.id.item_exam_duty_plan_tv);
				TextView already_Tv = (TextView)convertView.findViewById(R.id.item_exam_duty_already_tv);
				
				// ListView wraps the adapter when a header is present, so position here counts
				// plan rows only and does not include the header.
				ExamDutyBean bean = mExamDutyList.get(position);
				time_Tv.setText(bean.getExamtime());
				plan_Tv.setText(bean.getExamineecount() + "人");
				already_Tv.setText(bean.getAlreadycount() + "人");
				((Button)convertView.findViewById(R.id.item_exam_duty_order_btn)).setOnClickListener(
						new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// The listener captures this row's position and looks up the plan
								// code when it is clicked.
								orderExam(mExamDutyList.get(position).getExamplancode());
							}
							
						}
				);
				return convertView;
			}
		});
	}
	
	/**
	 * The parameters are the same as for the list request, plus the chosen plan code. The result
	 * comes back as message 2.
	 */
	private void orderExam(String examPlanId){
		GetMsgByNet.getInternetMsg(ExamDutyActivity.this, new String[]{
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mExamRoom.getExamroomid(),
				examPlanId
		}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_ORDER_EXAM){

			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(2, parser);
			}
			
		});
	}
}
