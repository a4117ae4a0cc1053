/*
 * Searches driving schools by name and shows the results in a pull-to-refresh list that grows one
 * page at a time. The search button, a pull down or a pull up sets the page index and calls
 * searchSchool, whose reply comes back to handleMessage as message 1; page 0 starts a new list,
 * later pages are appended, and setAdapter then refreshes the rows. Picking a row, or getting
 * RESULT_OK back from the map or detail screen under request code 113, finishes this screen with
 * the chosen school's code and name as its result.
 */
package com.evlerex.yunxing.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.activity.ShowSchoolDetailActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StudentSearchSchoolListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private EditText mKey_Edt;
	private PullToRefreshListView mSchool_Plv;
	/**
	 * Null until the first successful reply, which the map button checks; page 0 replaces it and
	 * later pages are appended.
	 */
	private List<FoundSchoolBean> mSchoolList;
	/**
	 * Zero-based page index. Pulling down or a new search resets it to 0, and pulling up advances it
	 * by one.
	 */
	private int mPage = 0;
	private Button mSearch_Btn;
	private BaseAdapter mAdapter = null;
	/**
	 * Set only by the search button; pulls reuse it, so more pages follow the searched text rather
	 * than what is currently typed.
	 */
	private String mSearchKeyStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);
		initView("搜索驾校");
		mAsyncImageLoader = AsyncImageLoader.getInstance();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("地图");
		mKey_Edt = (EditText) findViewById(R.id.searchschool_edt);
		mSchool_Plv = (PullToRefreshListView) findViewById(R.id.searchSchool_plv);
		mSchool_Plv.setOnRefreshListener(this);
		mSchool_Plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view counts its header rows in position, so they are subtracted to
				// index mSchoolList; with one header the first school arrives as 1 and becomes 0.
				position = position - mSchool_Plv.getRefreshableView().getHeaderViewsCount();
				Intent intent = new Intent();
				intent.putExtra("schoolcode", mSchoolList.get(position).getSchoolcode());
				intent.putExtra("schoolname", mSchoolList.get(position).getSchoolname());
				StudentSearchSchoolListActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		mSearch_Btn = (Button) findViewById(R.id.searchschool_btn);
		mSearch_Btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Before any successful search there is nothing to put on the map.
			if(mSchoolList == null){
				showToast("暂无驾校");
				return;
			}
			Intent toMapShow = new Intent(this, MapShowShchoolsActivity.class);
			// The list goes over as Serializable; request code 113 routes the map's pick to
			// onActivityResult.
			toMapShow.putExtra("schools", (Serializable)mSchoolList);
			startActivityForResult(toMapShow, 113);
			break;
		case R.id.searchschool_btn:
			mSearchKeyStr = mKey_Edt.getText().toString();
			// A new search starts at page 0 so handleMessage replaces the old list instead of
			// appending.
			mPage = 0;
			searchSchool();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtil.isNetworkConnected(this)) {
			mPage = 0;
			searchSchool();
		} else {
			// Without a network the pull is ended at once so the refresh indicator does not stay
			// up.
			if (mSchool_Plv != null && mSchool_Plv.isRefreshing())
				mSchool_Plv.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtil.isNetworkConnected(this)) {
			// Advanced before the request, so handleMessage appends the reply as the next page.
			mPage++;
			searchSchool();
		} else {
			if (mSchool_Plv != null && mSchool_Plv.isRefreshing())
				mSchool_Plv.onRefreshComplete();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The refresh indicator is closed for every reply, whether or not it succeeded.
		if (mSchool_Plv != null && mSchool_Plv.isRefreshing())
			mSchool_Plv.onRefreshComplete();
		switch (msg.what) {
		case 1: {
			try {
				MyJsonParser mjp = (MyJsonParser) msg.obj;
				if (mjp != null) {
					if (mjp.getCode() == 1) {
						// Page 0 means a fresh result set, so the list is replaced; any later page
						// is appended to it.
						if (mPage == 0) {
							mSchoolList = new ArrayList<FoundSchoolBean>();
						}
						List<FoundSchoolBean> schools = (List<FoundSchoolBean>) mjp
								.getmResultBean();
						if (schools != null) {
							mSchoolList.addAll(schools);
						}
						// Runs even when the page came back null, so page 0 with no schools shows
						// an empty list.
						setAdapter();
					}
				}
			} catch (Exception e) {
			}
			break;
		}

		default:
			break;
		}
	}

	private void searchSchool() {
		// With no key the request is skipped, and any running pull is ended so the list does not
		// stay in the refreshing state.
		if(StringUtils.isEmpty(mSearchKeyStr)){
			showToast("请输入搜索驾校名称");
			if (mSchool_Plv != null && mSchool_Plv.isRefreshing())
				mSchool_Plv.onRefreshComplete();
			return;
		}
		// Sends the key, the page index as text and the fixed value 15.
		GetMsgByNet.getInternetMsg(this, new String[] { mSearchKeyStr,
				mPage + "", "15" }, getLoadingDialog(),
				new GetMsgAction(MyJsonParser.STU_SEARCH_SCHOOL) {
					@Override
					public void onOver(MyJsonParser myJsonParser) {
						handlerSendMsg(1, myJsonParser);
					}
				});
	}

	private void setAdapter() {
		if (mAdapter == null) {
			// Built once on the first result; later calls only notify it, since getCount reads
			// mSchoolList directly.
			mAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = null;
					if (convertView == null) {
						view = LayoutInflater.from(
								StudentSearchSchoolListActivity.this).inflate(
								R.layout.item_foundschool, null);
					} else {
						view = convertView;
					}
					TextView name, addr, num, order;
					RatingBar level;
					name = (TextView) view.findViewById(R.id.school_name);
					level = (RatingBar) view.findViewById(R.id.score);
					num = (TextView) view.findViewById(R.id.order_num);
					addr = (TextView) view.findViewById(R.id.school_addr);
					order = (TextView) view.findViewById(R.id.school_order);
					order.setTextColor(StudentSearchSchoolListActivity.this
							.getResources().getColor(R.color.school_name_color));
					order.setVisibility(View.VISIBLE);
					order.setBackgroundDrawable(null);
					final FoundSchoolBean school = mSchoolList.get(position);
					String distanceText = "暂无距离";
					// A missing or unreadable distance falls back to 1000000, which is shown as no
					// distance.
					double dis = StringUtils.StringToDouble(
							school.getDistance(), 1000000);
					// Over 1000 is shown in kilometres with two decimals, so 2500 becomes
					// "2.50KM"; up to 1000 is whole metres, so 850.7 becomes "850M".
					if (dis > 1000) {
						if (dis == 1000000) {
							distanceText = "暂无距离";
						} else {
							distanceText = new DecimalFormat("#.00").format(dis / 1000)
									+ "KM";
						}
					} else {
						distanceText = (int) dis + "M";
					}
					order.setText(distanceText);
					name.setText(school.getSchoolname());
					level.setRating(StringUtils.StringToInt(school.getLevel(),
							0));
					// The train time is parsed as an integer and divided by 60 with integer
					// division, so 150 shows 2 学时.
					num.setText("已培训" + school.getTrainnum() + "人，"
							+ (StringUtils.StringToInt(school
									.getTraintime(), 0) / 60) + "学时");
					addr.setText(school.getAddress());
					ImageView image = (ImageView) view
							.findViewById(R.id.school_image);
					// The tag is the image path, so the load callback finds the row that still
					// shows this image; a recycled row has been retagged and is not matched by the
					// old path.
					image.setTag(school.getImgpath());
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							Intent toSchoolDetail = new Intent(
									StudentSearchSchoolListActivity.this,
									ShowSchoolDetailActivity.class);
							// The detail screen uses the same request code 113, so a pick there
							// also ends this screen through onActivityResult.
							toSchoolDetail.putExtra("school", school);
							startActivityForResult(toSchoolDetail, 113);
						}
					});
					Drawable drawable = mAsyncImageLoader.loadDrawable(
							school.getImgpath(), new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									View v = mSchool_Plv.findViewWithTag(imageUrl);
									if (v != null && imageDrawable != null)
										v.setBackgroundDrawable(imageDrawable);
								}
							});
					if (drawable == null) {
						image.setBackgroundResource(R.drawable.temp_school_bg);
					} else {
						image.setBackgroundDrawable(drawable);
					}
					return view;
				}

				@Override
				public long getItemId(int position) {
					// Rows and clicks read mSchoolList directly, so these return fixed values.
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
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
		// Both the map and the detail screen return under code 113; their chosen school code and
		// name are passed on as this screen's own result.
		if(resultCode == RESULT_OK && requestCode == 113){
			Intent intent = new Intent();
			intent.putExtra("schoolcode", data.getStringExtra("schoolcode"));
			intent.putExtra("schoolname", data.getStringExtra("schoolname"));
			StudentSearchSchoolListActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
