/*
 * Shows a paged, pull-to-refresh list of exam rooms for either the device's located area or an
 * area the user picked, ordered by distance, pass rate or student count. initData builds the
 * request from the picked province/city/district or from mNowLocation, plus mOrderType and mPage,
 * and its callback posts the parser to handleMessage as message 1. handleMessage rebuilds the list
 * on page 1 or appends on later pages, sorting each received page first, then setAdapter creates
 * or refreshes the adapter. Sort-tab changes, pull-down and area picks reset mPage to 1, while
 * pull-up advances it. Row taps and map picks open ExamDutyActivity under request 122, and an OK
 * result from it closes this screen with OK as well.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.activity.CitiesActivity;
import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

// 考场列表
public class ExamRoomListActivty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mExamRoom_Plv;

	private TextView mDistrict_Tv;
	
	private RadioGroup mSortGp;
	private RadioButton mPassrate_Rb;

	/**
	 * Sent to the server as a string and also chooses which comparator sorts each received page in
	 * handleMessage.
	 */
	private int mOrderType = 3;// 1-人数，2-通过率,3-距离
	private ArrayList<ExamRoomBean> mExamRoomList;

	/**
	 * One-based page number; handleMessage starts a new list only when it is 1, so every path that
	 * must drop the old rows resets it first.
	 */
	private int mPage = 1;

	/**
	 * Taken from StaticPool and null until a location fix exists; initData sends no request
	 * without it unless the user picked an area.
	 */
	private BDLocation mNowLocation;

	/**
	 * Set only after a CitiesActivity result and never cleared here, so from then on initData uses
	 * the picked area and locationOver stops changing the label.
	 */
	private boolean userSetLocation = false;// 用户是否自定义的

	/**
	 * Filled only from the CitiesActivity result; they stay empty strings until then.
	 */
	private String province = "";
	private String city = "";
	private String district = "";

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The spinner is stopped for every message, before any parsing, so a failed or empty
		// response still ends the refresh.
		if (mExamRoom_Plv != null && mExamRoom_Plv.isRefreshing()) {
			mExamRoom_Plv.onRefreshComplete();
		}
		if (msg.what == 1) {
			try {
				MyJsonParser parser = (MyJsonParser) msg.obj;
				// A null parser leaves the list and adapter as they were.
				if (parser == null) {
					return;
				}
				if (parser.getCode() == 1) {
					// Page 1 replaces the list so a refresh, new sort order or new area drops the
					// old rows; later pages are appended to it.
					if (mPage == 1) {
						mExamRoomList = new ArrayList<ExamRoomBean>();
					}
					@SuppressWarnings("unchecked")
					ArrayList<ExamRoomBean> list = (ArrayList<ExamRoomBean>) parser
							.getmResultBean();
					if (list != null) {
						// Only the page just received is sorted before being appended, so each
						// page is in order within itself.
						if (mOrderType == 2) {
							MyLog.v("kchao", "进入到排序1");
							Collections.sort(list,
									new ComparatorExamRoomByLevel());
						}
						if (mOrderType == 1) {
							MyLog.v("kchao", "进入到排序1");
							Collections
									.sort(list, new ComparatorExamRoomByNum());
						}
						if (mOrderType == 3) {
							MyLog.v("kchao", "进入到排序3");
							Collections.sort(list,
									new ComparatorExamRoomByDistance());
						}
						mExamRoomList.addAll(list);
					}
					// Runs for every success code, even when the result list was null.
					setAdapter();
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundschool);
		initView("考场列表");
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("地图");

		mDistrict_Tv = (TextView) findViewById(R.id.school_list_place_tv);
		mDistrict_Tv.setOnClickListener(this);

		mExamRoom_Plv = (PullToRefreshListView) findViewById(R.id.listfindschool);
		mExamRoom_Plv.setOnRefreshListener(this);
		mExamRoom_Plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count the list's header rows, so they are subtracted; with one header,
				// tapping position 1 gives index 0.
				int index = position
						- mExamRoom_Plv.getRefreshableView()
								.getHeaderViewsCount();
				Intent intent = new Intent(ExamRoomListActivty.this,
						ExamDutyActivity.class);
				intent.putExtra("examroom", mExamRoomList.get(index));
				// Request 122 is answered in onActivityResult by finishing this screen with OK.
				startActivityForResult(intent, 122);
			}
		});

		mSortGp = (RadioGroup) findViewById(R.id.school_list_top_rg);
		mSortGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab sets the order, goes back to page 1 and reloads; an unknown id does
				// nothing.
				switch (checkedId) {
				case R.id.school_list_distance_rb:
					mOrderType = 3;// 距离
					mPage = 1;
					initData();
					break;
				case R.id.school_list_level_rb:
					mOrderType = 2;// 通过率
					mPage = 1;
					initData();
					break;
				case R.id.school_list_stu_num_rb:
					mOrderType = 1;// 人数
					mPage = 1;
					initData();
					break;
				default:
					break;
				}
			}
		});
		mPassrate_Rb = (RadioButton) findViewById(R.id.school_list_level_rb);
		mPassrate_Rb.setText("通过率");

		// A cached fix fills the label at once; otherwise a fix is requested and, when it arrives,
		// only the label is updated, so the list loads on the next refresh, tab change or area
		// pick.
		mNowLocation = StaticPool.bDLocation;
		if (mNowLocation != null) {
			// The district is shown, falling back to the city when the district is empty.
			mDistrict_Tv
					.setText(StringUtils.isEmpty(mNowLocation.getDistrict()) ? mNowLocation
							.getCity() : mNowLocation.getDistrict());
		} else {
			YunXingApplication.getyunxingApplicationInstance()
					.requestLocClick(new YunXingApplication.LocationOverListener() {

						@Override
						public void locationOver() {
							mNowLocation = StaticPool.bDLocation;
							if (mNowLocation != null
									&& mNowLocation.hasAddr()
									&& !userSetLocation)// 定位成功并且用户没有自己选地址时更新autoLocation 的显示
							{
								mDistrict_Tv
										.setText(StringUtils.isEmpty(mNowLocation
												.getDistrict()) ? mNowLocation
												.getCity() : mNowLocation
												.getDistrict());
							}
						}
					});
		}


	}

	@Override
	protected void initData() {
		// A picked area wins over the device location; device coordinates are still sent when
		// known, else empty strings.
		if (userSetLocation)// 用户自己设置了所在区域
		{
			GetMsgByNet.getInternetMsg(this,
					new String[] { StaticUserManager.getUid(this),
							StaticUserManager.getUser(this).getStuApp()
									.getSchoolcode(),
							province,city,district,
							mNowLocation != null ? mNowLocation.getLongitude()+"" : "",
							mNowLocation != null ? mNowLocation.getLatitude()+"" : "",
							String.valueOf(mOrderType),
							String.valueOf(mPage) },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_EXAM_ROOM_LIST) {

						@Override
						public void onOver(MyJsonParser mjp) {
							handlerSendMsg(1, mjp);
						}
					});
		} else if (mNowLocation != null) {
			GetMsgByNet.getInternetMsg(this,
					new String[] { StaticUserManager.getUid(this),
							StaticUserManager.getUser(this).getStuApp()
									.getSchoolcode(),
							mNowLocation.getProvince(),
							mNowLocation.getCity(),
							mNowLocation.getDistrict(), 
							mNowLocation != null ? mNowLocation.getLongitude()+"" : "",
							mNowLocation != null ? mNowLocation.getLatitude()+"" : "",
							String.valueOf(mOrderType),
							String.valueOf(mPage) },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_EXAM_ROOM_LIST) {

						@Override
						public void onOver(MyJsonParser mjp) {
							handlerSendMsg(1, mjp);

						}
					});
		} else {
			// With neither a picked area nor a fix, no request is sent, so the spinner is stopped
			// here instead of in handleMessage.
			showToast("未获取到位置信息！");
			if (mExamRoom_Plv != null && mExamRoom_Plv.isRefreshing())
				mExamRoom_Plv.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// The list stays null until the first successful load, so the map screen is not opened
			// before then.
			if (mExamRoomList == null) {
				showToast("考场列表为空");
				return;
			}
			Intent intent = new Intent(this, MapShowExamRoomsActivity.class);
			// The map screen returns an index into this list, read under request 15555.
			intent.putExtra("rooms", mExamRoomList);
			startActivityForResult(intent, 15555);
			break;
		case R.id.school_list_place_tv:
			// 城市选择
			Intent intent2 = new Intent(this, CitiesActivity.class);
			startActivityForResult(intent2, 111);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offline, the page number is left unchanged and only the spinner is stopped.
		if (NetUtil.isNetworkConnected(this)) {
			mPage = 1;
			initData();
		} else {
			if (mExamRoom_Plv != null && mExamRoom_Plv.isRefreshing())
				mExamRoom_Plv.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtil.isNetworkConnected(this)) {
			// The next page number is set before the request, and handleMessage appends its rows.
			mPage++;
			initData();
		} else {
			if (mExamRoom_Plv != null && mExamRoom_Plv.isRefreshing())
				mExamRoom_Plv.onRefreshComplete();
		}

	}

	/**
	 * Built on the first setAdapter call and then reused, with notifyDataSetChanged for later
	 * data.
	 */
	private BaseAdapter mAdapter = null;

	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(
								ExamRoomListActivty.this).inflate(
								R.layout.item_examroom, null);
					}
					TextView name = (TextView) convertView
							.findViewById(R.id.item_examroom_name_tv);
					TextView stuNum = (TextView) convertView
							.findViewById(R.id.item_examroom_num_tv);
					TextView rate = (TextView) convertView
							.findViewById(R.id.item_examroom_passrate_tv);
					TextView address = (TextView) convertView
							.findViewById(R.id.item_examroom_address_tv);
					TextView distance_Tv = (TextView) convertView
							.findViewById(R.id.item_examroom_distance_tv);

					ExamRoomBean bean = mExamRoomList.get(position);
					// The distance is read as metres, with 1000000 when it cannot be parsed; e.g.
					// "1500" becomes "1.50KM", "800" becomes "800M", exactly 1000 stays "1000M",
					// and an unparseable value shows "暂无距离".
					double distance = StringUtils.StringToDouble(
							bean.getDistance(), 1000000.0);
					String distance_m = distance > 1000 ? (distance == 1000000 ? "暂无距离"
							: (new DecimalFormat("#.00").format(distance / 1000)
									+ "KM"))
							: ((int) distance) + "M";
					distance_Tv.setText(distance_m);

					name.setText(bean.getName());
					stuNum.setText("(已考人数：" + bean.getStudentnum() + "人)");
					rate.setText("通过率："
							+ (int) StringUtils.StringToDouble(
									bean.getPassrate(), 0) + "%");
					address.setText("地址：" + bean.getAddress());

					ImageView schoolImage = (ImageView) convertView
							.findViewById(R.id.item_examroom_image_iv);
					// Tagging the view with its URL lets the async callback find it by tag, so a
					// recycled row now showing another room is not given this image.
					schoolImage.setTag(bean.getImgpath());

					Drawable cacheImage = mAsyncImageLoader.loadDrawable(
							bean.getImgpath(), new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									View imageViewByTag = mExamRoom_Plv
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null
											&& imageDrawable != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
										MyLog.v("yunxing", "drawable3");
									}
								}
							});

					// Null means the image is not cached yet; the placeholder stays until the
					// callback sets the loaded image.
					if (cacheImage == null) {
						schoolImage.setBackgroundResource(
								R.drawable.temp_school_bg);
						MyLog.v("yunxing", "drawable2");
					} else {
						schoolImage.setBackgroundDrawable(cacheImage);
						MyLog.v("yunxing", "drawable1");
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					// Item ids and items are not used; the click handlers read mExamRoomList
					// directly.
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return mExamRoomList.size();
				}
			};
			mExamRoom_Plv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are acted on; cancelled sub-screens leave this screen as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 111:
				// The chosen area replaces the device location for all later requests, and the
				// label shows the district or, when it is empty, the city.
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				if (StringUtils.isEmpty(district))
					mDistrict_Tv.setText(city);
				else
					mDistrict_Tv.setText(district);
				
				userSetLocation = true;
				mPage = 1;
				initData();
				break;
			case 122:
				// A completed duty screen is passed up as OK and this list closes.
				setResult(RESULT_OK);
				finish();
				break;

			case 15555:
				Intent intent = new Intent(this, ExamDutyActivity.class);
				// The map returns the chosen room's position in mExamRoomList, defaulting to 0.
				intent.putExtra("examroom", mExamRoomList.get(data
						.getIntExtra("index", 0)));
				startActivityForResult(intent, 122);
				break;
			default:
				break;
			}
		}
	}

}
