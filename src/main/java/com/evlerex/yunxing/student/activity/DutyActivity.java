/*
 * Shows one coach's bookable time slots over three weeks and lets a student book a slot, in either
 * a per-day list or a calendar grid. onCreate reads the intent extras, builds 21 date strings
 * starting from the current week's Sunday, and calls initData to request the schedule. The reply
 * comes back through handleMessage as what 1, which sorts each day's slots, fills mWorkMap by
 * date, picks mNowDay, and has reInitView fill the coach header and both adapters. Order buttons
 * open orderDuty's confirmation, whose request returns as what 2. onStart may run a version check
 * that returns as what 3.
 */
package com.evlerex.yunxing.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.Coach;
import com.evlerex.yunxing.bean.DutyListBean;
import com.evlerex.yunxing.bean.OrderItem;
import com.evlerex.yunxing.bean.TrainOrders;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both layouts are inflated together, and setShowType only switches which one is visible, so every
 * refresh must update both.
 */
public class DutyActivity extends BaseActivity{
	
	
	/**
	 * Binds the slots of mNowDay in calendar mode; it is created on first use and afterwards only
	 * notified.
	 */
	private MyBaseAdapter mCalendarDutyAdapter = null;
	private MyBaseAdapter mCalendarAdapter = null;
	/**
	 * Position in mDateList of the selected calendar day; it starts at today's offset from Sunday,
	 * e.g. Wednesday gives DAY_OF_WEEK 4, so index 3.
	 */
	private int mNowIndex = 0;
	//日历布局
	private TextView mCalendarName_Tv;
	private TextView mCalendarTeachage_Tv;
	private TextView mCalendarMobile_Tv;
	private ScrollView mCalendarScroll_Sv;
	private RatingBar mCalendarScore_Rtb;
	private Button mCalendarOrder_Btn;
	private LinearLayout mCalendar_Ll;
	private ListView mCalendar_Lv;
	private MyGridView mCalendar_Mgv;
	
	/**
	 * Holds 21 "yyyy-MM-dd" strings, one per grid cell; the same strings are the keys looked up in
	 * mWorkMap.
	 */
	private ArrayList<String> mDateList = new ArrayList<String>();
	//单列布局
	private TextView mDayName_Tv;
	private TextView mDayTeachage_Tv;
	private TextView mDayMobile_Tv;
	private ScrollView mDayScroll_Sv;
	private RatingBar mDayScore_Rtb;
	private Button mDayOrder_Btn;
	private LinearLayout mDay_Ll;
	private ListView mDay_Lv;
	
