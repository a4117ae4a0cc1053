/*
 * Shows the student's paged history of study-hour purchases. initLeft requests page mWaitpage with
 * the fixed state "123", and the callback posts the parser to handleMessage as message 3091. On
 * success the rows replace the list on page 1 or are appended on later pages, and
 * initWaitingAdapter then creates or refreshes the adapter. Pull-down resets the page to 1,
 * pull-up advances it, and a failed request or failure code steps a pull-up page back. Rows in the
 * created-but-unpaid state show a pay button that opens HoursRechargePayActivity with that
 * purchase's hours, fee and id.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.HoursBusinessHisBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

public class HisHoursRechargeActivity extends BaseActivity {

	private RadioGroup mTrain_Rg;
	private PullToRefreshListView mWaiting_Plv;
	private MyBaseAdapter mWaitingAdapter;

	/**
	 * Null until the first successful response, and the adapter is created only after that, so
	 * getCount never sees it null.
	 */
	private ArrayList<HoursBusinessHisBean> mLeftDatas = null;

	/**
	 * One-based page number; handleMessage replaces the list only when it is 1.
	 */
	private int mWaitpage = 1;
	private int mHistoryPage = 1;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The spinner is stopped for every message, before the response is checked.
		if (mWaiting_Plv != null && mWaiting_Plv.isRefreshing()) {
			mWaiting_Plv.onRefreshComplete();
		}
		MyJsonParser mjp = null;
		try {
			mjp = (MyJsonParser) msg.obj;
			if (mjp == null) {
				return;
			}
		} catch (Exception e) {
		}

		if (msg.what == 3091) {
			if (mjp.getCode() == 1) {
				try {
					// Page 1 starts a new list so a pull-down drops old rows; later pages are
					// appended.
					if (mWaitpage == 1) {
						mLeftDatas = new ArrayList<HoursBusinessHisBean>();
					}

					@SuppressWarnings("unchecked")
					ArrayList<HoursBusinessHisBean> datas = (ArrayList<HoursBusinessHisBean>) mjp
							.getmResultBean();
					// A missing result counts as an empty page, so the adapter is still created or
					// refreshed.
					if (datas == null) {
						datas = new ArrayList<HoursBusinessHisBean>();
					}
					mLeftDatas.addAll(datas);

					initWaitingAdapter();
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				// On a failure code the server message is shown and the list is left unchanged. A
				// failed pull-up's page is asked for again by the next one.
				if (mWaitpage > 1) {
					mWaitpage--;
				}
				showToast(mjp.getMsg());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_his_hours_recharge);
		// The views are set up before the first request so the callback can stop the spinner and
		// attach the adapter.
		this.initView("学时购买记录");
		initLeft();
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
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mTrain_Rg = (RadioGroup) findViewById(R.id.hours_history_top_rg);

		mWaiting_Plv = (PullToRefreshListView) findViewById(R.id.train_waiting_plv);
		// Unlike paging with a network check, each pull sends the request straight away and relies
		// on initLeft's false return to undo the page.
		mWaiting_Plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mWaitpage++;
				initLeft();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mWaitpage = 1;
				initLeft();
			}
		});

	}

	// 加载左侧数据
	private void initLeft() {
		// The arguments are uid, the fixed state "123" and the page number. When the call returns
		// false no callback will come, so the spinner is stopped and a pull-up's page given back
		// here.
		if (!GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUser(this).getUid(),// uid
				"123",// state
				mWaitpage + "" // tpage
		}, getLoadingDialog(), new GetMsgAction(3091) {

			@Override
			public void onOver(MyJsonParser mjp) {
				handlerSendMsg(3091, mjp);
			}
		})) {
			if (mWaitpage > 1) {
				mWaitpage--;
			}
			if (mWaiting_Plv != null && mWaiting_Plv.isRefreshing()) {
				mWaiting_Plv.onRefreshComplete();
			}
		}
	}

	private void initWaitingAdapter() {
		if (mWaitingAdapter == null) {
			mWaitingAdapter = new MyBaseAdapter() {

				@Override
				public int getCount() {
					return mLeftDatas.size();
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.item_hours_history, null);
					}

					TextView businessTime = (TextView) convertView
							.findViewById(R.id.item_hours_business_time);
					TextView payMode = (TextView) convertView
							.findViewById(R.id.item_hours_business_person);
					TextView hoursLen = (TextView) convertView
							.findViewById(R.id.item_hours_business_len);
					TextView priceTv = (TextView) convertView
							.findViewById(R.id.item_hours_business_money);
					TextView state = (TextView) convertView
							.findViewById(R.id.item_hours_business_status);
					TextView payOption = (TextView) convertView
							.findViewById(R.id.item_hours_business_btn);

					HoursBusinessHisBean bean = mLeftDatas.get(position);
					if (bean != null) {
						businessTime.setText(bean.getCreate_time());
						payMode.setText(bean.getBuyer());
						hoursLen.setText(bean.getAmount() + "小时");
						priceTv.setText(bean.getPay_fee() + "元");

						// The status must be an integer string; -2 to 2 map to labels, only 1
						// (created, unpaid) shows the pay button, and other values change neither
						// the label nor the button.
						switch (Integer.parseInt(bean.getTrade_status())) {
						case -2:
							state.setText("已退款");
							payOption.setVisibility(View.GONE);
							break;

						case -1:
							state.setText("交易失败");
							payOption.setVisibility(View.GONE);
							break;

						case 0:
							state.setText("交易取消");
							payOption.setVisibility(View.GONE);
							break;
						case 1:
							state.setText("交易创建,未付款");
							payOption.setVisibility(View.VISIBLE);
							break;
						case 2:
							state.setText("交易成功");
							payOption.setVisibility(View.GONE);
							break;
						default:
							break;
						}

						// The listener is set on every bind so a recycled row's button always
						// carries the purchase now shown.
						payOption.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(HisHoursRechargeActivity.this, HoursRechargePayActivity.class);
								intent.putExtra("hours", bean.getAmount());
								intent.putExtra("money", bean.getPay_fee());
								intent.putExtra("id", bean.getId());
								// Started without a result code, so returning from payment does
								// not reload this list.
								startActivity(intent);
							}
						});
					}

					return convertView;
				}
			};
			mWaiting_Plv.setAdapter(mWaitingAdapter);
		} else {
			mWaitingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class; no result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
