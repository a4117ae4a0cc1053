/*
 * Shows a paged, pull-to-refresh list of schools near the student's location or a region the
 * student picks, and hands the chosen school's code and name back to the calling screen. initData
 * sends the user id, the student's school code, the region names, the coordinates, the sort type
 * and the page to the server. Its callback posts message 1, which handleMessage turns into a list
 * (replacing it on page 1, appending otherwise) before setAdapter redraws. Sorting, region choice
 * and pull-down all reset the page to 1 before fetching again. Child screens started with request
 * 113 return a school that is passed on unchanged to this screen's caller.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.evlerex.yunxing.activity.ShowSchoolDetailActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentTrainAbleSchoolActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mSchool_Plv;
	private List<FoundSchoolBean> mSchoolList;
	private RadioGroup mSortGp;
	private RadioButton mTime_Rb;
	private Button mSearch_Btn;
	private TextView mDistrict_Tv;

	/**
	 * Sort key shared by the radio group, the request and handleMessage: 1 sorts by level, 2 by
	 * study hours, 3 by distance (the default).
	 */
	private int mOrderType = 3;
	/**
	 * One-based page number; page 1 replaces mSchoolList, later pages append to it.
	 */
	private int mPage = 1;
	private BDLocation mNowLocation;
	/**
	 * Set once a region comes back from CitiesActivity; from then on initData sends province, city
	 * and district instead of the located ones, and a late location fix no longer overwrites the
	 * region label.
	 */
	private boolean userSetLocation = false;
	private String province = "";
	private String city = "";
	private String district = "";

	/**
	 * Built on the first successful result; later results only notify it.
	 */
	private BaseAdapter mAdapter = null;

	// 搜索框位置
	private int mMarLeft = 0, mMarTop = 0;

	/**
	 * Runs for every message; the refresh indicator is stopped first, so failed or unrecognised
	 * responses still end the pull gesture.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
			mSchool_Plv.onRefreshComplete();
		}
		switch (msg.what) {
		case 1:
			try {
				MyJsonParser myJsonParser = ((MyJsonParser) msg.obj);
				// Only code 1 changes the list; any other code, or an exception below, leaves the
				// shown rows as they were.
				if (myJsonParser != null && myJsonParser.getCode() == 1) {
					if (mPage == 1) {
						mSchoolList = new ArrayList<FoundSchoolBean>();
					}
					// Each page is sorted on its own before it is appended, so the chosen order
					// holds within a page, not across pages.
					List<FoundSchoolBean> mList = (List<FoundSchoolBean>) myJsonParser.getmResultBean();
					if (mList != null) {
						if (mOrderType == 1) {// 级别
							MyLog.v("appdev", "进入到排序1");
							Collections.sort(mList,
									new ComparatorTrainByLevel());
						}
						if (mOrderType == 2) {// 学时
							MyLog.v("appdev", "进入到排序2");
							Collections.sort(mList,
									new ComparatorTrainByNum());
						}
						if (mOrderType == 3) {// 距离
							MyLog.v("appdev", "进入到排序3");
							Collections.sort(mList,
									new ComparatorTrainByDistance());
						}
						mSchoolList.addAll(mList);
					}
					// Called even when the page is null, so a fresh page 1 with no data shows an
					// empty list.
					setAdapter();
				}
			} catch (Exception e) {
			}
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundschool);

		initView("驾校列表");
		// The loader is needed by every row in setAdapter.
		mAsyncImageLoader = AsyncImageLoader.getInstance();

		initData();
	}

	@Override
	protected void initView(String titleString) {
		super.initView(titleString);
		// The right title button becomes a text button that opens the map of the loaded schools.
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("地图");

		mDistrict_Tv = ((TextView) findViewById(R.id.school_list_place_tv));
		mDistrict_Tv.setOnClickListener(this);

		mSchool_Plv = (PullToRefreshListView) findViewById(R.id.listfindschool);
		mSchool_Plv.setOnRefreshListener(this);
		mSchool_Plv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The pull-to-refresh list adds header rows, so raw positions are shifted;
						// with one header, a tap on the first school arrives as 1 and becomes
						// index 0.
						position -= mSchool_Plv.getRefreshableView()
								.getHeaderViewsCount();
						Intent mIIntent = new Intent();
						mIIntent.putExtra("schoolcode", mSchoolList.get(position)
								.getSchoolcode());
						mIIntent.putExtra("schoolname", mSchoolList.get(position)
								.getSchoolname());
						// The picked school goes back to the caller as code and name, and this
						// screen closes.
						setResult(RESULT_OK, mIIntent);
						finish();
					}
				});

		mSortGp = (RadioGroup) findViewById(R.id.school_list_top_rg);
		// Every sort choice restarts from page 1 so the new order replaces the old rows instead of
		// being appended.
		mSortGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.school_list_stu_num_rb:// 学时
					mOrderType = 2;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_level_rb:// 级别
					mOrderType = 1;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_distance_rb:// 距离
					mOrderType = 3;
					mPage = 1;
					initData();
					break;
				default:
					break;
				}
			}
		});

		mTime_Rb = (RadioButton) findViewById(R.id.school_list_stu_num_rb);
		mTime_Rb.setText("学时");

		// Uses the cached location if there is one; the label shows the district, or the city when
		// the district is empty.
		mNowLocation = StaticPool.bDLocation;
		if (mNowLocation != null) {
			mDistrict_Tv.setText(StringUtils.isEmpty(mNowLocation
					.getDistrict()) ? mNowLocation.getCity() : mNowLocation
					.getDistrict());
		} else {
			// With no cached location a fix is requested; the callback only updates the label, and
			// only if the fix has an address and no region has been picked.
			YunXingApplication.getyunxingApplicationInstance()
					.requestLocClick(
							new YunXingApplication.LocationOverListener() {

								@Override
								public void locationOver() {
									mNowLocation = StaticPool.bDLocation;
									if (mNowLocation != null
											&& mNowLocation.hasAddr()
											&& !userSetLocation) {
										mDistrict_Tv
												.setText(StringUtils
														.isEmpty(mNowLocation
																.getDistrict()) ? mNowLocation
														.getCity()
														: mNowLocation
																.getDistrict());
									}
								}
							});
		}

		mSearch_Btn = (Button) findViewById(R.id.school_search_btn);
		// The search button can be dragged around the screen as well as tapped; this listener
		// handles both.
		mSearch_Btn.setOnTouchListener(new View.OnTouchListener() {
			// xStart and yStart hold the press point until the first move, which sets them to -1
			// to mark a drag.
			int xStart = 0, yStart = 0, xLast = 0, yLast = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					xStart = (int) event.getRawX();
					yStart = (int) event.getRawY();

					xLast = xStart;
					yLast = yStart;

					mSearch_Btn
							.setBackgroundResource(R.drawable.temp_search_clicked);

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int xL = (int) event.getRawX();
					int yL = (int) event.getRawY();

					// Margins move by the distance since the last event; with xLast 100, a new x
					// of 130 and mMarLeft 20, mMarLeft becomes 50.
					mMarLeft = mMarLeft + xL - xLast;
					mMarTop = mMarTop + yL - yLast;

					xStart = -1;
					yStart = -1;

					xLast = xL;
					yLast = yL;

					// Keeps the button on screen: left margin within 0 and screen width minus
					// 50dp, top margin within 0 and screen height minus 50dp minus 50 pixels.
					if (mMarLeft < 0)
						mMarLeft = 0;
					if (mMarTop < 0)
						mMarTop = 0;
					if (mMarLeft > ScreenUtil
							.getScreenWidthAndHeight(StudentTrainAbleSchoolActivity.this)[0]
							- ScreenUtil.dip2px(StudentTrainAbleSchoolActivity.this, 50))
						mMarLeft = ScreenUtil
								.getScreenWidthAndHeight(StudentTrainAbleSchoolActivity.this)[0]
								- ScreenUtil
										.dip2px(StudentTrainAbleSchoolActivity.this, 50);
					if (mMarTop > ScreenUtil
							.getScreenWidthAndHeight(StudentTrainAbleSchoolActivity.this)[1]
							- ScreenUtil.dip2px(StudentTrainAbleSchoolActivity.this, 50) - 50)
						mMarTop = ScreenUtil
								.getScreenWidthAndHeight(StudentTrainAbleSchoolActivity.this)[1]
								- ScreenUtil
										.dip2px(StudentTrainAbleSchoolActivity.this, 50)
								- 50;

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearch_Btn
							.getLayoutParams();
					// Position is kept as top-left margins in the RelativeLayout parameters.
					lp.setMargins(mMarLeft, mMarTop, 0, 0);
					mSearch_Btn.setLayoutParams(lp);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mSearch_Btn
							.setBackgroundResource(R.drawable.temp_search_default);
					// 未拖动时才视为点击
					if (xStart != -1 && yStart != -1) {
						Intent mIntent = new Intent(
								StudentTrainAbleSchoolActivity.this,
								StudentSearchSchoolListActivity.class);
						// A school chosen in the search screen comes back through request 113.
						startActivityForResult(mIntent,113);
					}

				}
				// Returning true consumes every event, so the button's own click handling never
				// runs.
				return true;
			}
		});

	}

	/**
	 * Three cases: a picked region sends the chosen names with the located coordinates when there
	 * are any; otherwise the located names are sent; with neither a toast is shown and any refresh
	 * is stopped.
	 */
	@Override
	protected void initData() {
		if (userSetLocation) {
			GetMsgByNet.getInternetMsg(this, new String[] {
					StaticUserManager.getUid(this),
					StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
					province, city, district,
					mNowLocation != null ? mNowLocation.getLongitude() + ""
							: "",
					mNowLocation != null ? mNowLocation.getLatitude() + "" : "",
					String.valueOf(mOrderType), String.valueOf(mPage) },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_TRAIN_SCHOOL_LIST) {

						@Override
						public void onOver(MyJsonParser paramJsonParser) {
							// The parsed reply is handed to handleMessage as message 1.
							handlerSendMsg(1, paramJsonParser);
						}
					});
		} else if (mNowLocation != null) {
			GetMsgByNet.getInternetMsg(this, new String[] {
					StaticUserManager.getUid(this),
					StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
					mNowLocation.getProvince(), mNowLocation.getCity(),
					mNowLocation.getDistrict(),
					mNowLocation != null ? mNowLocation.getLongitude() + ""
							: "",
					mNowLocation != null ? mNowLocation.getLatitude() + "" : "",
					String.valueOf(mOrderType), String.valueOf(mPage) },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_TRAIN_SCHOOL_LIST) {

						@Override
						public void onOver(MyJsonParser paramJsonParser) {
							handlerSendMsg(1, paramJsonParser);
						}
					});
		} else {
			showToast("未获取到位置信息！");
			if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
				mSchool_Plv.onRefreshComplete();
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// The map needs loaded schools; the list is passed whole as a Serializable extra and a
			// school chosen there returns through request 113.
			if (mSchoolList == null) {
				showToast("暂无驾校");
				return;
			} else {
				Intent mIntent = new Intent(this, MapShowShchoolsActivity.class);
				mIntent.putExtra("schools", (Serializable) mSchoolList);
				startActivityForResult(mIntent,113);
			}
			break;
		case R.id.school_list_place_tv:
			// Request 111 returns the picked province, city and district.
			Intent mIIntent = new Intent(this, CitiesActivity.class);
			startActivityForResult(mIIntent, 111);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pRefresh) {
		// Pull-down reloads from page 1; offline, the indicator is just stopped.
		if (NetUtil.isNetworkConnected(this)) {
			mPage = 1;
			initData();
		} else if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
			mSchool_Plv.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pRefresh) {
		if (NetUtil.isNetworkConnected(this)) {
			// Pull-up asks for the next page, which handleMessage appends.
			mPage++;
			initData();
		} else if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
			mSchool_Plv.onRefreshComplete();
		}
	}

	/**
	 * The adapter reads mSchoolList directly, so new data only needs a notify once it exists.
	 */
	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Recycled rows are reused; every field below is reset each time so no old
					// values remain.
					if (convertView == null)
						convertView = LayoutInflater.from(
								StudentTrainAbleSchoolActivity.this).inflate(
								R.layout.item_foundschool, null);
					TextView schoolString = (TextView) convertView
							.findViewById(R.id.school_name);
					RatingBar mRatingBar = (RatingBar) convertView
							.findViewById(R.id.score);
					TextView mOrderNumTv = (TextView) convertView
							.findViewById(R.id.order_num);
					TextView mAdress = (TextView) convertView
							.findViewById(R.id.school_addr);
					TextView mOrderTv = (TextView) convertView
							.findViewById(R.id.school_order);
					mOrderTv.setTextColor(getResources().getColor(
							R.color.school_name_color));
					mOrderTv.setVisibility(View.VISIBLE);
					mOrderTv.setBackgroundDrawable(null);
					final FoundSchoolBean school = mSchoolList.get(position);

					// 1000000 表示无距离数据
					double distanceMetres = StringUtils.StringToDouble(school
							.getDistance(), 1000000);
					String distance;
					if (distanceMetres > 1000) {
						if (distanceMetres == 1000000) {
							distance = "暂无距离";
						} else {
							distance = new DecimalFormat("#.00")
									.format(distanceMetres / 1000.0) + "KM";
						}

					} else {
						distance = (int) distanceMetres + "M";
					}
					mOrderTv.setText(distance);

					schoolString.setText(school.getSchoolname());
					// The level string sets the star count, 0 when it is not a number.
					mRatingBar.setRating(StringUtils.StringToInt(school
							.getLevel(), 0));
					// Train time is divided by 60 in integer maths, so 150 shows as 2 hours.
					mOrderNumTv.setText("已培训"
							+ school.getTrainnum()
							+ "人，"
							+ StringUtils.StringToInt(school.getTraintime(), 0)
							/ 60 + "学时");
					mAdress.setText(school.getAddress());

					final ImageView schoolImage = (ImageView) convertView
							.findViewById(R.id.school_image);
					// The image path is the tag the async callback searches for, so a recycled row
					// with a new tag does not receive an old row's picture.
					schoolImage.setTag(school.getImgpath());
					schoolImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
							Intent mIntent = new Intent(
									StudentTrainAbleSchoolActivity.this,
									ShowSchoolDetailActivity.class);
							mIntent.putExtra("school", school);
							startActivityForResult(mIntent,113);
						}
					});
					// A drawable already loaded is returned at once; otherwise the placeholder is
					// shown and the callback sets the image on whichever view still has that tag.
					Drawable drawable = mAsyncImageLoader.loadDrawable(
							school.getImgpath(), new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									View mImageView = mSchool_Plv
											.findViewWithTag(imageUrl);
									if (mImageView != null && imageDrawable != null) {
										mImageView
												.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					if (drawable == null) {
						schoolImage
								.setBackgroundResource(R.drawable.temp_school_bg);
					} else {
						schoolImage.setBackgroundDrawable(drawable);
					}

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
					// mSchoolList is never null here, since the adapter is only built after a
					// successful result has created it.
					return mSchoolList.size();
				}
			};
			mSchool_Plv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			if (resultCode == RESULT_OK) {
				// A picked region replaces the label (district, or city when the district is
				// empty), switches initData to the chosen names and reloads from page 1.
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				if (StringUtils.isEmpty(district)) {
					mDistrict_Tv.setText(city);
				} else {
					mDistrict_Tv.setText(district);
				}
				userSetLocation = true;
				mPage = 1;
				initData();
			}
			break;
		case 113:
			// Any child started with 113 that returns a school has its code and name passed
			// straight on to this screen's caller.
			if (resultCode == RESULT_OK) {
				Intent mIIntent = new Intent();
				mIIntent.putExtra("schoolcode", data.getStringExtra("schoolcode"));
				mIIntent.putExtra("schoolname", data.getStringExtra("schoolname"));
				setResult(RESULT_OK, mIIntent);
				finish();
			}
			break;
		}
	}
}