	private MyBaseAdapter mDayAdapter = null;
	
	
	private String mCoachIdStr = "";
	private String mSchoolCodeStr = "";
	private String mOrderTypeStr = "";
	private String mSubjectStr = ""; 
	private String mClassRoomID  =  "";
	private String mClassRoomName = "";
	/**
	 * Starts false, so the per-day list shows first; the right title button flips it.
	 */
	private boolean ifCalendar = false;
	private DutyListBean mDutyListBean = null;
	/**
	 * Maps a date string to the server's WorkDay for that date; a date missing from the map is
	 * drawn gray and cannot be selected.
	 */
	private Map<String, DutyListBean.WorkDay> mWorkMap = new HashMap<String, DutyListBean.WorkDay>();
	/**
	 * Day whose slots the calendar list shows; it is replaced with an empty WorkDay when the
	 * selected date has no schedule.
	 */
	private DutyListBean.WorkDay mNowDay = new DutyListBean().new WorkDay();
	//订单信息
	TrainOrders mTrainOrders  = null;
	//获取教练头像
	private ImageView mDayHeadPhoto = null;
	private ImageView mCalendarHeadPhoto = null;
	
	
	/**
	 * msg.what 1 is the schedule reply, 2 the order reply and 3 the version check; msg.obj carries
	 * the MyJsonParser.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser jsonparser = null;
		try {
			jsonparser = (MyJsonParser)msg.obj;
			if (jsonparser == null) return;
		} catch (Exception e) {}
		switch (msg.what)
		{
		case 1:
			//排班列表
			if (jsonparser.getCode() == 1)
			{
				try {
					mDutyListBean = (DutyListBean)jsonparser.getmResultBean();
					if (mDutyListBean != null)
					{
						// Sorting each day before storing it means both the calendar list and the
						// day list show slots in start-time order.
						for (DutyListBean.WorkDay workDay : mDutyListBean.getWorkDayList())
						{
							Collections.sort(workDay.getDutyList(), new OrderByStartTime());
							mWorkMap.put(workDay.getDate(), workDay);
						}
						// After a reload the selected index may now have a schedule, so mNowDay is
						// looked up again before the views are rebuilt.
						if (mWorkMap.get(mDateList.get(mNowIndex)) != null)
							mNowDay = mWorkMap.get(mDateList.get(mNowIndex));
						else
							mNowDay = new DutyListBean().new WorkDay();
						reInitView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} else
			{
				//提示信息
				showToast(jsonparser.getMsg());
			}
			break;
		case 2:
			//提交排班
			if (jsonparser.getCode() == 1)
			{
				// arg1 1 is set by orderDuty for online-pay slots; only then is the first element
				// of the reply's "datas" array stored as the order id.
				if (msg.arg1 == 1)
				{
					try
					{
						String json = jsonparser.getmParserStr();
						JSONArray mJsonArray = new JSONObject(json).getJSONArray("datas");
						mTrainOrders.setId(mJsonArray.getString(0));
						
					}catch(Exception e2){}
					//提示信息
					showToast(jsonparser.getMsg());
				} else
				{
					showToast("预约成功");
				}
			}else
			{
				//提示信息
				showToast(jsonparser.getMsg());
			}
			break;
			
		case 3:
			//版本验证
			if (jsonparser.getCode() == 1)
			{
				//版本正确
			}else if (jsonparser.getCode() == 0)
			{
				// Code 0 opens a dialog whose buttons either leave this screen or keep booking.
				TipDialog(jsonparser.getMsg());
			}
			else
			{
				//提示信息
				showToast(jsonparser.getMsg());
			}
			break;
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_duty);
		//广告栏
		bannerContainer=(ViewGroup)this.findViewById(R.id.duty_banner);
	    this.initBanner("YOUR_BANNER_ID");
		initView("排班");
		Intent intent = this.getIntent();
		//接收学员类型
		try
		{
			mOrderTypeStr = intent.getStringExtra("type");
		}catch(Exception e){}
		//接收教练编号
		try
		{
			mCoachIdStr = intent.getStringExtra("coachid");
		}catch (Exception e){}
		
		try
		{
			mSubjectStr = intent.getStringExtra("subject");  
		}catch (Exception e){}
		//接收教室编号
		try
		{
			mClassRoomID = intent.getStringExtra("classroomid");
			mClassRoomName = intent.getStringExtra("classroomname");
		}catch (Exception e){}
		//接收驾校编号
		mSchoolCodeStr = this.getIntent().getStringExtra("schoolcode");
		MyLog.v("yunxing", "onCreate收到"+mSchoolCodeStr);
		//列表项：从本周第一天起连续21天
		long begin = System.currentTimeMillis() - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1) * 24 * 60 * 60 * 1000;
		mNowIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -1;
		// The day offset i × 86,400,000 is int arithmetic: at i = 20 it is 1,728,000,000, within
		// int range, while any i of 25 or more would overflow.
		for (int i = 0; i < 21 ; i ++)
		{
			String date = DateTools.longToFormat(begin + i * 3600 * 24 * 1000, "yyyy-MM-dd");
			mDateList.add(date);
		}
		// Runs only after mDateList is filled, because the reply handler indexes mDateList with
		// mNowIndex.
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		
		mDayHeadPhoto = (ImageView)findViewById(R.id.item_coach_image_day_iv);
		mCalendarHeadPhoto = (ImageView)findViewById(R.id.item_coach_image_calendar_iv);
		
		//日历布局
		//教练信息
		mCalendarName_Tv = (TextView)findViewById(R.id.item_coach_name_calendar_tv);
		mCalendarTeachage_Tv = (TextView)findViewById(R.id.item_coach_teachage_calendar_tv);
		mCalendarMobile_Tv = (TextView)findViewById(R.id.item_coach_tel_calendar_tv);
		mCalendarScroll_Sv = (ScrollView)findViewById(R.id.duty_scroll_calendar_sv);
		mCalendarScore_Rtb = (RatingBar)findViewById(R.id.item_coach_score_calendar_rtb);
		mCalendarOrder_Btn = (Button)findViewById(R.id.item_coach_order_calendar_btn);
		// The header's own order button is hidden; booking goes through the per-slot buttons.
		mCalendarOrder_Btn.setVisibility(View.GONE);
		//日历信息
		mCalendar_Ll = (LinearLayout)findViewById(R.id.duty_calendar_ll);
		mCalendar_Lv = (ListView)findViewById(R.id.duty_calendar_lv);
		mCalendar_Mgv = (MyGridView)findViewById(R.id.duty_calendar_mgv);
		//单列布局
		//教练信息
		mDayName_Tv = (TextView)findViewById(R.id.item_coach_name_day_tv);
		mDayTeachage_Tv = (TextView)findViewById(R.id.item_coach_teachage_day_tv);
		mDayMobile_Tv = (TextView)findViewById(R.id.item_coach_tel_day_tv);
		mDayScroll_Sv = (ScrollView)findViewById(R.id.duty_scroll_day_sv);
		mDayScore_Rtb = (RatingBar)findViewById(R.id.item_coach_score_day_rtb);
		mDayOrder_Btn = (Button)findViewById(R.id.item_coach_order_day_btn);
		mDayOrder_Btn.setVisibility(View.GONE);
		//日历信息
		mDay_Ll = (LinearLayout)findViewById(R.id.duty_day_ll);
		mDay_Lv = (ListView)findViewById(R.id.duty_day_lv);
		// Applies the initial ifCalendar mode, so initView must run after the two container
		// layouts are found.
		setShowType();
		
	}
	
	
	
	/**
	 * Orders slots by start time and then by end time; both "HH:mm" strings are parsed behind the
	 * same fixed date prefix, so only the time of day affects the result.
	 */
	public class OrderByStartTime implements Comparator<DutyListBean.Duty> {

