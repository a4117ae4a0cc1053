/*
 * Lets a learner pick a subject classroom, shows their remote training record for it, and then
 * starts timed face-collection training if purchased time remains. Choosing a subject sends a
 * 44444 request, whose result fills four status lines and stamps mInTime. The training button
 * (car_jb) checks that this stamp is recent and that the hour is allowed, then requests purchased
 * hours (3090). The time left over becomes the budget passed to CollectionFaceActivity. Each
 * network callback hands its parser to handlerSendMsg under the same code that handleMessage
 * switches on, and a 99999 result opens ClassRoomActivity with the video URL and closes this
 * screen.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class RemoteGaoDaActivity extends BaseActivity {

	/**
	 * Subject code sent with each request and passed to the next screens: "1" for the first
	 * classroom choice, "4" for the second, empty until the dialog is answered.
	 */
	private String mSubject = "";
	/**
	 * Training record from the latest 44444 result; case 3090 and getWebVedioUrl read it, so that
	 * result must arrive first.
	 */
	private TrainFaceBean mTrainFaceBean = null;
	/**
	 * Purchased-hours record from the 3090 result; case 99999 reads its text flag.
	 */
	private HoursBean mHoursBean = null;
	/**
	 * Remaining training time in milliseconds, set only when case 3090 finds time left.
	 */
	private Long mHoursLong = 0L;
	
	private TextView remote_stu_name;
	private TextView remote_stu_type;
	private TextView remote_count_hours;
	private TextView remote_today_hours;
	
	// 最近一次获取培训信息的时间
	private String mInTime="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_gaoda1);
		bannerContainer = (ViewGroup) findViewById(R.id.remote_banner);
        initBanner("YOUR_BANNER_POS_ID");
		
        remote_stu_name=(TextView)findViewById(R.id.remote_stu_name);
		remote_stu_type=(TextView)findViewById(R.id.remote_stu_type);
		remote_count_hours=(TextView)findViewById(R.id.remote_count_hours);
		remote_today_hours=(TextView)findViewById(R.id.remote_today_hours);
		
		showListDialog();
	}
	/**
	 * Subject picker shown on start. Picking an item sets mSubject and the title, then fetches
	 * that subject's record. Cancelling the dialog closes the activity, so the screen does not
	 * stay open without a subject.
	 */
	private void showListDialog() {
		final String[] items={"科一课堂","科四课堂"};
		AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle("请选择科目培训");
		listDialog.setItems(items,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					mSubject = "1";
					initView(items[which]);
				}else{
					mSubject = "4";
					initView(items[which]);
				}
				getOracleHours();
			}
		});
		listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				RemoteGaoDaActivity.this.finish();
			}
		});
		listDialog.show();
	}

	/**
	 * Sets the title, makes the left button a back button that closes the activity, and looks up
	 * the four text views again.
	 */
	@Override
	protected void initView(String text) 
	{
		super.initView(text);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mLeft_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteGaoDaActivity.this.finish();
			}
		});;

		remote_stu_name=(TextView)findViewById(R.id.remote_stu_name);
		remote_stu_type=(TextView)findViewById(R.id.remote_stu_type);
		remote_count_hours=(TextView)findViewById(R.id.remote_count_hours);
		remote_today_hours=(TextView)findViewById(R.id.remote_today_hours);
	}
	
	/**
	 * Every request result arrives here keyed by its request code. A failed cast leaves parser
	 * null; that, or any other exception inside the switch, ends in the generic toast instead of a
	 * crash.
	 */
	@Override
	protected void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		
		MyJsonParser parser = null;
		try {
			parser = (MyJsonParser)msg.obj;
			
		} catch (Exception e) {
		}
		try
		{
			switch (msg.what) {
			case 44444:
			{
				if(parser.getFlag() == 1)
				{
					mTrainFaceBean = (TrainFaceBean)parser.getmResultBean();
					if(mTrainFaceBean != null)
					{
						String statues ="";
						
						// Audit status "0" reads as not audited, "1" as passed, and any other
						// value, null included, as not passed.
						statues = "审核状态: " + ("0".equals(mTrainFaceBean.getAuditstatus())?"未审核":"1".equals(mTrainFaceBean.getAuditstatus())?"通过":"未通过") + "";
						remote_stu_name.setText(statues);
						String type = "培训状态: " + ("1".equals(mTrainFaceBean.getTrainstatus())?"通过":"未通过") + "";
						remote_stu_type.setText(type);
						String count_hours = "有效时长: " + mTrainFaceBean.getTrainwebtimes() + "分钟";
						remote_count_hours.setText(count_hours);
						String today_hours = "今日时长: " + mTrainFaceBean.getTodaytimes() + "分钟";
						remote_today_hours.setText(today_hours);
						
						// Each handled 44444 outcome stamps mInTime, so car_jb's three-minute
						// window restarts even when no record came back.
						mInTime = DateTools.getDateTime();
					}else {
						mInTime = DateTools.getDateTime();
						
						showDialog("您还没有培训数据！");
					}
				}else {
					mInTime = DateTools.getDateTime();
					
					showDialog(parser.getMsg());
				}
			}
				break;
			case 3090: //购买学时
			{
				if(parser.getCode() == 1)
				{
					mHoursBean = (HoursBean)parser.getmResultBean();
					if(mHoursBean != null)
					{
						// Purchased time minus both valid and invalid minutes already used. For
						// example, a total of 120 with 90 valid and 10 invalid leaves 20, which
						// becomes 20 × 60 × 1000 = 1,200,000 ms.
						double totals = mHoursBean.getTotal_time() - (mTrainFaceBean.getTrainwebtimes() + mTrainFaceBean.getTrainwebinvalidtimes());
						if(totals > 0)
						{
							mHoursLong = (long)(totals * 60 * 1000);
							showToast("请纠正好自己的位置！");
							Intent intent = new Intent(this,CollectionFaceActivity.class);
							intent.putExtra("type", "shi");
							intent.putExtra("subjects", mSubject);
							intent.putExtra("traintype", mTrainFaceBean.getTraintype());
							intent.putExtra("hours", mHoursLong);
							intent.putExtra("isNotTryout", mHoursBean.getText_flag());
							// Request code 100; onActivityResult only passes the result on to the
							// superclass.
							startActivityForResult(intent,100);
						}else
						{
							showDialog("购买学时不足，不能计时培训！");
						}
					}else {
						showToast("获取学员购买学时失败"+parser.getMsg());
					}
				}else
				{
					showDialog("获取学员购买学时失败！"+parser.getMsg());
				}
			}
				break;
			case 99999:
				if(parser.getFlag() ==1)
				{
					// The video URL comes from the first element of the "datas" array; a missing
					// or empty array throws and ends in the toast.
					JSONObject jsonObject = JSON.parseObject(parser.getmParserStr());
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					JSONObject obj = jsonArray.getJSONObject(0);
					String jsonString = new MyBaseJsonParser().getJsonString("vediourl",obj );
					Intent intent = new Intent(this,ClassRoomActivity.class);
					intent.putExtra("URL", jsonString);
					// These extras are sent as strings, unlike the long "hours" extra given to
					// CollectionFaceActivity.
					intent.putExtra("timingHours", ""+mHoursLong);
					intent.putExtra("subjects", ""+mSubject);
					intent.putExtra("isNotTryout", mHoursBean.getText_flag());
					startActivity(intent);
					finish();
				}else
				{
					showDialog(parser.getMsg());
				}
				break;
			default:
				break;
			}
		}catch (Exception e) {
			showToast("出现异常了！");
		}
	}
	/**
	 * Asks for the user's purchased hours by uid; the result is handled as 3090.
	 */
	private void getHours()
	{
		GetMsgByNet.getInternetMsg(RemoteGaoDaActivity.this,new String[]{StaticUserManager.getUser(this).getUid()},
			getLoadingDialog(),new GetMsgAction(3090) {
				@Override
				public void onOver(MyJsonParser parser) 
				{
					handlerSendMsg(3090, parser);
				}
			});
	}
	/**
	 * Fetches the training record by ID card number and subject; the result is handled as 44444.
	 * DownDialog also calls it to refresh a stale record.
	 */
	private void getOracleHours()
	{
		GetMsgByNet.getInternetMsg(RemoteGaoDaActivity.this,new String[]{StaticUserManager.getUser(this).getIcard(),""+mSubject},
			getLoadingDialog(),new GetMsgAction(44444) {
				
				@Override
				public void onOver(MyJsonParser parser) 
				{
					handlerSendMsg(44444, parser);
				}
			});
	}
	
	/**
	 * Asks for the classroom video using the ID card, the subject and the record's train type, so
	 * mTrainFaceBean must already be set; the result is handled as 99999.
	 */
	private void getWebVedioUrl()
	{
		GetMsgByNet.getInternetMsg(RemoteGaoDaActivity.this,new String[]{StaticUserManager.getUser(this).getIcard(),""+mSubject,mTrainFaceBean.getTraintype()},
			getLoadingDialog(),new GetMsgAction(99999) {
				@Override
				public void onOver(MyJsonParser parser) 
				{
					handlerSendMsg(99999, parser);
				}
			});
	}
	/**
	 * Training button handler. If more than three minutes have passed since mInTime, it forces a
	 * refresh through DownDialog. Otherwise it requests hours only when DateTools.getHour() gives
	 * 1 through 22, so 0 and 23 are refused.
	 */
	public void car_jb(View v) {
			String currentTime=DateTools.getDateTime();
			// 时间差相隔的分钟数
			if(DateTools.timeInterval(mInTime, currentTime)>3){
				DownDialog("长时间停留在此界面，开始学习前需重新获取信息！");
			}else{
				// 当前的小时数
				if(DateTools.getHour()<23&&DateTools.getHour()>0){
					getHours();
				}else{
					showDialog("当前时间段禁止培训学习，请注意休息！");
				}
			}
	}
	
	/**
	 * Dialog offering only a refetch button; errors while building it are printed instead of
	 * raised.
	 */
	protected void DownDialog(String title) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(
					R.drawable.ic_launcher22));
			builder.setTitle(title);
			builder.setNegativeButton("重新获取",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Fetching again resets mInTime, which lifts the 3-minute block in
							// car_jb.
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
	}
	
}
