/*
 * Shows the training types a student can book and their past bookings, after an optional
 * remote-education notice. initData either goes straight to the order-list request or first sends
 * request 3090, whose answer picks request 99998, request 199998 or the order list. Requests 99998
 * and 199998 may show the notice and then request the order list. Each network callback posts its
 * result through handlerSendMsg to handleMessage, keyed by a what code. The order-list reply
 * arrives as code 1, is kept in mOrderTypeBean and is bound to two lists whose adapters read that
 * field on every call; taps open CoachListActivity or DutyActivity with the chosen row's ids.
 */
package com.evlerex.yunxing.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.bean.OrderTypeBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;

public class TrainTypeListActivity extends BaseActivity{
	private ListView mType_Lv;
	private ListView mHis_Lv;

	private BaseAdapter mTypeAdapter;
	private BaseAdapter mHisAdapter;
	
	 /**
	  * Created fresh in each onStart and reused by showDialog; while it is null, showDialog drops
	  * the notice.
	  */
	 private AlertDialog.Builder builder;
	/**
	 * Holds the last order-list reply with code 1 and a non-null bean, and is null until then.
	 * Both adapters read this field on every call, so replacing it changes what they show.
	 */
	private OrderTypeBean mOrderTypeBean=null;
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser result=null;
		try{
		// A null result ends handling here, before any what code is checked.
		result=(MyJsonParser) msg.obj;
		if(result== null)return;
		}catch(Exception e){
		}
		