		@Override
		public int compare(DutyListBean.Duty o1, DutyListBean.Duty o2) {
			try
			{
				String o1Start = "2012-02-02 " + o1.getStarttime() + ":00";
				String o2Start = "2012-02-02 " + o2.getStarttime() + ":00";
				String o1end = "2012-02-02 " + o1.getEndtime() + ":00";
				String o2end = "2012-02-02 " + o2.getEndtime() + ":00";
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        
				// Returns the sign of the difference instead of the long difference itself, which
				// would not fit the int result.
				if (df.parse(o1Start).getTime() != df.parse(o2Start).getTime())
					return df.parse(o1Start).getTime() - df.parse(o2Start).getTime() > 0 ? 1: -1;
				
				else if (df.parse(o1end).getTime() != df.parse(o2end).getTime())
					return df.parse(o1end).getTime() - df.parse(o2end).getTime() > 0 ? 1: -1;
				
				else
					return 0;
				
			}catch(Exception e)
			{
				// A time that fails to parse makes the pair compare as equal (0), so such slots
				// keep no defined order.
				e.printStackTrace();
			}
			return 0;
		}
		
	}
	@Override
	protected void onStart() {
		// Runs each time the activity becomes visible, but only when the stored "version"
		// preference is 1.
		super.onStart();
		//版本验证
		if (PreferencesUtils.getPreferencesInt(this, "version") == 1)
			sureOreder();
		
	}
	/**
	 * Writes the same coach data into both headers, loads the coach photo, then refreshes both
	 * adapters.
	 */
	private void reInitView()
	{
		try {
			Coach mCoach = mDutyListBean.getCoach();
			//日历教练信息
			if (StringUtils.isEmpty(mClassRoomName))
			{
				// When a classroom name was passed in, it is appended after the coach's name and
				// sex.
				mCalendarName_Tv.setText(mCoach.getCoachname() + "（" + mCoach.getCoachsex() + "）");
			} else
			{
				mCalendarName_Tv.setText(mCoach.getCoachname() + "（" + mCoach.getCoachsex() + "）教室：" + mClassRoomName);
			}
			// A star value that cannot be converted falls back to 0.0 through StringToFloat's
			// default.
			mCalendarScore_Rtb.setRating(StringUtils.StringToFloat(mCoach.getCoachstar(),0.0f));
			mCalendarTeachage_Tv.setText("教龄：" + mCoach.getTeachage() +"年");
			mCalendarMobile_Tv.setText("电话：" + mCoach.getMobile());
			//单列教练信息
			if (StringUtils.isEmpty(mClassRoomName))
			{
				mDayName_Tv.setText(mCoach.getCoachname() + "（" + mCoach.getCoachsex() + "）");
			} else
			{
				mDayName_Tv.setText(mCoach.getCoachname() + "（" + mCoach.getCoachsex() + "）教室：" + mClassRoomName);
			}
			mDayScore_Rtb.setRating(StringUtils.StringToFloat(mCoach.getCoachstar(),0.0f));
			mDayTeachage_Tv.setText("教龄：" + mCoach.getTeachage() +"年");
			mDayMobile_Tv.setText("电话：" + mCoach.getMobile());
			//加载教练头像
			mAsyncImageLoader = AsyncImageLoader.getInstance();
			mDayHeadPhoto.setTag(mCoach.getCoachimg());
			mCalendarHeadPhoto.setTag(mCoach.getCoachimg());
			// A cached drawable is applied at once. A null result shows the placeholder
			// background until the callback applies the downloaded photo.
			Drawable drawable =
					mAsyncImageLoader.loadDrawable(mCoach.getCoachimg(),  
					        new AsyncImageLoader.ImageCallback() {  
					            @Override
					            public void imageLoaded(Drawable imageDrawable, String imageUrl) { 
					                if (imageDrawable != null) {
					                    mDayHeadPhoto.setBackgroundDrawable(imageDrawable);
					                    mCalendarHeadPhoto.setBackgroundDrawable(imageDrawable);
					                }
					            }  
					        });  
			if (drawable == null)
			{
				mDayHeadPhoto.setBackgroundResource(R.drawable.temp_coach_image_bg);
				mCalendarHeadPhoto.setBackgroundResource(R.drawable.temp_coach_image_bg);
			}
			else
			{
				mDayHeadPhoto.setBackgroundDrawable(drawable);
				mCalendarHeadPhoto.setBackgroundDrawable(drawable);
			}
		} catch (Exception e){e.printStackTrace();}
		// Called outside the try, so a failure while filling the header still lets both lists
		// refresh.
		setDayAdapter();
		setCalendarAdapter();
	}
	
	
	/**
	 * The first call creates the grid and slot adapters and their listeners; later calls only
	 * notify them, so the click handler can call back here safely.
	 */
	private void setCalendarAdapter()
	{
		if (mCalendarAdapter == null)
		{
			mCalendarAdapter = new MyBaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null)
						convertView = LayoutInflater.from(DutyActivity.this).inflate(R.layout.item_calendar, null);
					TextView dayTv = (TextView)convertView.findViewById(R.id.item_calendar_tv);
					
					String date =  mDateList.get(position);
					// Takes the last two characters of the date and drops a leading zero, so a
					// date ending in 07 shows 7.
					String day = date.substring(date.length() -2, date.length());
					day = day.startsWith("0") ? day.substring(day.length() -1, day.length()) : day;
					dayTv.setText(day);
					// Red marks the selected day when it has a schedule, green marks other
					// scheduled days, and gray marks days without one; an unscheduled selected day
					// is also gray.
					if (mWorkMap.get(mDateList.get(position)) != null)
					{
						//有排班
						if (position == mNowIndex)
						{
							dayTv.setBackgroundResource(R.drawable.calendar_red);
						}else
						{
							dayTv.setBackgroundResource(R.drawable.calendar_green);
						}
						
					}else
					{
						//无排班
						dayTv.setBackgroundResource(R.drawable.calendar_gray);
					}
					
					return convertView;
				}
				
