/*
 * Shows a per-school training summary for the current student, with each row giving the school
 * name, training time and expense for one subject. The subject comes in as an intent extra
 * (default 2) and is sent with the user id and school code in the request. The response reaches
 * handleMessage as message 1 and fills mTrainList. Tapping a row opens TrainDetailListActivity,
 * passing that school's code and the same subject.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.TrainCountBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

public class TrainCountListActivity extends BaseActivity{
	private ListView trainCount_Lv;
	private ArrayList<TrainCountBean> mTrainList;
	/**
	 * Created on the first successful response and reused afterwards.
	 */
	private MyBaseAdapter countAdapter;
	/**
	 * Taken from the "subject" intent extra in onCreate and sent as the third request parameter,
	 * then passed on to the detail screen.
	 */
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
			// Only a code of 1 updates the list; other codes show the server message as a toast.
			if(jsonParser.getCode() == 1){
				try{
					mTrainList = (ArrayList<TrainCountBean>) jsonParser.getmResultBean();
					// A null result leaves the previous list and adapter in place.
					if(mTrainList != null){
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
		// This must be set before initData, which sends the subject with the request.
		subject = getIntent().getIntExtra("subject", 2);
		initView("培训统计");
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		trainCount_Lv = (ListView)findViewById(R.id.list_lv);
		trainCount_Lv.setDividerHeight(0);
		trainCount_Lv.setBackgroundColor(getResources().getColor(R.color.top_tab_back_color));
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
		// The parameters are the user id, the profile's school code and the subject as a string.
		GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getSchoolcode(),subject+""}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_TRAIN_COUNT) {
			@Override
			public void onOver(MyJsonParser jsonParser) {
				handlerSendMsg(1, jsonParser);
			}
		});
	}
	
	/**
	 * The first call creates the adapter and the click listener; later calls only notify the
	 * adapter, which then reads the new mTrainList because it reads the field each time.
	 */
	private void setTrainCountAdapter(){
		if(mTrainList == null){
			return;
		}
		if(countAdapter == null){
			
			countAdapter = new MyBaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = convertView;
					if(view == null){
						view = getLayoutInflater().inflate(R.layout.item_traincount, null);
					}
					
					TextView name_Tv = (TextView) view.findViewById(R.id.item_traincount_name_tv);
					TextView duration_Tv = (TextView) view.findViewById(R.id.item_traincount_duration_tv);
					TextView money_Tv = (TextView) view.findViewById(R.id.item_traincount_price_tv);
					
					TrainCountBean mTrainCountBean = mTrainList.get(position);
					
					name_Tv.setText(mTrainCountBean.getSchoolname());
					// The training time is parsed as a double and cut to whole minutes, with 0 if
					// it does not parse; for example "125.7" gives 125 minutes, shown as 2 hours
					// and 5 minutes.
					int minute = (int) StringUtils.StringToDouble(mTrainCountBean.getTraintime(),0);
					duration_Tv.setText(minute/60+"小时"+minute%60+"分钟");
					money_Tv.setText(mTrainCountBean.getTrainexpense()+"元");
					
					return view;
				}
				
				@Override
				public long getItemId(int position) {
					// Items are read straight from mTrainList by position, so getItem and
					// getItemId return placeholder values.
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return mTrainList.size();
				}
			};
			
			trainCount_Lv.setAdapter(countAdapter);
			trainCount_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent intent = new Intent(TrainCountListActivity.this, TrainDetailListActivity.class);
					// The detail screen reads "schoolcode" and "subject" from its intent to build
					// its own request.
					intent.putExtra("schoolcode", mTrainList.get(position).getSchoolcode());
					intent.putExtra("subject", subject);
					startActivity(intent);
				}
			});
			
		}else{
			countAdapter.notifyDataSetChanged();
		}
	}
	
}
