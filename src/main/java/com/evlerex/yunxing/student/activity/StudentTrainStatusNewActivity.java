/*
 * Shows the student's training status for four subjects. initData requests the data over the
 * network, and the callback posts the parsed result as message 1. handleMessage stores the list in
 * mTrainStatusList and calls reInitView. reInitView walks the list once, matching each bean to a
 * subject by its subject string, setting that subject's status label through getStatus and
 * appending a header row plus data rows to that subject's container. Subjects 1 and 4 show
 * reported, classroom, remote and valid minutes, while subjects 2 and 3 show reported and valid
 * minutes with mileage. Clicking the subject 2 or 3 container opens TrainCountListActivity for
 * that subject.
 */
package com.evlerex.yunxing.student.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.TrainStatusBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StudentTrainStatusNewActivity extends BaseActivity {

	//四个科目的状态
	private TextView mOneStatus_Tv, mTwoStatus_Tv, mThreeStatus_Tv, mFourStatus_Tv;

	//四个科目的布局
	private LinearLayout mOne_Ll, mTwo_Ll, mThree_Ll, mFour_Ll;

	@Override
	protected void handleMessage(Message msg) {
		// Base handling runs first. After it, only msg.what 1 with a parser code of 1 changes the
		// screen; any other code leaves the views as they were.
		super.handleMessage(msg);

		MyJsonParser parser = null;

		try {
			// A null obj returns early, so the switch below never reads getCode from a null
			// parser.
			parser = (MyJsonParser) msg.obj;
			if (parser == null) {
				return;
			}
		} catch (Exception e) {
		}

		switch (msg.what) {

		case 1:
			switch (parser.getCode()) {
			case 1:
				// The result is cast unchecked. A null list skips the redraw, so the screen keeps
				// whatever it showed before.
				mTrainStatusList = (ArrayList<TrainStatusBean>) parser.getmResultBean();

				if (mTrainStatusList != null) {
					reInitView();
				}

				break;

			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls in the banner setup and initView,
		// or those lookups return null.
		setContentView(R.layout.activity_train_staus);

		bannerContainer = (ViewGroup) this.findViewById(R.id.train_staus_banner);

		initBanner("YOUR_BANNER_AD_ID");

		// initView resolves the status text views and containers, and it runs before initData so
		// they exist before any reply reaches reInitView.
		initView("学时管理");

		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);

		// Shows the back button, whose click onClick answers with finish().
		mLeft_Btn.setVisibility(View.VISIBLE);

		mOneStatus_Tv = (TextView) findViewById(R.id.train_status_one_status_tv);
		mTwoStatus_Tv = (TextView) findViewById(R.id.train_status_two_status_tv);
		mThreeStatus_Tv = (TextView) findViewById(R.id.train_status_three_status_tv);
		mFourStatus_Tv = (TextView) findViewById(R.id.train_status_four_status_tv);

		mOne_Ll = (LinearLayout) findViewById(R.id.train_status_one_container_ll);
		mTwo_Ll = (LinearLayout) findViewById(R.id.train_status_two_container_ll);
		mThree_Ll = (LinearLayout) findViewById(R.id.train_status_three_container_ll);
		mFour_Ll = (LinearLayout) findViewById(R.id.train_status_four_container_ll);

	}

	@Override
	protected void initData() {
		// The request sends two parameters in this order: the user id, then the student's school
		// code, both read from StaticUserManager. A loading dialog from getLoadingDialog is passed
		// along. onOver forwards the parser as message what 1, so the screen is updated in
		// handleMessage and not in this callback.
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUid(this), StaticUserManager.getUser(this).getStuApp().getSchoolcode() }, getLoadingDialog(), new GetMsgAction(
				MyJsonParser.STU_TRAIN_STATUS) {

			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(1, parser);
			}
		});
	}

	/**
	 * Holds the last successful result. It is set only in handleMessage and read only by
	 * reInitView.
	 */
	private ArrayList<TrainStatusBean> mTrainStatusList = null;

	@SuppressLint("ResourceAsColor")
	private void reInitView() {

		// Rows are appended with addView and nothing is removed first, so every call adds its rows
		// after whatever the containers already hold.
		for (TrainStatusBean bean : mTrainStatusList) {
			// Subjects are matched by the strings "1" to "4", and a bean with any other subject
			// adds nothing.
			if (bean.getSubject().equals("1")) {
				// A status of "-1" only sets the label, which getStatus turns into 未培训 because -1
				// has no case, and no rows are added.
				if (!"-1".equals(bean.getStatus())) {
					double avaiTime = 0, classRoomTime = 0, distanceTime = 0;

					// Each value is parsed by StringToDouble with 0 as its second argument. The
					// classroom and remote times are parsed only when isNotEmpty holds; otherwise
					// they stay 0.
					avaiTime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					// submitTime is shown exactly as received with 分 appended and is never parsed.
					String submitTime = bean.getSubmitTime();
					if (StringUtils.isNotEmpty(bean.getClassroomtime())) {
						classRoomTime = StringUtils.StringToDouble(bean.getClassroomtime(), 0);
					}
					if (StringUtils.isNotEmpty(bean.getDistancetime())) {
						distanceTime = StringUtils.StringToDouble(bean.getDistancetime(), 0);
					}
					mOneStatus_Tv.setText(getStatus(bean.getStatus()));
					// Rows are drawn only when the bean has at least one study type. The loop runs
					// from 0 through size inclusive: index 0 is the header, and each further row
					// repeats the same bean-level totals. For example, 2 study types give 1 header
					// and 2 identical data rows. The study type entries themselves are never read.
					if (bean.getStudytypes().size() != 0) {
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							// Inflating with a null parent means the item root's layout params are
							// not resolved against the container.
							View one = LayoutInflater.from(this).inflate(R.layout.item_trainstatus_detail_type, null);
							TextView classType_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView calssroomSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView distanceSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_passed_tv);
							TextView datilInfo_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_time_tv);
							// The remote column (passed_tv) is made visible only for subjects 1
							// and 4. Subjects 2 and 3 never set its visibility.
							distanceSudy_Tv.setVisibility(View.VISIBLE);
							// Index 0 is the header row: every column gets white text on the title
							// background.
							if (i == 0) {
								classType_Tv.setText("上报时长");
								calssroomSudy_Tv.setText("课堂");
								distanceSudy_Tv.setText("远程");
								datilInfo_Tv.setText("有效时长");
								classType_Tv.setTextColor(Color.WHITE);
								classType_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								datilInfo_Tv.setTextColor(Color.WHITE);
								datilInfo_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								calssroomSudy_Tv.setTextColor(Color.WHITE);
								calssroomSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								distanceSudy_Tv.setTextColor(Color.WHITE);
								distanceSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								classType_Tv.setText(submitTime + "分");
								// Doubles concatenated to strings use Java's default formatting,
								// so a value of 45 prints as 45.0分.
								calssroomSudy_Tv.setText(classRoomTime + "分");
								distanceSudy_Tv.setText(distanceTime + "分");
								datilInfo_Tv.setText(avaiTime + "分");
							}
							mOne_Ll.addView(one);
						}
					}

				} else {
					mOneStatus_Tv.setText(getStatus(bean.getStatus()));
				}

			} else if (bean.getSubject().equals("2")) {
				if (!"-1".equals(bean.getStatus())) {
					double mileTime = 0, avaiTime = 0;
					// mileTime holds the parsed getDistance value and is shown in kilometres
					// rather than minutes.
					mileTime = StringUtils.StringToDouble(bean.getDistance(), 0);
					avaiTime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					String submitTime = bean.getSubmitTime();
					mTwoStatus_Tv.setText(getStatus(bean.getStatus()));
					MyLog.v("yunxing", "培训项" + bean.getStudytypes().size());
					if (bean.getStudytypes().size() != 0) {
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View one = LayoutInflater.from(this).inflate(R.layout.item_trainstatus_detail_type, null);
							TextView classType_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView calssroomSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_studied_tv);
							// In subjects 2 and 3 the third column is time_tv, the view that
							// subjects 1 and 4 use for valid time.
							TextView distanceSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_time_tv);
							if (i == 0) {
								classType_Tv.setText("上报时长");
								calssroomSudy_Tv.setText("有效时长");
								distanceSudy_Tv.setText("里程");
								classType_Tv.setTextColor(Color.WHITE);
								classType_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								calssroomSudy_Tv.setTextColor(Color.WHITE);
								calssroomSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								distanceSudy_Tv.setTextColor(Color.WHITE);
								distanceSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								classType_Tv.setText(submitTime + "分");
								calssroomSudy_Tv.setText(avaiTime + "分");
								// DecimalFormat("0.00") always gives two decimals, so 12.5 shows
								// as 12.50KM and 0 as 0.00KM.
								distanceSudy_Tv.setText(new DecimalFormat("0.00").format(mileTime) + "KM");
							}
							mTwo_Ll.addView(one);
						}
					}

				} else {
					mTwoStatus_Tv.setText(getStatus(bean.getStatus()));
				}

			} else if (bean.getSubject().equals("3")) {
				// Subject 3 builds the same three-column table as subject 2, filling mThree_Ll.
				if (!"-1".equals(bean.getStatus())) {
					double mileTime = 0, avaiTime = 0;
					avaiTime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					mileTime = StringUtils.StringToDouble(bean.getDistance(), 0);
					String submitTime = bean.getSubmitTime();
					mThreeStatus_Tv.setText(getStatus(bean.getStatus()));
					if (bean.getStudytypes().size() != 0) {
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View one = LayoutInflater.from(this).inflate(R.layout.item_trainstatus_detail_type, null);
							TextView classType_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView calssroomSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView distanceSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_time_tv);
							if (i == 0) {
								classType_Tv.setText("上报时长");
								calssroomSudy_Tv.setText("有效时长");
								distanceSudy_Tv.setText("里程");
								classType_Tv.setTextColor(Color.WHITE);
								classType_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								calssroomSudy_Tv.setTextColor(Color.WHITE);
								calssroomSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								distanceSudy_Tv.setTextColor(Color.WHITE);
								distanceSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								classType_Tv.setText(submitTime + "分");
								calssroomSudy_Tv.setText(avaiTime + "分");
								distanceSudy_Tv.setText(new DecimalFormat("0.00").format(mileTime) + "KM");
							}
							mThree_Ll.addView(one);
						}
					}

				} else {
					mThreeStatus_Tv.setText(getStatus(bean.getStatus()));
				}

			} else if (bean.getSubject().equals("4")) {
				// Subject 4 builds the same four-column table as subject 1, filling mFour_Ll.
				if (!"-1".equals(bean.getStatus())) {
					double studyTime = 0, avaiTime = 0, classRoomTime = 0, distanceTime = 0;
					studyTime = StringUtils.StringToDouble(bean.getStudytime(), 0);
					avaiTime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					String submitTime = bean.getSubmitTime();
					if (StringUtils.isNotEmpty(bean.getClassroomtime())) {
						classRoomTime = StringUtils.StringToDouble(bean.getClassroomtime(), 0);
					}
					if (StringUtils.isNotEmpty(bean.getDistancetime())) {
						distanceTime = StringUtils.StringToDouble(bean.getDistancetime(), 0);
					}
					mFourStatus_Tv.setText(getStatus(bean.getStatus()));
					if (bean.getStudytypes().size() != 0) {
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View one = LayoutInflater.from(this).inflate(R.layout.item_trainstatus_detail_type, null);
							TextView classType_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView calssroomSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView distanceSudy_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_passed_tv);
							TextView datilInfo_Tv = (TextView) one.findViewById(R.id.trainstatus_detail_type_time_tv);
							distanceSudy_Tv.setVisibility(View.VISIBLE);
							if (i == 0) {
								classType_Tv.setText("上报时长");
								calssroomSudy_Tv.setText("课堂");
								distanceSudy_Tv.setText("远程");
								datilInfo_Tv.setText("有效时长");
								classType_Tv.setTextColor(Color.WHITE);
								classType_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								datilInfo_Tv.setTextColor(Color.WHITE);
								datilInfo_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								calssroomSudy_Tv.setTextColor(Color.WHITE);
								calssroomSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								distanceSudy_Tv.setTextColor(Color.WHITE);
								distanceSudy_Tv.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								classType_Tv.setText(submitTime + "分");
								calssroomSudy_Tv.setText(classRoomTime + "分");
								distanceSudy_Tv.setText(distanceTime + "分");
								datilInfo_Tv.setText(avaiTime + "分");
							}
							mFour_Ll.addView(one);
						}
					}
				} else {
					mFourStatus_Tv.setText(getStatus(bean.getStatus()));
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button and the subject 2 and 3 containers react here. Any other id,
		// including the subject 1 and 4 containers, falls to default and does nothing.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.train_status_three_container_ll:
			Intent three = new Intent(this, TrainCountListActivity.class);
			// The subject number travels as an int extra under the key "subject".
			three.putExtra("subject", 3);
			startActivity(three);
			break;
		case R.id.train_status_two_container_ll:
			Intent two = new Intent(this, TrainCountListActivity.class);
			two.putExtra("subject", 2);
			startActivity(two);
			break;

		default:
			break;
		}
	}

	/**
	 * Maps status codes "0" to "3" to labels. The constant is the receiver of equals, so a null
	 * status, "-1" or any other value falls through to 未培训.
	 */
	private String getStatus(String status) {
		String result = "未培训";
		if("1".equals(status)) {
			result = "达标待审核";
		} else if("2".equals(status)) {
			result = "达标已审核";
		} else if("3".equals(status)) {
			result = "已完成";
		} else if("0".equals(status)) {
			result = "培训中";
		}
		return result;
	}
	/**
	 * Maps a numeric item code to a training item name: 301–316 and 201–205 have names. Any other
	 * value, including 200 (the second argument passed to StringToInt), returns 综合练习.
	 */
	private String getTrainItem(String type) {
		String res = "综合练习";
		int subjectType = StringUtils.StringToInt(type, 200);
		switch (subjectType) {
		case 301:
			res = "上车准备";
			break;
		case 302:
			res = "起步";
			break;
		case 303:
			res = "直线行驶";
			break;
		case 304:
			res = "变更车道";
			break;
		case 305:
			res = "通过路口";
			break;
		case 306:
			res = "通过人行道";
			break;
		case 307:
			res = "通过学校";
			break;
		case 308:
			res = "通过公交站";
			break;
		case 309:
			res = "会车";
			break;
		case 310:
			res = "超车";
			break;
		case 311:
			res = "掉头";
			break;
		case 312:
			res = "靠边停车";
			break;
		case 313:
			res = "加减档";
			break;
		case 314:
			res = "左转弯";
			break;
		case 315:
			res = "右转弯";
			break;
		case 316:
			res = "模拟灯光";
			break;

		case 201:
			res = "倒车入库";
			break;
		case 202:
			res = "坡道";
			break;
		case 203:
			res = "侧方";
			break;
		case 204:
			res = "直角";
			break;
		case 205:
			res = "曲线";
			break;
		}
		return res;
	}
}