				@Override
				public int getCount() {
					return mDateList.size();
				}
			};
			mCalendar_Mgv.setAdapter(mCalendarAdapter);
			mCalendar_Mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only a scheduled date other than the current one changes the selection, so a
					// click on a gray cell or on the selected cell does nothing.
					if (mWorkMap.get(mDateList.get(position)) != null && position != mNowIndex)
					{
						mNowIndex = position;
						if (mWorkMap.get(mDateList.get(mNowIndex)) != null)
							mNowDay = mWorkMap.get(mDateList.get(mNowIndex));
						else
							mNowDay = new DutyListBean().new WorkDay();
						// Both adapters already exist here, so this call only redraws the grid
						// colors and the slot list for the new mNowDay.
						setCalendarAdapter();
					}
				}
				
			});
		}else
		{
			mCalendarAdapter.notifyDataSetChanged();
		}
		
		if (mCalendarDutyAdapter == null)
		{
			mCalendarDutyAdapter = new MyBaseAdapter() {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if (convertView == null)
						convertView = LayoutInflater.from(DutyActivity.this).inflate(R.layout.item_calendar_duty, null);
					TextView remainAmountTv = (TextView)convertView.findViewById(R.id.item_calendar_duty_remainamount_tv);
					TextView subjectTv = (TextView)convertView.findViewById(R.id.item_calendar_duty_suject_tv);
					TextView timeTv = (TextView)convertView.findViewById(R.id.item_calendar_duty_time_tv);
					TextView priceTv = (TextView)convertView.findViewById(R.id.item_calendar_duty_price_tv);
					Button orderBtn = (Button)convertView.findViewById(R.id.item_calendar_duty_order_btn);
					
					// The slot is read from mNowDay at bind time, so a selection change followed
					// by notifyDataSetChanged rebinds rows to the new day.
					DutyListBean.Duty duty = mNowDay.getDutyList().get(position);
					subjectTv.setText(StaticPool.getSubject(mNowDay.getSubject()));
					final String time = duty.getStarttime() + "--" + duty.getEndtime();
					timeTv.setText(time);
					priceTv.setText(duty.getPrice() + "元");
					remainAmountTv.setText(duty.getRemainAmount() + "人");
					orderBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//显示确认下定单对话框
							orderDuty(mNowDay.getDutyList().get(position), time);
						}
					});
					return convertView;
				}
				
				@Override
				public int getCount() {
					return mNowDay.getDutyList().size();
				}
			};
			mCalendar_Lv.setAdapter(mCalendarDutyAdapter);
			ScreenUtil.setHeightListView(mCalendar_Lv);
		}else
		{
			mCalendarDutyAdapter.notifyDataSetChanged();
			ScreenUtil.setHeightListView(mCalendar_Lv);
		}
	}
	
	/**
	 * Asks the student to confirm the slot; confirming sends the order request with uid, school
	 * code and duty id, and the reply is posted as what 2.
	 */
	private void orderDuty(final DutyListBean.Duty duty, String time)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(" 您确定要预约" + time + "时间段的排班吗");
		// 设置取消按钮和响应事件
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		// 设置确定按钮和响应事件
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						final String onlinePay = duty.getOnlinePay();
						// Only an onlinePay value of exactly "1" builds the TrainOrders with one
						// OrderItem; null or any other value skips it and marks the reply with
						// arg1 0.
						if (onlinePay != null && onlinePay.equals("1"))
						{
							//在线支付
							mTrainOrders = new TrainOrders();
							mTrainOrders.setSchoolName(duty.getSchoolName());
							mTrainOrders.setPrice(duty.getPrice());
							List<OrderItem> orderItemList = new ArrayList<OrderItem>();
							OrderItem orderItem = new OrderItem();
							orderItem.setTrainClass(duty.getSubject());
							orderItem.setLicenceCode(duty.getLicenceCode());
							// The coach name and mobile come from the loaded mDutyListBean, which
							// must already be set before any order button can be shown.
							orderItem.setCoachName(mDutyListBean.getCoach().getCoachname());
							orderItem.setCoachMobile(mDutyListBean.getCoach().getMobile());
							orderItem.setTrainDay(duty.getDate());
							orderItem.setStarttime(duty.getStarttime());
							orderItem.setEndtime(duty.getEndtime());
							orderItemList.add(orderItem);
							mTrainOrders.setmOrderItem(orderItemList);
						}
						//添加排班
						GetMsgByNet.getInternetMsg(DutyActivity.this, new String[]{StaticUserManager.getUid(DutyActivity.this), mSchoolCodeStr, duty.getDutyid()},
								getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_ORDER) {
							
							@Override
							public void onOver(MyJsonParser json) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = json;
								// Reuses the captured onlinePay value so the handler can tell the
								// payment case apart when the reply arrives.
								if (onlinePay != null && onlinePay.equals("1"))
									msg.arg1 = 1;
								else
									msg.arg1 = 0;
								mBaseHandler.sendMessage(msg);
								
							}
						});
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
	

	
	/**
	 * Sends the uid and the device IMEI; the reply goes to handleMessage as what 3.
	 */
	private void sureOreder()
	{
		GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUid(this), PhoneUtil.getIMEI(this)}, getLoadingDialog(),
				new GetMsgAction(3041) {
					
					@Override
					public void onOver(MyJsonParser json) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = json;
						mBaseHandler.sendMessage(msg);
						
					}
				});
	}
	/**
	 * The negative button finishes the activity; the positive button only closes the dialog so
	 * booking can go on.
	 */
	private void TipDialog(String msgStr)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr);
		// 设置取消按钮和响应事件
		builder.setNegativeButton("退出",
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
						//退出
				DutyActivity.this.finish();
			}
		});
		// 设置确定按钮和响应事件
		builder.setPositiveButton("继续预约",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Lists every WorkDay in the server reply, not the 21 calendar dates, one row per day, with
	 * one child view per slot added to the row's container.
	 */
	private void setDayAdapter() {
		if (mDayAdapter == null) 
		{
			mDayAdapter = new MyBaseAdapter(){

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null)
						convertView = LayoutInflater.from(DutyActivity.this).inflate(R.layout.item_day_duty, null);
					TextView dateTv = (TextView)convertView.findViewById(R.id.item_day_duty_date_tv);
					TextView subjectTv = (TextView)convertView.findViewById(R.id.item_day_duty_subject_tv);
					LinearLayout containerLl = (LinearLayout)convertView.findViewById(R.id.item_day_duty_container_ll);
					
					// Rows come straight from mDutyListBean's day list, so the day view only shows
					// dates the server returned.
					DutyListBean.WorkDay day = mDutyListBean.getWorkDayList().get(position);
					dateTv.setText(day.getDate());
					subjectTv.setText(StaticPool.getSubject(day.getSubject()));
					//复用的视图需先清空旧的排班项
					containerLl.removeAllViews();
					for(int i = 0; i < day.getDutyList().size(); i++)
					{
						final DutyListBean.Duty duty = day.getDutyList().get(i);
						// A new child view is inflated for every slot on every bind, so only the
						// outer row view is reused.
						View childView = LayoutInflater.from(DutyActivity.this).inflate(R.layout.item_day_duty_item, null);
						TextView timeTv = (TextView)childView.findViewById(R.id.item_day_duty_item_time_tv);
						TextView remainAmountTv = (TextView)childView.findViewById(R.id.item_day_duty_item_remain_amount_tv);
						TextView priceTv = (TextView)childView.findViewById(R.id.item_day_duty_item_price_tv);
						Button orderBtn = (Button)childView.findViewById(R.id.item_day_duty_order_btn);
						final String time = duty.getStarttime() + "--" + duty.getEndtime();
						timeTv.setText(time);
						priceTv.setText(duty.getPrice() + "元");
						remainAmountTv.setText(duty.getRemainAmount() + "人");
						orderBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//显示确认下定单对话框
								orderDuty(duty, time);
							}
						});
						containerLl.addView(childView);
					}
					
					return convertView;
				}
				
				@Override
				public int getCount() {
					return mDutyListBean.getWorkDayList().size();
				}};
			mDay_Lv.setAdapter(mDayAdapter);
			ScreenUtil.setHeightListView(mDay_Lv);
			// Posted so that the scroll to the top happens after the list is laid out; it runs
			// only when the adapter is first created.
			mDayScroll_Sv.post(new Runnable() {
				
				@Override
				public void run() {
					mDayScroll_Sv.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}else
		{
			mDayAdapter.notifyDataSetChanged();
			ScreenUtil.setHeightListView(mDay_Lv);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_btn:
			// Each tap on the right button switches between the calendar and the day list.
			ifCalendar = !ifCalendar;
			setShowType();
			break;
		}
	}
	
	private void setShowType()
	{
		if (ifCalendar)
		{
			// The button shows the icon of the mode you would switch to, and the hidden layout is
			// set INVISIBLE rather than removed.
			mRight_Btn.setBackgroundResource(R.drawable.right_menu);
			mDay_Ll.setVisibility(View.INVISIBLE);
			mCalendar_Ll.setVisibility(View.VISIBLE);
		}else
		{
			mRight_Btn.setBackgroundResource(R.drawable.right_calendar);
			mCalendar_Ll.setVisibility(View.INVISIBLE);
			mDay_Ll.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Sends today's date, coach id, uid, subject, the constant "2", school code and classroom
		// id, in that order; the reply becomes message 1.
		GetMsgByNet.getInternetMsg(this, "", new String[]{DateTools.getDate(), mCoachIdStr, StaticUserManager.getUid(this), mSubjectStr
				, "2", mSchoolCodeStr, mClassRoomID}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_COACH_DUTY) {
			
			@Override
			public void onOver(MyJsonParser json) {
				handlerSendMsg(1, json);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request code 20 reloads the schedule, and that reload rebuilds
		// mWorkMap and both lists.
		if (resultCode == RESULT_OK && requestCode == 20)
			initData();
	}
	
}
