/*
 * Shows the student's complaints in two lists, exam complaints and school complaints, with a radio
 * group switching between them. Each list's data is fetched the first time its tab is shown.
 * initLeft and initRight send the user id and route their results through handlerSendMsg as
 * message 1 or 2. handleMessage then stores the list, using an empty one when the result is null,
 * and creates or refreshes the matching adapter. mShowExam records which tab is visible, so
 * setShow can ignore a repeat selection of the same tab.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.ExamComplainBean;
import com.evlerex.yunxing.bean.SchoolComplainBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

public class StudentComplainActivity extends BaseActivity {
	private RadioGroup mComplain_Rg;
	private ListView mExam_Lv;
	private ListView mSchool_Lv;
	private ArrayList<ExamComplainBean> mLeftDatas = null;
	private ArrayList<SchoolComplainBean> mRightDatas = null;
	private MyBaseAdapter mExamAdapter;
	private MyBaseAdapter mSchoolAdapter;
	/**
	 * Starts as false so that the setShow(true) in onCreate is not skipped by the equality check
	 * in setShow.
	 */
	private boolean mShowExam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_complain);
		// The banner container is assigned before initBanner runs, and the ad load comes after it.
		bannerContainer = (ViewGroup) findViewById(R.id.student_complain_banner);
		initBanner("BANNER_POS_ID");
		bv.loadAD();
		initView("我的投诉");
		// Must follow initView, since setShow toggles the list views found there. It opens the
		// exam tab first and starts that tab's first request.
		setShow(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mComplain_Rg = (RadioGroup) findViewById(R.id.student_complain_top_rg);
		mExam_Lv = (ListView) findViewById(R.id.student_complain_exam_lv);
		mSchool_Lv = (ListView) findViewById(R.id.student_complain_school_lv);
		// Checking a radio button switches tabs. The school tab's data is requested only on its
		// first selection.
		mComplain_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.student_complain_exam_rb:
					StudentComplainActivity.this.setShow(true);
					break;
				case R.id.student_complain_school_rb:
					StudentComplainActivity.this.setShow(false);
					break;
				}
			}
		});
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
					// The result is cast without a check. A null result becomes an empty list so
					// the adapter's getCount can call size() on it.
					mLeftDatas = ((ArrayList<ExamComplainBean>) parser.getmResultBean());
					if (mLeftDatas == null) {
						mLeftDatas = new ArrayList<ExamComplainBean>();
					}
					// Builds the exam adapter on the first load; later loads only refresh it.
					initExamAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(parser.getMsg());
			}
			break;
		case 2:
			if (parser.getCode() == 1) {
				try {
					mRightDatas = (ArrayList<SchoolComplainBean>) parser.getmResultBean();
					if (mRightDatas == null) {
						mRightDatas = new ArrayList<SchoolComplainBean>();
					}
					initSchoolAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(parser.getMsg());
			}
			break;
		}
	}

	private void setShow(boolean showExam) {
		// Selecting the tab that is already shown does nothing, so no request is repeated.
		if (mShowExam == showExam) {
			return;
		}
		mShowExam = showExam;
		if (mShowExam) {
			mExam_Lv.setVisibility(View.VISIBLE);
			mSchool_Lv.setVisibility(View.GONE);
			// A null adapter means no successful load has happened yet, so the request runs again
			// after an earlier failure. Going exam, school, exam sends only two requests in total.
			if (mExamAdapter == null) {
				initLeft();
			}
		} else {
			mExam_Lv.setVisibility(View.GONE);
			mSchool_Lv.setVisibility(View.VISIBLE);
			if (mSchoolAdapter == null) {
				initRight();
			}
		}
	}

	private void initLeft() {
		// The only parameter is the uid taken from the stored user object.
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUser(this).getUid() }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_EXAM_COMPLAIN) {
			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(1, parser);
			}
		});
	}

	private void initRight() {
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUser(this).getUid() }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_SCHOOL_COMPLAIN) {
			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(2, parser);
			}
		});
	}

	private void initExamAdapter() {
		if (mExamAdapter == null) {
			// The adapter reads mLeftDatas each time it is called, so assigning a new list to the
			// field and calling notifyDataSetChanged is enough to show new data.
			mExamAdapter = new MyBaseAdapter() {
				@Override
				public int getCount() {
					return mLeftDatas.size();
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						// Rows are recycled. Every text field is set on each bind, so values from
						// an earlier row never stay on screen.
						convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_exam_complain, null);
					}
					TextView time_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_time_tv);
					TextView ksrq_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_ksrq_tv);
					TextView cx_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_cx_tv);
					TextView content_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_content_tv);
					TextView subject_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_subject_tv);
					TextView groundName_Tv = (TextView) convertView.findViewById(R.id.item_exam_complain_groundname_tv);
					ExamComplainBean exam = mLeftDatas.get(position);
					time_Tv.setText(exam.getComplaint_time());
					ksrq_Tv.setText(exam.getKsrq());
					cx_Tv.setText(exam.getKscx());
					content_Tv.setText(exam.getComplaint_desc());
					// StaticPool.getSubject turns the subject code into its display text.
					subject_Tv.setText(StaticPool.getSubject(exam.getSubject()));
					groundName_Tv.setText(exam.getExamgroundname());
					return convertView;
				}
			};
			mExam_Lv.setAdapter(mExamAdapter);
		} else {
			mExamAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works the same way as initExamAdapter, but for mRightDatas and the school list.
	 */
	private void initSchoolAdapter() {
		if (mSchoolAdapter == null) {
			mSchoolAdapter = new MyBaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_school_complain, null);
					}
					TextView time_Tv = (TextView) convertView.findViewById(R.id.item_school_complain_time_tv);
					TextView name_Tv = (TextView) convertView.findViewById(R.id.item_school_complain_name_tv);
					TextView content_Tv = (TextView) convertView.findViewById(R.id.item_school_complain_content_tv);
					View reply_Ll = convertView.findViewById(R.id.item_school_complain_reply_ll);
					View replyTime_Ll = convertView.findViewById(R.id.item_school_complain_reply_time_ll);
					TextView replyTo_Tv = (TextView) convertView.findViewById(R.id.item_school_complain_reply_tv);
					TextView replyTime_Tv = (TextView) convertView.findViewById(R.id.item_school_complain_reply_time_tv);
					SchoolComplainBean school = mRightDatas.get(position);
					time_Tv.setText(school.getCreatetime());
					name_Tv.setText(school.getSchoolname());
					content_Tv.setText(school.getContent());
					// Status "2" shows the school's reply and reply time. Any other status hides
					// both, which matters because a recycled row may still have them visible.
					if (school.getStatus().equals("2")) {
						reply_Ll.setVisibility(View.VISIBLE);
						replyTime_Ll.setVisibility(View.VISIBLE);
						replyTo_Tv.setText(school.getReply());
						replyTime_Tv.setText(school.getReplytime());
					} else {
						reply_Ll.setVisibility(View.GONE);
						replyTime_Ll.setVisibility(View.GONE);
					}
					return convertView;
				}

				@Override
				public int getCount() {
					return mRightDatas.size();
				}
			};
			mSchool_Lv.setAdapter(mSchoolAdapter);
		} else {
			mSchoolAdapter.notifyDataSetChanged();
		}
	}
}