		switch(msg.what){
		// Order-list reply: getOrderList posts its 3015 result under what 1.
		case 1:
			if(result.getCode()==1){
				try {
					OrderTypeBean mBean=(OrderTypeBean) result.getmResultBean();
					if(mBean != null){
						MyLog.v("yunxing", "ordertype"+(mBean.getOrderTypes()==null?0:mBean.getOrderTypes().size())+"sdfsd"+(mBean.getTrainTypesHisList()==null?0:mBean.getTrainTypesHisList().size()));
						// Stored before binding because both adapter setters read the field, not a
						// parameter.
						mOrderTypeBean=mBean;
						setTypeListAdapter();
						setHisListAdapter();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				showToast(result.getMsg());
			}
			break;
		case 3090:
			// a short id means the remote-education check decides which notice request to send
			if(result.getCode()==1){
				HoursBean mHour=(HoursBean) result.getmResultBean();
				if(mHour!=null){
					// Example: an id of length 5 takes the version branch, and a stored version
					// other than 1 or 2 sends no further request, so no lists are loaded. An id of
					// 10 or more characters skips the notice check and loads the order list.
					if(mHour.getId().length()<10){
						int version=PreferencesUtils.getPreferencesInt(this, "version");
						if(version==1){
							getTrain();
						}else if(version==2){
							getNewTrain();
						}
					
					}else{
						getOrderList();
					}
				}else{
					// A missing hours bean, or a reply code other than 1 below, falls back to
					// request 99998.
					getTrain();
				}
			}else{
				getTrain();
			}
			break;
		case 99998:
		
				// A flag other than 1 shows the notice; the order list is requested whatever the
				// flag.
				if(result.getFlag() !=1){
					showDialog("亲：\n为了使您学车更加便捷，\n驾培主管部门引入远程教育！\n无需预约，随时随地理论学习！\n咨询电话：13000000000","朕已阅");
				}
				getOrderList();
		
			break;
		case 199998:
			
				// Request 199998 signals the notice by a non-zero error code instead of a flag; as
				// with 99998, the order list follows regardless.
				if(result.getErrorcode()!=0){
					showDialog("亲：\n为了使您学车更加便捷，\n驾培主管部门引入远程教育！\n无需预约，随时随地理论学习！\n咨询电话：13000000000","朕已阅");
				}
				getOrderList();
		
			break;
		}
	}
	/**
	 * Resets icon, title, message and both buttons on the shared builder each time. Does nothing
	 * if the activity is finishing or the builder has not yet been created in onStart.
	 */
	protected void showDialog(String msg, String leftstring) {
		if(isFinishing())return;
		if(builder==null)return;
		builder.setIcon(R.drawable.ic_launcher22);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		// Saving saveTrainLic as "1" makes initData skip request 3090 and the notice on later
		// launches, going straight to the order list.
		builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferencesUtils.save(TrainTypeListActivity.this, "saveTrainLic", "1");
				dialog.dismiss();
				
			}
		});
		builder.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traintype);
		bannerContainer=(ViewGroup) this.findViewById(R.id.train_type_banner);
		initBanner("YOUR_BANNER_POS_ID");
		initView("培训预约");
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mType_Lv=(ListView) findViewById(R.id.train_type_lv);
		mHis_Lv=(ListView) findViewById(R.id.train_type_history_lv);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		builder=new AlertDialog.Builder(this);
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
		// Only the exact stored value "1" skips the check; any other value runs request 3090
		// first.
		String string=PreferencesUtils.getPreferences(TrainTypeListActivity.this, "saveTrainLic");
		if(string.equals("1")){
			getOrderList();
		}else{
			// Request 3090 carries only the user id; its reply decides which notice request
			// follows.
			GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUser(this).getUid()}, getLoadingDialog(), new GetMsgAction(3090) {
				
				@Override
				public void onOver(MyJsonParser result) {
					handlerSendMsg(3090, result);
					
				}
			});
		}
		
		
	}
	
	/**
	 * Sends request 99998 with the user id and licence; the reply reaches handleMessage under the
	 * same code.
	 */
	private void getTrain() {
		GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getLicence()}, getLoadingDialog(), new GetMsgAction(99998) {
			
			@Override
			public void onOver(MyJsonParser result) {
				handlerSendMsg(99998, result);
				
			}
		});
		
	}
	/**
	 * Takes the same arguments as getTrain but sends request 199998, chosen when the stored
	 * version is 2.
	 */
	private void getNewTrain(){
		GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getLicence()}, getLoadingDialog(), new GetMsgAction(199998) {
			
			@Override
			public void onOver(MyJsonParser result) {
				handlerSendMsg(199998, result);
				
			}
		});
	}
	
	/**
	 * Request 3015 with user id and school code. Its result is posted as what 1, not 3015, so
	 * handleMessage binds it as the order list.
	 */
	private void getOrderList(){
		GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getSchoolcode()}, getLoadingDialog(), new GetMsgAction(3015) {
			
			@Override
			public void onOver(MyJsonParser result) {
				handlerSendMsg(1, result);
				
			}
		});
		
	}
	
	
	/**
	 * Creates the type adapter and its click listener once; later calls only notify it, since
	 * getView and getCount already read the current mOrderTypeBean. Returns early if the bean or
	 * its type list is null, leaving any earlier display untouched.
	 */
	private void setTypeListAdapter(){
		if(mOrderTypeBean==null||mOrderTypeBean.getOrderTypes()==null)return;
		if(mTypeAdapter==null){
			mTypeAdapter=new BaseAdapter() {
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if(convertView==null){
						convertView=getLayoutInflater().inflate(R.layout.item_traintype, null);
					}
					// Looked up by position from the live bean each time, so a recycled row shows
					// the current data.
					final OrderTypeBean.OrderType mOrderType=mOrderTypeBean.getOrderTypes().get(position);
				
					TextView type_tv=(TextView) convertView.findViewById(R.id.item_traintype_tv);
					type_tv.setText(mOrderType.getTypename());
					return convertView;
				}
				
				// Item and item id are not used here: the click listener reads the bean by
				// position.
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return mOrderTypeBean.getOrderTypes().size();
				}
			};
			mType_Lv.setAdapter(mTypeAdapter);
			mType_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen type's id goes to CoachListActivity as the extra "type".
					Intent mIntent=new Intent(TrainTypeListActivity.this,CoachListActivity.class);
					mIntent.putExtra("type", mOrderTypeBean.getOrderTypes().get(position).getTypeid());
					startActivity(mIntent);
				}
				});
		}else{
			mTypeAdapter.notifyDataSetChanged();
		}
		// Runs after both the first bind and every refresh.
		ScreenUtil.setHeightListView(mType_Lv);
	}
	
	/**
	 * Mirrors setTypeListAdapter for the history list. Taps here are handled by each row's button
	 * rather than by a list item listener.
	 */
	private void setHisListAdapter(){
		if(mOrderTypeBean==null||mOrderTypeBean.getTrainTypesHisList()==null)return;
		if(mHisAdapter==null){
			mHisAdapter=new BaseAdapter() {
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if(convertView==null){
						convertView=getLayoutInflater().inflate(R.layout.item_traintype_his, null);
					}
					OrderTypeBean.TrainTypeHis mHis=mOrderTypeBean.getTrainTypesHisList().get(position);
					TextView school_tv=(TextView) convertView.findViewById(R.id.item_traintype_his_school_tv);
					TextView coach_tv=(TextView) convertView.findViewById(R.id.item_traintype_his_coach_tv);
					TextView type_tv=(TextView) convertView.findViewById(R.id.item_traintype_his_type_tv);
					TextView subject_tv=(TextView) convertView.findViewById(R.id.item_traintype_his_subject_tv);
					TextView roomName_tv=(TextView) convertView.findViewById(R.id.item_traintype_his_roomname_tv);
					Button order_btn=(Button) convertView.findViewById(R.id.item_traintype_his_order_btn);
					school_tv.setText("培训驾校："+mHis.getSchoolname());
					coach_tv.setText("培训教练："+mHis.getCoachname());
					type_tv.setText("培训类型："+mHis.getOrdertypename());
					subject_tv.setText("培训科目："+StaticPool.getSubject(mHis.getSubject()));
					// Visibility is set in both branches because rows are reused; otherwise a row
					// without a classroom could keep a previous row's classroom line.
					if(StringUtils.isNotEmpty(mHis.getClassroomid())){
						roomName_tv.setVisibility(View.VISIBLE);
						roomName_tv.setText("理论教室："+mHis.getClassroomname());
					}else{
						roomName_tv.setVisibility(View.GONE);
					}
					order_btn.setText("再次预约");
					// A new listener is set on every getView so the reused button captures this
					// row's position. The extras are read from the bean at tap time, which gives
					// DutyActivity the type, coach, school, subject and classroom of that past
					// booking.
					order_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent=new Intent(TrainTypeListActivity.this,DutyActivity.class);
							mIntent.putExtra("type", mOrderTypeBean.getTrainTypesHisList().get(position).getOrdertypeid());
							mIntent.putExtra("coachid", mOrderTypeBean.getTrainTypesHisList().get(position).getCoachid());
							mIntent.putExtra("schoolcode", mOrderTypeBean.getTrainTypesHisList().get(position).getSchoolcode());
							mIntent.putExtra("subject", mOrderTypeBean.getTrainTypesHisList().get(position).getSubject());
							mIntent.putExtra("classroomid", mOrderTypeBean.getTrainTypesHisList().get(position).getClassroomid());
							mIntent.putExtra("classroomname", mOrderTypeBean.getTrainTypesHisList().get(position).getClassroomname());
							MyLog.v("yunxing", "onclick发送"+mOrderTypeBean.getTrainTypesHisList().get(position).getSchoolcode());
							startActivity(mIntent);
						}
					});
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return mOrderTypeBean.getTrainTypesHisList().size();
				}
			};
			mHis_Lv.setAdapter(mHisAdapter);
		}else{
			mHisAdapter.notifyDataSetChanged();
		}
		ScreenUtil.setHeightListView(mHis_Lv);
	}
}
