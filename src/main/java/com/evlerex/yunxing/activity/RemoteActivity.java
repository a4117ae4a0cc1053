/*
 * Drives a timed online-class flow for one subject. onCreate requests the training record (code
 * 44444), whose reply fills a label/value list and stamps mInTime. The car_jb button refuses a
 * stale screen or a barred hour, then requests purchased hours (3090). The remaining time, in
 * milliseconds, is passed to CollectionFaceActivity. When that returns result 8888, the video URL
 * is requested (99999) and ClassRoomActivity is opened with it. Every reply is routed through
 * handlerSendMsg into handleMessage, keyed by the request code.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.bean.TrainFaceBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyBaseJsonParser;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.wheel.adapters.CarInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程系统连接界面
 *
 */
public class RemoteActivity extends BaseActivity
{

	private CarInfoAdapter mAdapter;
	private ListView remote_lisView;
	/**
	 * Each entry is a one-pair map of label to value, one row per field, for CarInfoAdapter.
	 */
	List<Map<String, String>> mReplyBean = new ArrayList<Map<String, String>>();
	private String mSubject = "";
	/**
	 * Filled by the 44444 reply; the hours calculation and the video request both read it.
	 */
	private TrainFaceBean mTrainFaceBean = null;
	private HoursBean	  mHoursBean     = null;
	/**
	 * Remaining purchased time in milliseconds; onActivityResult only asks for the video when it
	 * is positive.
	 */
	private Long mHoursLong = 0L;
	/**
	 * Time the record was last loaded; car_jb compares it with the current time to decide whether
	 * the data is stale.
	 */
	private String mInTime = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote);
		bannerContainer = (ViewGroup) findViewById(R.id.remote_banner);
		// 加载广告条
		this.initBanner("YOUR_BANNER_ID");
		remote_lisView = (ListView)findViewById(R.id.remote_listview);
		
		Bundle extras = getIntent().getExtras();

		// Without extras the method returns before setting a title or loading the record.
		if (null == extras) {
			return;
		}
		mSubject =  extras.getString("subjects");
		// Only "1" picks the first title; any other value, including null, picks the second.
		if("1".equals(mSubject)){
			initView("科一课堂");
		}else {
			initView("科四课堂");
		}
		getOracleHours();
	}

	@Override
	protected void initView(String title)
	{
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mLeft_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// A failed cast leaves parser null, and the resulting exception in the switch is swallowed
		// by the outer catch.
		MyJsonParser parser = null;
		try {
			parser = (MyJsonParser) msg.obj;
		} catch (Exception e) {
			
		}
		try {
			switch (msg.what) {
			case 3090:
				if (1 == parser.getCode()) {
					mHoursBean = (HoursBean) parser.getmResultBean();
					if(mHoursBean != null) {
						// Remaining minutes are the total minus valid and invalid web minutes,
						// e.g. 120 − (90 + 10) = 20, giving 20 × 60 × 1000 = 1,200,000 ms.
						double total_times = mHoursBean.getTotal_time() - (mTrainFaceBean.getTrainwebtimes()+mTrainFaceBean.getTrainwebinvalidtimes());
						if(total_times > 0) {
							
							mHoursLong = (long) (total_times * 60 * 1000);
							showToast("请纠正好自己的位置！");
							Intent intent = new Intent(RemoteActivity.this, CollectionFaceActivity.class);
							intent.putExtra("type", "shi");
							intent.putExtra("subjects", mSubject);
							intent.putExtra("traintype", mTrainFaceBean.getTraintype());
							intent.putExtra("hours", mHoursLong);
							intent.putExtra("isNotTryout", mHoursBean.getText_flag());
							// Request code 100, though onActivityResult tests only the result
							// code.
							startActivityForResult(intent, 100);
						}else {
							showDialog("购买学时不足，不能计时培训！");
						}
					}else {
						showToast("获取学员购买学时失败"+parser.getMsg());
					} 
				} else {
					showDialog("获取学员购买学时失败！");
				}
				break;
			case 44444: // 获取模拟考场实时培训记录
					// The list is rebuilt on every reply, so reloading never duplicates rows.
					mReplyBean = new ArrayList<Map<String,String>>();
				// This reply is judged by getFlag, whereas the hours reply uses getCode.
				if(1 == parser.getFlag()) {
					mTrainFaceBean = (TrainFaceBean) parser.getmResultBean();
					if (mTrainFaceBean != null) {
							Map<String,String> items = new HashMap<String,String>();
							items.put("驾校名称:", mTrainFaceBean.getSchoolname());
							mReplyBean.add(items);
							items = new HashMap<String,String>();
							items.put("学员姓名:", mTrainFaceBean.getName());
							mReplyBean.add(items);
							
							items = new HashMap<String,String>();
							items.put("培训状态:","1".equals(mTrainFaceBean.getTrainstatus())?"通过":"未通过");
							mReplyBean.add(items);
							items = new HashMap<String,String>();
							// "0" maps to not audited and "1" to passed; any other value shows as
							// failed.
							items.put("审核状态:","0".equals(mTrainFaceBean.getAuditstatus())?"未审核":"1".equals(mTrainFaceBean.getAuditstatus())?"通过":"未通过");
							mReplyBean.add(items);
							items = new HashMap<String,String>();
							items.put("有效时长:",mTrainFaceBean.getTrainwebtimes()+"分钟");
							mReplyBean.add(items);
							items = new HashMap<String,String>();
							items.put("无效时长:",mTrainFaceBean.getTrainwebinvalidtimes()+"分钟");
							mReplyBean.add(items);
							items = new HashMap<String,String>();
							items.put("今日时长",mTrainFaceBean.getTodaytimes()+"分钟");
							mReplyBean.add(items);
							
							mAdapter = new CarInfoAdapter(this, mReplyBean);
							remote_lisView.setAdapter(mAdapter);
							mInTime = DateTools.getDateTime();
					}else {
						// The previous adapter is reused. mInTime is still stamped, so car_jb's
						// staleness window restarts even without data.
						remote_lisView.setAdapter(mAdapter);
						mInTime = DateTools.getDateTime();
						showDialog("您还没有培训数据！");
					}
				}else {
					remote_lisView.setAdapter(mAdapter);
					mInTime = DateTools.getDateTime();
					showDialog(parser.getMsg());
				}
				break;
			case 99999:
				if(parser.getFlag()==1) {
					// Reads the raw reply text, takes the first element of "datas" and its
					// "vediourl" field.
					JSONObject  strData = JSON.parseObject(parser.getmParserStr());
					JSONArray  dataList  =   strData.getJSONArray("datas");
					JSONObject  singleData = null;
					singleData = dataList.getJSONObject(0);
					String url= new MyBaseJsonParser().getJsonString("vediourl", singleData);
					Intent  playIntent = new Intent(RemoteActivity.this, ClassRoomActivity.class);
					playIntent.putExtra("URL", url);
					playIntent.putExtra("timingHours", mHoursLong + "");
					playIntent.putExtra("subjects", mSubject + "");
					playIntent.putExtra("isNotTryout", mHoursBean.getText_flag());
					startActivity(playIntent);
					// Finishing removes this screen, so leaving the classroom does not return
					// here.
					finish();
				}else {
					showDialog(parser.getMsg());
				}
				break;
			}
		} catch (Exception e) {

		}
	}
	/**
	 * 此方法为发送请求从后台获取学员购买的学时
	 */
	private void getHours() {
		// Sends only the current user's uid.
		GetMsgByNet.getInternetMsg(this,
				new String[] {
						StaticUserManager.getUser(RemoteActivity.this)
								.getUid()},
				getLoadingDialog(), new GetMsgAction(3090) {
					@Override
					public void onOver(MyJsonParser parserr) {
						handlerSendMsg(3090, parserr);
					}
				});
	}
	
	private void getOracleHours() {
		// Sends the user's ID card value and the subject.
		GetMsgByNet.getInternetMsg(this,
				new String[] { StaticUserManager.getUser(RemoteActivity.this)
								.getIcard(), mSubject+""},
				getLoadingDialog(), new GetMsgAction(
						44444) {
					@Override
					public void onOver(MyJsonParser parserr) {
						handlerSendMsg(44444, parserr);
					}
				});
	}
	private void getWebVedioUrl() {
		// Also needs the training type from the loaded record.
		GetMsgByNet.getInternetMsg(this,
				new String[] {StaticUserManager.getUser(RemoteActivity.this).getIcard(),
				  mSubject+"",mTrainFaceBean.getTraintype()},
				  getLoadingDialog(), new GetMsgAction(99999) {
					@Override
					public void onOver(MyJsonParser parserr) {
						handlerSendMsg(99999, parserr);
					}
				});
	}
	/**
	 * 此方法为点击计时培训按钮时执行,联网查询学时是否足够
	 * 
	 * @param v
	 */
	public void car_jb(View v) {
		// An interval above 3, as DateTools measures it, forces a reload before training can
		// start.
		String outTime = DateTools.getDateTime();
		double num = DateTools.timeInterval(mInTime, outTime);
		if(num > 3) {
			DownDialog("长时间停留在此界面，开始学习前需重新获取信息！");
			return;
		}
		// Both bounds are strict, so hours 0 and 23 are refused; 22 is allowed.
		if (DateTools.getHour() < 23 && DateTools.getHour() > 0) {
			getHours();
		}else {
			showDialog("当前时间段禁止培训学习，请注意休息！");
		}
	}
	protected void DownDialog(String str) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
			builder.setTitle(str);
			// The only button re-fetches the record, which also resets mInTime when the reply
			// arrives.
			builder.setNegativeButton("重新获取",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getOracleHours();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8888 is the result code that means the face step succeeded.
		if(8888 == resultCode) {
			if (mHoursLong > 0) {
				getWebVedioUrl();
			}
		}
			
	}
	
}
