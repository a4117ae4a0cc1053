/*
 * Shows a coach's training orders in two pull-to-refresh lists, not yet trained and trained,
 * switched by a radio group. initData requests the pending orders on create, and the history is
 * requested the first time its tab is chosen. Each network result is posted with a message code
 * and handled in handleMessage. handleMessage stores the list and only then builds that list's
 * adapter. The pull-to-refresh callbacks do nothing.
 */
package com.evlerex.yunxing.coach.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.TrainOrder;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

/**
 * 已预约历史记录
 */
public class CoachOrderExamHistoryActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Only one of the two lists is visible at a time; the radio listener swaps them.
	 */
	private PullToRefreshListView mWaiting_lv, mHistory_Lv;
	private RadioGroup mTrain_Rg;
	private BaseAdapter mWaitingAdapter, mHistoryAdapter;
	private RadioButton radioButtonLeft, radioButtonRight;
	/**
	 * Backing data for the two adapters, which stays null until handleMessage stores a successful
	 * result.
	 */
	private ArrayList<TrainOrder> listLeft, listRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		initView("培训记录");
		initData();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	};

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mTrain_Rg = (RadioGroup) findViewById(R.id.order_history_top_rg);
		mWaiting_lv = (PullToRefreshListView) findViewById(R.id.train_waiting_plv);
		mHistory_Lv = (PullToRefreshListView) findViewById(R.id.train_history_plv);
		radioButtonLeft = (RadioButton) findViewById(R.id.order_waiting_train_rb);
		radioButtonRight = (RadioButton) findViewById(R.id.order_train_history_rb);
		radioButtonLeft.setText("未培训");
		radioButtonRight.setText("已培训");
		mTrain_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {

				case R.id.order_waiting_train_rb:
					mWaiting_lv.setVisibility(View.VISIBLE);
					mHistory_Lv.setVisibility(View.GONE);
					break;

				case R.id.order_train_history_rb:
					// The history request is sent only while no history adapter exists. If a
					// result comes back with a code other than 1, the adapter stays null, so the
					// next tap asks again.
					if (mHistoryAdapter == null) {
					// The arguments are the user id, the coach app's school code and "1". The
					// stored user and its coach app must both be non-null here.
					GetMsgByNet.getInternetMsg(getApplicationContext(),
							new String[] { StaticUserManager.getUid(CoachOrderExamHistoryActivity.this),
									StaticUserManager.getUser(CoachOrderExamHistoryActivity.this).getCoachApp().getSchoolcode(),"1"},
							getLoadingDialog(), new GetMsgAction(
									MyJsonParser.COACH_GET_TRAIN_HISTORY) {
								@Override
								public void onOver(MyJsonParser mParser) {
									// The result comes back as message code 2, which handleMessage
									// processes.
									handlerSendMsg(2, mParser);
								}
							});
					}
					// The history list is shown at once, before any data arrives, and stays empty
					// until its adapter is set.
					mWaiting_lv.setVisibility(View.GONE);
					mHistory_Lv.setVisibility(View.VISIBLE);
					break;

				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		GetMsgByNet.getInternetMsg(this,
				new String[] { StaticUserManager.getUid(CoachOrderExamHistoryActivity.this),
						StaticUserManager.getUser(CoachOrderExamHistoryActivity.this).getCoachApp().getSchoolcode(),"1"},
				getLoadingDialog(), new GetMsgAction(MyJsonParser.COACH_GET_WAIT_ORDER) {
					@Override
					public void onOver(MyJsonParser mParser) {
						// Code 1 marks the pending-orders result.
						handlerSendMsg(1, mParser);
					}
				});
	}

	/**
	 * Creates a fresh adapter on each call. getCount reads listLeft directly, so the list must be
	 * assigned before this runs.
	 */
	private void initWaitingAdapter() {
		mWaitingAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are recycled: a row is inflated and its views cached in a ViewHolder only
				// when none is passed in.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_coach_record, null);
					holder = new ViewHolder();
					holder.student_name = (TextView) convertView
							.findViewById(R.id.item_order_coach_name_tv);
					holder.student_tel = (TextView) convertView
							.findViewById(R.id.item_order_coach_tel_tv);
					holder.start_time = (TextView) convertView
							.findViewById(R.id.item_order_time_tv);
					holder.train_subject = (TextView) convertView
							.findViewById(R.id.item_order_subject_tv);
					holder.action_date = (TextView) convertView
							.findViewById(R.id.item_order_action_time_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The time column shows the start and end times joined by a hyphen.
				holder.start_time.setText((listLeft.get(position)
						.getStarttime()+"-"+listLeft.get(position).getEndtime()));
				// The subject is blanked on every call; the history adapter never sets this field.
				holder.train_subject.setText("");
				holder.student_name.setText((listLeft.get(position)
						.getStudentname()));
				holder.student_tel.setText((listLeft.get(position)
						.getStudentmobile()));
				holder.action_date.setText((listLeft.get(position).getDate()));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0 and item null, so no row can be looked up through these
				// methods.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return listLeft.size();
			}
		};
		mWaiting_lv.setAdapter(mWaitingAdapter);
	}

	/**
	 * Uses the same row layout as the pending list but reads from listRight. Assigning
	 * mHistoryAdapter also stops further history requests.
	 */
	private void initHistoryAdapter() {
		mHistoryAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_coach_record, null);
					holder = new ViewHolder();
					holder.student_name = (TextView) convertView
							.findViewById(R.id.item_order_coach_name_tv);
					holder.student_tel = (TextView) convertView
							.findViewById(R.id.item_order_coach_tel_tv);
					holder.start_time = (TextView) convertView
							.findViewById(R.id.item_order_time_tv);
					holder.train_subject = (TextView) convertView
							.findViewById(R.id.item_order_subject_tv);
					holder.action_date = (TextView) convertView
							.findViewById(R.id.item_order_action_time_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.student_name.setText((listRight.get(position)
						.getStudentname()));
				holder.student_tel.setText((listRight.get(position)
						.getStudentmobile()));
				holder.start_time.setText((listRight.get(position)
						.getStarttime()+"-"+listRight.get(position).getEndtime()));
				holder.action_date.setText((listRight.get(position).getDate()));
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
				return listRight.size();
			}
		};
		mHistory_Lv.setAdapter(mHistoryAdapter);
	}

	/**
	 * Caches a row's text views so getView avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		public TextView student_name, student_tel, train_subject, start_time,
				action_date;
		public Button cancel;
	}

	/**
	 * Pulling does not reload either list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Code 1 is the pending result and 2 the history result; other codes are ignored here.
		switch (msg.what) {
		case 1:

			MyJsonParser mParser = (MyJsonParser) msg.obj;
			// Only result code 1 is used; any other code leaves the list and its adapter as they
			// were.
			if (mParser.getCode() == 1) {
				listLeft = (ArrayList<TrainOrder>) mParser.getmResultBean();
				// A missing result becomes an empty list, so getCount returns 0 instead of
				// failing.
				if (listLeft == null) listLeft = new ArrayList<>();
				initWaitingAdapter();
			}

			break;

		case 2:
			MyJsonParser mParser2 = (MyJsonParser) msg.obj;
			if (mParser2.getCode() == 1) {
				listRight = (ArrayList<TrainOrder>) mParser2.getmResultBean();
				if (listRight == null) listRight = new ArrayList<>();
				initHistoryAdapter();

			}
			break;
		}
	}

}
