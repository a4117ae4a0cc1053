/*
 * Lists the student's exam bookings, fetched on create using the uid and school code. Each row
 * shows either a booking button, when the status is "0", that opens the exam room list for a
 * result, or the exam room, time, status text, score and examiner. Tapping a row with status "2"
 * or "3" opens StudentExamCommentActivity with that booking. When the exam room list returns
 * RESULT_OK for request 121, the list is fetched again and the existing adapter is refreshed.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.OrderExamHisBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

public class StudentExamActivity extends BaseActivity {
	private ListView mOrderExam_Lv;
	private MyBaseAdapter mOrderExamAdapter;
	private ArrayList<OrderExamHisBean> mOrderExamList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		bannerContainer = (ViewGroup) findViewById(R.id.student_exam_banner);
		initBanner("BANNER_POS_ID");
		initView("我的考试");
		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mOrderExam_Lv = (ListView) findViewById(R.id.list_lv);
		mOrderExam_Lv.setDividerHeight(0);
		mOrderExam_Lv.setBackgroundColor(getResources().getColor(R.color.top_tab_back_color));
		mOrderExam_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list stays null until the first successful load, so taps made before then
				// are ignored.
				if (mOrderExamList == null) {
					return;
				}
				OrderExamHisBean exam = mOrderExamList.get(position);
				// Only statuses "2" and "3", the two tested states in getStatus, open the
				// evaluation screen. A row with status "1" does nothing on tap. The bean is passed
				// whole as an Intent extra.
				if (exam.getStatus().equals("2") || exam.getStatus().equals("3")) {
					Intent intent = new Intent(StudentExamActivity.this, StudentExamCommentActivity.class);
					intent.putExtra("exam", exam);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser parser = null;
		try {
			parser = (MyJsonParser) msg.obj;
			if (parser == null) {
				return;
			}
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 1:
			if (parser.getCode() == 1) {
				try {
					ArrayList<OrderExamHisBean> list = (ArrayList<OrderExamHisBean>) parser.getmResultBean();
					// A null result leaves any earlier list in place, so a reload that returns
					// nothing keeps the old rows.
					if (list != null) {
						mOrderExamList = list;
						setBespeakAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(parser.getMsg());
			}
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Parameters are the user id and the school code. The result comes back as message 1. This
		// is also called again from onActivityResult to reload the list.
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUid(this), StaticUserManager.getUser(this).getStuApp().getSchoolcode() }, getLoadingDialog(),
				new GetMsgAction(MyJsonParser.STU_ORDER_EXAM_HISTORY) {
					@Override
					public void onOver(MyJsonParser parser) {
						handlerSendMsg(1, parser);
					}
				});
	}

	private void setBespeakAdapter() {
		if (mOrderExamList == null) {
			return;
		}
		// The adapter reads mOrderExamList on each call. After the first build, swapping the field
		// and calling notifyDataSetChanged shows the new data.
		if (mOrderExamAdapter == null) {
			mOrderExamAdapter = new MyBaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.item_myexam, null);
					}
					TextView subject_Tv = (TextView) convertView.findViewById(R.id.item_myexam_subject_tv);
					TextView examroom_Tv = (TextView) convertView.findViewById(R.id.item_myexam_examroom_tv);
					TextView time_Tv = (TextView) convertView.findViewById(R.id.item_myexam_time_tv);
					TextView status_Tv = (TextView) convertView.findViewById(R.id.item_myexam_status_tv);
					TextView score_Tv = (TextView) convertView.findViewById(R.id.item_myexam_score_tv);
					TextView examer_Tv = (TextView) convertView.findViewById(R.id.item_myexam_examer_tv);
					LinearLayout info_ll = (LinearLayout) convertView.findViewById(R.id.item_myexam_info_ll);
					Button order_Btn = (Button) convertView.findViewById(R.id.item_myexam_order_btn);
					OrderExamHisBean orderExam = mOrderExamList.get(position);
					subject_Tv.setText(StaticPool.getSubject(orderExam.getSubject()));
					// Status "0" means the exam can still be booked, so the row shows only the
					// booking button. A fresh listener is set on each bind.
					if (orderExam.getStatus().equals("0")) {
						info_ll.setVisibility(View.GONE);
						order_Btn.setVisibility(View.VISIBLE);
						order_Btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(StudentExamActivity.this, ExamRoomListActivty.class);
								// Request code 121 is the one onActivityResult checks before
								// reloading.
								startActivityForResult(intent, 121);
							}
						});
					} else {
						// Hides the button again, because a recycled row may have been a status
						// "0" row.
						order_Btn.setVisibility(View.GONE);
						info_ll.setVisibility(View.VISIBLE);
						examroom_Tv.setText("考场：" + orderExam.getExamroom());
						time_Tv.setText("时间：" + orderExam.getExamtime());
						status_Tv.setText("状态：" + getStatus(orderExam.getStatus()));
						score_Tv.setText("得分：" + orderExam.getScore());
						examer_Tv.setText("考官：" + orderExam.getExamer());
					}
					return convertView;
				}

				@Override
				public int getCount() {
					return mOrderExamList.size();
				}

				// Rows are looked up in mOrderExamList directly, both here and in the item click
				// listener, so getItem and getItemId are not relied on.
				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
			};
			mOrderExam_Lv.setAdapter(mOrderExamAdapter);
		} else {
			mOrderExamAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps status codes to labels: "0" bookable, "1" booked and waiting, "2" tested and failed,
	 * "3" tested and passed, "4" cancelled. Any other value, including null, gives an empty
	 * string.
	 */
	private String getStatus(String status) {
		String str = "";
		if ("1".equals(status)) {
			str = "已预约待考试";
		} else if ("0".equals(status)) {
			str = "可以预约";
		} else if ("2".equals(status)) {
			str = "已考试未通过";
		} else if ("3".equals(status)) {
			str = "已考试已通过";
		} else if ("4".equals(status)) {
			str = "已取消";
		}
		return str;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 121 reloads the list; a cancelled booking screen
		// changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 121:
				initData();
				break;
			}
		}
	}
}
