/*
 * Shows a paged, pull-to-refresh list of driving schools for a chosen province, city and district
 * plus the device's coordinates. initData sends the request, and its callback hands the parsed
 * reply to handleMessage as message 1. handleMessage starts a new list when mPage is 1 and appends
 * otherwise, sorts only the newly received page, then builds or refreshes the adapter. Sort-button
 * changes, pull gestures and the city picker each set mPage before calling initData. The location
 * is read from StaticPool, or requested from the application when absent, and tapping a row opens
 * the map screen with just that school.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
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
import com.evlerex.yunxing.YunXingApplication;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.student.activity.MapShowShchoolsActivity;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolNavigationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mSchool_Plv;
	private List<FoundSchoolBean> mSchoolList;
	private RadioGroup mSortGp;
	ImageView school_ad_img;
	private TextView mDistrict_Tv;
	private int mOrderType = 3; // 排序类型:1.按级别；2.按学员数；3.按距离
	private BaseAdapter mAdapter = null;
	private int mPage = 1;
	private BDLocation mNowLocation;
	private boolean userSetLocation = true;// 用户有没有选择位置

	private String province = "内蒙古省";
	private String city = "呼和浩特市";
	private String district = "新城区";

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The spinner is closed for every message, before the message type or result code is
		// checked, so a failed or empty reply still ends the refresh.
		if (mSchool_Plv != null && mSchool_Plv.isRefreshing()) {
			mSchool_Plv.onRefreshComplete();
		}
		if (msg.what == 1) {
			try {
				MyJsonParser parser = (MyJsonParser) msg.obj;
				if (parser != null) {
					if (parser.getCode() == 1) {
						// mSchoolList is only replaced on page 1, so it stays null until the first
						// page-1 reply succeeds; later pages append to it.
						if (mPage == 1) {
							mSchoolList = new ArrayList<FoundSchoolBean>();
						}
						@SuppressWarnings("unchecked")
						List<FoundSchoolBean> list = (List<FoundSchoolBean>) parser.getmResultBean();
						if (list != null) {
							// Only the received page is sorted, so with appended pages the whole
							// list is ordered page by page, not globally.
							if (mOrderType == 1) {
								MyLog.v("kchao", "进入到排序1");
								Collections.sort(list, new ComparatorByLevel());
							}
							if (mOrderType == 2) {
								MyLog.v("kchao", "进入到排序2");
								Collections.sort(list, new ComparatorByNum());
							}
							if (mOrderType == 3) {
								MyLog.v("kchao", "进入到排序3");
								Collections.sort(list, new ComparatorByDistance());
							}
							mSchoolList.addAll(list);
							setAdapter();
						}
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
		school_ad_img = (ImageView)findViewById(R.id.school_ad_img);
		school_ad_img.setVisibility(View.VISIBLE);
		school_ad_img.setBackgroundResource(R.drawable.temp_main_top_vp_bg_04);
		mDistrict_Tv = (TextView) findViewById(R.id.school_list_place_tv);
		mDistrict_Tv.setOnClickListener(this);
		mDistrict_Tv.setText(district);
		mSchool_Plv = (PullToRefreshListView) findViewById(R.id.listfindschool);
		mSchool_Plv.setOnRefreshListener(this);
		// One list is reused for every click and emptied first, so the map screen always receives
		// exactly one school.
		final List<FoundSchoolBean> nSchoolList = new ArrayList<FoundSchoolBean>();
		mSchool_Plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (nSchoolList.size() > 0) {
					nSchoolList.clear();
				}
				// The pull-to-refresh list counts its header row as position 0, so position 1 maps
				// to mSchoolList index 0.
				nSchoolList.add(mSchoolList.get(position - 1));
				Intent intent = new Intent(SchoolNavigationActivity.this, MapShowShchoolsActivity.class);
				intent.putExtra("schools", (Serializable) nSchoolList);
				startActivity(intent);
			}
		});
		mSortGp = (RadioGroup) findViewById(R.id.school_list_top_rg);
		// Every sort choice restarts at page 1 and refetches, because the order type is also sent
		// to the server as a request parameter.
		mSortGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.school_list_level_rb: // 按级别
					mOrderType = 1;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_stu_num_rb: // 按学员数
					mOrderType = 2;
					mPage = 1;
					initData();
					break;
				case R.id.school_list_distance_rb: // 按距离
					mOrderType = 3;
					mPage = 1;
					initData();
					break;

				default:
					break;
				}
			}
		});
		// 首次获取地址
		mNowLocation = StaticPool.bDLocation;
		if (mNowLocation == null) {
			YunXingApplication.getyunxingApplicationInstance().requestLocClick(new YunXingApplication.LocationOverListener() {

				@Override
				public void locationOver() {
					mNowLocation = StaticPool.bDLocation;
					if (mNowLocation != null) {
						if (mNowLocation.hasAddr()) {
							if (!userSetLocation) {
								// 如果用户没有重新选择地址
								mDistrict_Tv.setText(StringUtils.isEmpty(mNowLocation.getDistrict()) ? mNowLocation.getCity() : mNowLocation.getDistrict());
							}
						}
					}
				}
			});
		}
	};

	@Override
	protected void initData() {
		// With a chosen place, the request carries province, city and district, then longitude and
		// latitude (empty strings when no location is known), order type and page. The other
		// branch sends the located address instead, with a different request kind.
		if (userSetLocation) {
			GetMsgByNet.getInternetMsg(this, new String[] { "000000000000000000", "NM4050000000000040", province, city, district, mNowLocation != null ? mNowLocation.getLongitude() + "" : "",
					mNowLocation != null ? mNowLocation.getLatitude() + "" : "", String.valueOf(mOrderType), String.valueOf(mPage) }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_TRAIN_SCHOOL_LIST) {

				@Override
				public void onOver(MyJsonParser json) {
					// Routes the reply to handleMessage as message type 1, where the list update
					// happens.
					handlerSendMsg(1, json);
				}
			});
		} else {
			// 用户没有自己获取地址信息
			if (mNowLocation != null) {
				GetMsgByNet.getInternetMsg(this, new String[] { mNowLocation.getProvince(), mNowLocation.getCity(), mNowLocation.getDistrict(), mNowLocation != null ? mNowLocation.getLongitude() + ""
						: "", mNowLocation != null ? mNowLocation.getLatitude() + "" : "", String.valueOf(mOrderType), String.valueOf(mPage) }, getLoadingDialog(), new GetMsgAction(
						MyJsonParser.GUIDE_SEARCH_SCHOOL) {

					@Override
					public void onOver(MyJsonParser json) {
						handlerSendMsg(1, json);
					}
				});
			} else {
				// No request is sent in this case, so the list keeps its current contents.
				showToast("未获取到位置信息！");
			}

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
			finish();
			break;
		case R.id.school_list_place_tv:
			// 111 is the request code that onActivityResult matches to read the picked place.
			startActivityForResult(new Intent(this, CitiesActivity.class), 111);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, the spinner is closed and mPage is left unchanged, so the next pull
		// retries the same page.
		if (NetUtil.isNetworkConnected(this)) {
			mPage = 1;
			initData();
		} else {
			mSchool_Plv.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtil.isNetworkConnected(this)) {
			// Pull-up fetches the next page, which is appended. When offline, it only closes the
			// spinner.
			mPage++;
			initData();
		} else {
			mSchool_Plv.onRefreshComplete();
		}
	}

	/**
	 * The adapter is created and attached once. Later calls only notify it, because it reads
	 * mSchoolList directly.
	 */
	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						// Rows are recycled, so every field below is set again on each bind,
						// including colour, visibility and background of the distance label.
						convertView = LayoutInflater.from(SchoolNavigationActivity.this).inflate(R.layout.item_foundschool, null);
					}
					TextView name = (TextView) convertView.findViewById(R.id.school_name);
					RatingBar sorts = (RatingBar) convertView.findViewById(R.id.score);

					TextView num = (TextView) convertView.findViewById(R.id.order_num);

					TextView addr = (TextView) convertView.findViewById(R.id.school_addr);

					TextView order = (TextView) convertView.findViewById(R.id.school_order);
					order.setTextColor(getResources().getColor(R.color.school_name_color));
					order.setVisibility(View.VISIBLE);
					order.setBackgroundDrawable(null);
					FoundSchoolBean bean = mSchoolList.get(position);
					// Distance is parsed from the bean's string, with 1000000 passed as the
					// fallback. For example, 2500 becomes "2.50KM" and 800.7 becomes "800M".
					// Exactly 1000 stays in metres as "1000M".
					double dis = StringUtils.StringToDouble(bean.getDistance(), 1000000);
					if (dis > 1000) {
						DecimalFormat df = new DecimalFormat("#.00");
						order.setText("" + df.format(dis / 1000) + "KM");
					} else {
						order.setText((int) dis + "M");
					}
					name.setText(bean.getSchoolname());
					sorts.setRating(StringUtils.StringToInt(bean.getLevel(), 0));
					num.setText("(已有" + bean.getStudentnum() + "人报名)");
					addr.setText(bean.getAddress());
					ImageView image = (ImageView) convertView.findViewById(R.id.school_image);
					// The picture value is stored as the image tag, and the view shows the
					// placeholder drawable.
					image.setTag(bean.getPicture());
					image.setBackgroundResource(R.drawable.temp_school_bg);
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
					// The count comes straight from mSchoolList, which handleMessage fills before
					// it calls setAdapter.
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
		// Results other than RESULT_OK are ignored, and the previous place stays in effect.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				// An empty district falls back to showing the city, but the empty district string
				// is still sent in the next request.
				if (StringUtils.isEmpty(district)) {
					mDistrict_Tv.setText(city);
				} else {
					mDistrict_Tv.setText(district);
				}
				// Setting this before initData makes the request use the picked province, city and
				// district, and stops a later location fix from overwriting the label.
				userSetLocation = true;
				mPage = 1;
				initData(); // 获取对应城市驾校
				break;
			default:
				break;
			}
		}
	}

}
