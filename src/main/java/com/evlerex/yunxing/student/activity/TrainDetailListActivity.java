/*
 * Lists the per-coach training records for one school and subject, showing each coach's name,
 * expense and training time. The school code and subject arrive as intent extras from
 * TrainCountListActivity, with the subject defaulting to 2. initData sends them with the user id,
 * and the response reaches handleMessage as message 1, which fills mTrainDetailList and binds or
 * refreshes the adapter.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.TrainDetailBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

public class TrainDetailListActivity extends BaseActivity {
	
	private ListView trainDetail_Lv;
	private ArrayList<TrainDetailBean> mTrainDetailList;
	/**
	 * Built on the first successful response; later responses only notify it.
	 */
	private MyBaseAdapter trainDetailAdapter;
	private int subject = 2;
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser jsonParser = null;
		try {
			jsonParser = (MyJsonParser) msg.obj;
			if (jsonParser == null) {
				return;
			}
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 1:
			// A code of 1 means success; any other code shows the server message as a toast.
			if(jsonParser.getCode() == 1){
				try{
					mTrainDetailList = (ArrayList<TrainDetailBean>) jsonParser.getmResultBean();
					// A null result keeps whatever list is already shown.
					if(mTrainDetailList != null){
						setTrainCountAdapter();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showToast(jsonParser.getMsg());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Read before initData, because the subject is sent with the request.
		subject = getIntent().getIntExtra("subject", 2);
		initView("驾校培训");
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		trainDetail_Lv = (ListView)findViewById(R.id.list_lv);
		trainDetail_Lv.setDividerHeight(0);
		trainDetail_Lv.setBackgroundColor(getResources().getColor(R.color.top_tab_back_color));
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
	
	@Override
	protected void initData() {
		super.initData();
		// The parameters are the user id, the school code passed in by the calling screen and the
		// subject as a string.
		GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),getIntent().getStringExtra("schoolcode"),subject+""}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_TRAIN_DETAIL) {
			@Override
			public void onOver(MyJsonParser jsonParser) {
				handlerSendMsg(1, jsonParser);
			}
		});
	}
	
	/**
	 * The first call creates the adapter and sets it on the list; later calls notify it, and
	 * getView and getCount then read the replaced list field.
	 */
	private void setTrainCountAdapter(){
		if(mTrainDetailList == null){
			return;
		}
		if(trainDetailAdapter == null){
			
			trainDetailAdapter = new MyBaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = convertView;
					if(view == null){
						view = getLayoutInflater().inflate(R.layout.item_traindetail, null);
					}
					
					TextView name_Tv = (TextView) view.findViewById(R.id.item_traindetail_name_tv);
					TextView money_Tv = (TextView) view.findViewById(R.id.item_traindetail_expense_tv);
					TextView time_Tv= (TextView) view.findViewById(R.id.item_traindetail_time);
					
					TrainDetailBean mTrainDetailBean = mTrainDetailList.get(position);
					
					name_Tv.setText(mTrainDetailBean.getCoachname());
					money_Tv.setText(mTrainDetailBean.getTrainexpense()+"元");
					// Training time is parsed as whole minutes, with 0 if it does not parse; for
					// example 90 is shown as 1 hour and 30 minutes.
					int minute = StringUtils.StringToInt(mTrainDetailBean.getTraintime(),0);
					time_Tv.setText(minute/60+"小时"+minute%60+"分钟");
					
					return view;
				}
				
				@Override
				public long getItemId(int position) {
					// Rows are read from mTrainDetailList by position, so getItem and getItemId
					// return fixed values.
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return mTrainDetailList.size();
				}
			};
			
			// No item click listener is set, so rows on this screen do not respond to taps.
			trainDetail_Lv.setAdapter(trainDetailAdapter);
			
		}else{
			trainDetailAdapter.notifyDataSetChanged();
		}
	}
	
	
}
