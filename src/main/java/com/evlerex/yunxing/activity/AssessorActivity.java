/*
 * Lists exam orders awaiting review for the logged-in user's school and lets the reviewer mark
 * each one pass or fail. initData sends the uid and school code, and the reply reaches
 * handleMessage as message 0, where it replaces leftDatas for the waiting adapter. Tapping a row's
 * button records its position in mNowActionIndex and opens a pass/fail dialog. The choice is sent
 * with that row's studentid, and the reply comes back as message 1. A successful result closes the
 * activity.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.DateTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssessorActivity extends BaseActivity {
	private ListView mHistory_Lv;
	private ListView mWaiting_lv;
	private BaseAdapter mWaitingAdapter;
	private BaseAdapter mHistoryAdapter;
	private ListView listView;
	private List<HashMap<String, String>> leftDatas = null;
	/**
	 * Written by a row button and read when a dialog choice is made, so the check request uses the
	 * row that was tapped.
	 */
	private int mNowActionIndex = 0;//现在操作列项

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessor);
		// leftDatas is filled from the 605 reply (message 0). Until then it stays null.
		initData();
		initView("审核人员");
	}

	@Override public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.left_btn) {
			finish();
		}
	}
	/**
	 * 模拟数据
	 */
	private ArrayList<HashMap<String, String>> getData() {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		int size = 30;
		//for循环30次，建立30行Item
		for (int a = 0; a < size; ++a) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("order_date", "姓名" + a + "行");
			item.put("coach_name", "手机" + a + "行");
			item.put("coach_tel", "科目" + a + "行");
			item.put("start_time", "时间" + a + "行");
			item.put("end_time", "时间" + a + "行");
			item.put("train_class", "时间" + a + "行");
			item.put("status_time", "时间" + a + "行");
			item.put("order_id", "时间" + a + "行");
			item.put("plate", "时间" + a + "行");
			item.put("coach_uid", "时间" + a + "行");
			item.put("status", "时间" + a + "行");
			//把Item加入数据
			data.add(item);
		}
		return data;
	}


	@Override protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mWaiting_lv = (ListView) findViewById(R.id.train_waiting_lv);
		mHistory_Lv = (ListView) findViewById(R.id.train_history_lv);
		// The adapter is attached before the list reply arrives. It shows no rows until leftDatas
		// is set.
		initWaitingAdapter();
	}

	@Override protected void initData() {
		super.initData();
		// Parameter order is uid, then school code. The GetMsgAction type selects which request is
		// made, and onOver forwards the parsed reply to the handler.
		GetMsgByNet.getInternetMsg(this.getApplicationContext(), new String[] {StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getCoachApp().getSchoolcode()},
				getLoadingDialog(), new GetMsgAction(MyJsonParser.CHECK_ORDER_EXAM_LIST) {
			@Override public void onOver(MyJsonParser result) {
				handlerSendMsg(0, result);
				MyLog.e("left", String.valueOf(result.getmResultBean()));
			}
		});
	}

	private void initWaitingAdapter() {
		mWaitingAdapter = new BaseAdapter() {
			@Override public int getCount() {
				// The null check keeps the list empty until a successful message 0, and also after
				// a failed one.
				return leftDatas == null ? 0 : leftDatas.size();
			}
			@Override public Object getItem(int position) {
				return null;
			}
			@Override public long getItemId(int position) {
				return 0;
			}
			@Override public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				// Only inflates a row layout when there is no view to reuse. Reused rows get their
				// holder back from the tag.
				if(convertView==null) { 
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_assessor, null);
					holder = new ViewHolder();
					holder.coach_name = (TextView) convertView.findViewById(R.id.item_order_coach_name_tv);
					holder.coach_tel = (TextView) convertView.findViewById(R.id.item_order_coach_tel_tv);
					holder.start_time = (TextView) convertView.findViewById(R.id.item_order_time_tv);
					holder.train_subject = (TextView) convertView.findViewById(R.id.item_order_subject_tv);
					holder.btOrder = (Button) convertView.findViewById(R.id.item_order_action_btn);
					convertView.setTag(holder); 	
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				// order_date is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and shown as its
				// date part. For example, a start_time of "08:00" and an end_time of "10:00" show
				// as the date followed by "(08:00-10:00)". toString() is called on order_date,
				// start_time, end_time, train_class and status_time, so each row must have those
				// keys.
				String date = DateTools.longToFormat(DateTools.formatToLong("yyyy-MM-dd hh:mm:ss", leftDatas.get(position).get("order_date").toString()), "yyyy-MM-dd");
				holder.start_time.setText(date + "("+leftDatas.get(position).get("start_time").toString()+"-"+leftDatas.get(position).get("end_time").toString() +")");
				holder.train_subject.setText(leftDatas.get(position).get("train_class").toString());
				holder.coach_name.setText(leftDatas.get(position).get("studentname"));
				holder.coach_tel.setText(leftDatas.get(position).get("studentmobile"));
				String temp = leftDatas.get(position).get("status_time").toString();
				// The final copy lets the click listener capture the position. The listener is set
				// again on every bind, so a reused view always points to its current row.
				final int index = position;
				holder.btOrder.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						mNowActionIndex = index;
						checkExam();
					}
				});
				return convertView;
			}
		};
		mWaiting_lv.setAdapter(mWaitingAdapter);
	}

	/**
	 * 审核：选择合格/不合格后发送6010
	 */
	private void checkExam() {
		new AlertDialog.Builder(this).setTitle("考试结果").setItems(new String[] { "合格", "不合格" },
				new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				// Choosing 合格 (which = 0) sends "1" and choosing 不合格 sends "0". The parameter
				// order is studentid, school code, uid, result.
				GetMsgByNet.getInternetMsg(AssessorActivity.this, new String[] {
						leftDatas.get(mNowActionIndex).get("studentid"),
						StaticUserManager.getUser(AssessorActivity.this).getCoachApp().getSchoolcode(),
						StaticUserManager.getUid(AssessorActivity.this), which == 0 ? "1" : "0" },
						getLoadingDialog(), new GetMsgAction(MyJsonParser.CHECK_CHECK_ORDER_EXAM) {
					@Override public void onOver(MyJsonParser result) {
						handlerSendMsg(1, result);
					}
				});
			}
		}).show();
	}

	@Override protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both requests deliver a MyJsonParser, so the cast holds for messages 0 and 1.
		MyJsonParser json = (MyJsonParser) msg.obj;
		// Message 0 is the 605 list; message 1 the 6010 check.
		if (msg.what == 0) {
			// Code 1 means success and replaces the whole list. On any other code the previous
			// list stays and the server message is shown.
			if (json.getCode() == 1) {
				leftDatas = (List<HashMap<String, String>>) json.getmResultBean();
			} else {
				showToast(json.getMsg());
			}
			// Notified in both branches, so the list redraws after the first reply even when it
			// fails.
			mWaitingAdapter.notifyDataSetChanged();
			return;
		}
		if (json.getCode() == 1) {
			Toast.makeText(this.getApplicationContext(),"修改成功", Toast.LENGTH_SHORT).show();
			// The activity closes after a successful check instead of refreshing. A new launch
			// runs initData again and fetches the updated list.
			finish();
		}else{
			Toast.makeText(this.getApplicationContext(),"修改失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Caches the row's child views in the row's tag so getView skips findViewById on reused rows.
	 */
	private static class ViewHolder {
		public TextView coach_name;
		public TextView coach_tel;
		public TextView start_time;
		public TextView train_subject;
		public TextView action_date;
		public Button btOrder; 
	}
}
