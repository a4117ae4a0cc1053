/*
 * Shows a paged, pull-to-refresh list of schools near a location and opens a detail screen for the
 * tapped row. initData sends the place, the coordinates, the sort type and the page number to the
 * server. The reply comes back through handlerSendMsg with what 1 to handleMessage, which resets
 * or extends mSchoolList, sorts the new page and refreshes the adapter. The place comes from the
 * shared StaticPool location, from a location callback when that is still null, or from the city
 * picker (request 111). Once the user has picked a place, userSetLocation keeps the location
 * callback from overriding it. mPage, mOrderType and mSchoolList are shared by the sort buttons,
 * the pull handlers and the reply handler.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.school.activity.HadOrderSchoolListActivity;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 寻找驾校列表
 *
 */
public class SearchSchoolListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mSchool_Plv;
	private List<FoundSchoolBean> mSchoolList;
	private RadioGroup mSortGp;
	/**
	 * 1 sorts by level, 2 by student count and 3 by distance. The value is sent to the server and
	 * also picks the local comparator in handleMessage.
	 */
	private int mOrderType = 3;// 搜索类型、默认为3
	/**
	 * One-based page index. Page 1 replaces the list, and higher pages are appended to it.
	 */
	private int mPage = 1;
	private TextView mDistrict_Tv;

	/**
	 * Set once the city picker returns a place. From then on initData sends the picked names
	 * instead of the located address, and the location callback no longer reloads.
	 */
	private boolean userSetLocation = false;
	private String province = "";
	private String city = "";
	private String district = "";
	private BDLocation mNowLocation;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The spinner is stopped before the reply is checked, so a pull in either direction ends
		// even when the reply is not usable.
		if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
			mSchool_Plv.onRefreshComplete();
		}
		if (msg.what == 1) {
			try {
				MyJsonParser myJsonParser = (MyJsonParser) msg.obj;
				if (myJsonParser != null && myJsonParser.getCode() == 1) {

					// A fresh list on page 1 means a refresh, a new sort or a new place drops the
					// old rows instead of appending to them.
					if (mPage == 1) {
						mSchoolList = new ArrayList<FoundSchoolBean>();
					}
					List<FoundSchoolBean> oldList = (List<FoundSchoolBean>) myJsonParser
							.getmResultBean();
					if (oldList != null) {

						// Only the page just received is sorted, not the whole list. After two
						// pages, each page is in order within itself, and page 2's rows follow
						// page 1's.
						if (mOrderType == 1) {
							MyLog.v("devtag", "进入到排序1");
							Collections.sort(oldList, new ComparatorByLevel());
						}
						if (mOrderType == 2) {
							MyLog.v("devtag", "进入到排序2");
							Collections.sort(oldList, new ComparatorByNum());
						}
						if (mOrderType == 3) {
							MyLog.v("devtag", "进入到排序3");
							Collections.sort(oldList,
									new ComparatorByDistance());
						}

						mSchoolList.addAll(oldList);
						// Creates the adapter on the first reply; later replies only notify it.
						setAdapter();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundschool);
		initView("驾校列表");
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setText("已报名");
		mRight_Btn.setTextColor(Color.WHITE);
		mRight_Btn.setBackgroundDrawable(null);
		mDistrict_Tv = (TextView) findViewById(R.id.school_list_place_tv);
		mDistrict_Tv.setOnClickListener(this);
		mSchool_Plv = (PullToRefreshListView) findViewById(R.id.listfindschool);
		mSchool_Plv.setOnRefreshListener(this);
		mSchool_Plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header views in position. With one header,
				// tapping the first school gives position 1, which maps to index 0 in mSchoolList.
				int readPositon = position
						- ((ListView) mSchool_Plv.getRefreshableView())
								.getHeaderViewsCount();
				Intent intent = new Intent(SearchSchoolListActivity.this,
						ShowSchoolDetailActivity.class);
				intent.putExtra("school", (Serializable) mSchoolList.get(readPositon));
				startActivity(intent);
			}
		});
		mSortGp = (RadioGroup) findViewById(R.id.school_list_top_rg);
		mSortGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Each sort choice goes back to page 1 and reloads, so the list is rebuilt in the
				// new order.
				switch (id) {
				case R.id.school_list_level_rb:
					mOrderType = 1;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_stu_num_rb:
					mOrderType = 2;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_distance_rb:
					mOrderType = 3;
					mPage = 1;
					initData();
					break;
				default:
					break;
				}
			}
		});
		// Stays null until positioning has finished, which is when the callback branch below takes
		// over.
		mNowLocation = StaticPool.bDLocation;
		// 定位没有完成，要等待定位
		if (mNowLocation != null) {
			// Shows the district, or the city when the district is empty.
			mDistrict_Tv
					.setText(StringUtils.isEmpty(mNowLocation.getDistrict()) ? mNowLocation
							.getCity() : mNowLocation.getDistrict());
		} else {
			// The callback updates the label and loads the list from page 1. It leaves both alone
			// once the user has picked a place.
			YunXingApplication.getyunxingApplicationInstance()
					.requestLocClick(
							new YunXingApplication.LocationOverListener() {
								@Override
								public void locationOver() {
									// The callback receives no arguments, so the location is read
									// again from the shared pool.
									mNowLocation = StaticPool.bDLocation;
									// 已经拿到位置信息
									if (mNowLocation != null
											&& mNowLocation.hasAddr()
											&& !userSetLocation) {
										mDistrict_Tv.setText(StringUtils
												.isEmpty(mNowLocation
														.getDistrict()) ? mNowLocation
												.getCity() : mNowLocation
												.getDistrict());
										mPage = 1;
										initData();
									}
								}
							});
		}
	}

	@Override
	protected void initData() {
		// Request parameters, in order: province, city, district, longitude, latitude, sort type,
		// page. A picked place uses the picked names with the current coordinates, or empty
		// strings if there is no fix. Otherwise the located address is used. With neither, only a
		// toast is shown and no request is made.
		if (userSetLocation) {
			GetMsgByNet.getInternetMsg(
					this,
					new String[] {
							province,
							city,
							district,
							mNowLocation != null ? mNowLocation.getLongitude()
									+ "" : "",
							mNowLocation != null ? mNowLocation.getLatitude()
									+ "" : "", mOrderType + "", mPage + "" },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.GUIDE_SEARCH_SCHOOL) {

						@Override
						public void onOver(MyJsonParser myJsonParser) {
							// Passes the parser to the activity's handler as message 1, so all
							// list updates happen in handleMessage.
							handlerSendMsg(1, myJsonParser);
						}
					});
		} else if (mNowLocation != null) {
			GetMsgByNet.getInternetMsg(
					this,
					new String[] {
							mNowLocation.getProvince(),
							mNowLocation.getCity(),
							mNowLocation.getDistrict(),
							mNowLocation != null ? mNowLocation.getLongitude()
									+ "" : "",
							mNowLocation != null ? mNowLocation.getLatitude()
									+ "" : "", mOrderType + "", mPage + "" },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.GUIDE_SEARCH_SCHOOL) {
						@Override
						public void onOver(MyJsonParser myJsonParser) {
							handlerSendMsg(1, myJsonParser);
						}
					});
		} else {
			showToast("未获取到位置信息！");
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
			// Without a logged-in user the login screen opens instead. onActivityResult handles
			// only request 111, so logging in does not then open the enrolled list.
			if (StaticUserManager.getUser(this) == null) {
				startActivityForResult(new Intent(this, LoginActivity.class),
						131);
				break;
			}
			startActivity(new Intent(this, HadOrderSchoolListActivity.class));
			break;
		case R.id.school_list_place_tv:
			// Request 111 is the one onActivityResult reads the picked province, city and district
			// from.
			startActivityForResult(
					new Intent(SearchSchoolListActivity.this,
							CitiesActivity.class), 111);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no network the page is left unchanged and only the spinner is stopped.
		if (NetUtil.isNetworkConnected(SearchSchoolListActivity.this)) {
			mPage = 1;
			initData();
		} else {
			mSchool_Plv.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtil.isNetworkConnected(SearchSchoolListActivity.this)) {
			mPage++;
			initData();
		} else {
			mSchool_Plv.onRefreshComplete();
		}
	}

	private BaseAdapter mAdapter = null;

	private void setAdapter() {

		if (mAdapter == null) {
			mAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled row is reused as it is. A row is inflated only when none is
					// offered.
					if (convertView == null) {
						convertView = LayoutInflater.from(SearchSchoolListActivity.this).inflate(
								R.layout.item_foundschool, null);
					}
					final TextView name = (TextView) convertView
							.findViewById(R.id.school_name);
					RatingBar ratingBar = (RatingBar) convertView
							.findViewById(R.id.score);
					TextView orderNum = (TextView) convertView
							.findViewById(R.id.order_num);
					TextView schoolAddr = (TextView) convertView
							.findViewById(R.id.school_addr);
					TextView schoolOrder = (TextView) convertView
							.findViewById(R.id.school_order);
					schoolOrder.setTextColor(getResources().getColor(
							R.color.school_name_color));
					schoolOrder.setVisibility(View.VISIBLE);
					schoolOrder.setBackgroundDrawable(null);

					FoundSchoolBean foundSchoolBean = mSchoolList.get(position);
					// The distance string is read as metres, and an unparsable value becomes
					// 1000000.0. Examples: "1500" shows "1.50KM", "850.7" is truncated to "850M",
					// exactly "1000" is not above 1000 and shows "1000M", and the fallback shows
					// "1000.00KM".
					double distance = StringUtils.StringToDouble(
							foundSchoolBean.getDistance(), 1000000.0);

					schoolOrder.setText(distance > 1000.0 ? new DecimalFormat(
							"#.00").format(distance / 1000.0)
							+ "KM"
							: (int) (distance) + "M");
					name.setText(foundSchoolBean.getSchoolname());
					// Level is parsed as a whole number, and a non-numeric value gives 0 stars.
					ratingBar.setRating(StringUtils.StringToInt(
							foundSchoolBean.getLevel(), 0));
					orderNum.setText("(已有" + foundSchoolBean.getStudentnum()
							+ "人报名)");
					schoolAddr.setText(foundSchoolBean.getAddress());
					final ImageView img = (ImageView) convertView
							.findViewById(R.id.school_image);
					// The URL tag lets the async callback find the view that still shows this URL.
					// A recycled row gets a new tag, so a late image for its old URL no longer
					// lands in it.
					img.setTag(foundSchoolBean.getPicture());
					Drawable drawable = mAsyncImageLoader.loadDrawable(
							foundSchoolBean.getPicture(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									View imageViewByTag = mSchool_Plv
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null
											&& imageDrawable != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					// A null return means the image is not ready yet. The placeholder shows until
					// the callback sets the real image.
					if (drawable == null) {
						img.setBackgroundResource(R.drawable.temp_school_bg);
					} else {
						img.setBackgroundDrawable(drawable);
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					// Item lookups are not used: the click handler reads mSchoolList directly.
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					// setAdapter is first called only after mSchoolList has been assigned in
					// handleMessage, so the list exists here.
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
		// A picked place shows its district, or its city when the district is empty. It switches
		// initData to the picked names and reloads from page 1.
		if (resultCode == RESULT_OK) {
			if (requestCode == 111) {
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
		}
	}
}
