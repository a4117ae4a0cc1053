/*
 * Shows a student's training progress for four subjects. initData requests the status list for the
 * current user id and school code. Its callback hands the parsed result to handleMessage as
 * message what 1, which stores the list in mTrainStatusList and calls reInitView. reInitView walks
 * the list and, for each subject code "1" to "4", writes a summary into that subject's status
 * TextView and appends a header row plus one row per study type to its container. Taps on the
 * subject 2 and 3 containers open TrainCountListActivity with that subject number.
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

/**
 * 学员训练情况界面
 */
public class StudentTrainStatusActivity extends BaseActivity {

	/**
	 * One status TextView and one row container per subject, matched to subject codes "1" to "4"
	 * in reInitView.
	 */
	private TextView			mOneStatus_Tv, mTwoStatus_Tv, mThreeStatus_Tv, mFourStatus_Tv;
	private LinearLayout		mOne_Ll, mTwo_Ll, mThree_Ll, mFour_Ll;

	/**
	 * Null until a response with code 1 carries a non-null list; each such response replaces it
	 * whole.
	 */
	private ArrayList<TrainStatusBean>	mTrainStatusList = null;

	/**
	 * Only what 1 is handled. A null msg.obj ends the call early, and a response whose code is not
	 * 1 leaves the list and views unchanged. When the code is 1 and the bean list is non-null, the
	 * list is kept and reInitView builds the subject rows from it.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser result = null;
		try {
			result = (MyJsonParser) msg.obj;
			if (result == null) {
				return;
			}
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 1:
			if (result.getCode() == 1) {
				// The unchecked cast relies on the STU_TRAIN_STATUS parser created in initData
				// giving a TrainStatusBean list.
				mTrainStatusList = (ArrayList<TrainStatusBean>) result.getmResultBean();
				if (mTrainStatusList != null) {
					reInitView();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, including the banner
		// container lookup.
		setContentView(R.layout.activity_train_staus);
		// bannerContainer is assigned before initBanner is called.
		bannerContainer = (ViewGroup) findViewById(R.id.train_staus_banner);
		initBanner("YOUR_BANNER_POS_ID");
		// Views are looked up before initData starts the request, so reInitView has its target
		// views when the result arrives.
		initView("学时管理");
		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		// Makes the back button visible; onClick finishes the activity when it is tapped.
		mLeft_Btn.setVisibility(View.VISIBLE);
		mOneStatus_Tv = (TextView) findViewById(R.id.train_status_one_status_tv);
		mTwoStatus_Tv = (TextView) findViewById(R.id.train_status_two_status_tv);
		mThreeStatus_Tv = (TextView) findViewById(R.id.train_status_three_status_tv);
		mFourStatus_Tv = (TextView) findViewById(R.id.train_status_four_status_tv);

		// reInitView appends inflated study-type rows to these containers with addView.
		mOne_Ll = (LinearLayout) findViewById(R.id.train_status_one_container_ll);
		mTwo_Ll = (LinearLayout) findViewById(R.id.train_status_two_container_ll);
		mThree_Ll = (LinearLayout) findViewById(R.id.train_status_three_container_ll);
		mFour_Ll = (LinearLayout) findViewById(R.id.train_status_four_container_ll);
	}

	@Override
	protected void initData() {
		// Sends the user id and the school code from the stored student app info as request
		// parameters, and passes the loading dialog to the request.
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode()
		}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_TRAIN_STATUS) {
			@Override
			public void onOver(MyJsonParser result) {
				// Relays the parsed result as message what 1, the only case handleMessage acts on.
				handlerSendMsg(1, result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button and the subject 2 and 3 containers are handled here; other ids get
		// only BaseActivity's handling.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.train_status_two_container_ll:
			Intent intent1 = new Intent(StudentTrainStatusActivity.this,
					TrainCountListActivity.class);
			// The "subject" extra carries the subject number as an int: 2 here and 3 in the next
			// case.
			intent1.putExtra("subject", 2);
			startActivity(intent1);
			break;
		case R.id.train_status_three_container_ll:
			Intent intent2 = new Intent(StudentTrainStatusActivity.this,
					TrainCountListActivity.class);
			intent2.putExtra("subject", 3);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Maps a status code to its label: "1" is passed, "0" is in training, and any other value,
	 * including "-1" and null, is not trained.
	 */
	private String getStatus(String status) {
		if ("1".equals(status)) {
			return "已通过";
		} else if ("0".equals(status)) {
			return "培训中";
		} else {
			return "未培训";
		}
	}

	/**
	 * Turns a study type code into an item name. Codes 201 to 205 and 301 to 316 each have their
	 * own name. Any other number, including the 200 fallback passed to StringToInt, keeps the
	 * comprehensive practice label set first.
	 */
	private String getTrainItem(String typecode) {
		String str = "综合练习";
		int tc = StringUtils.StringToInt(typecode, 200);
		switch (tc) {
		case 201:
			str = "倒车入库";
			break;
		case 202:
			str = "坡道";
			break;
		case 203:
			str = "侧方";
			break;
		case 204:
			str = "直角";
			break;
		case 205:
			str = "曲线";
			break;
		case 301:
			str = "上车准备";
			break;
		case 302:
			str = "起步";
			break;
		case 303:
			str = "直线行驶";
			break;
		case 304:
			str = "变更车道";
			break;
		case 305:
			str = "通过路口";
			break;
		case 306:
			str = "通过人行道";
			break;
		case 307:
			str = "通过学校";
			break;
		case 308:
			str = "通过公交站";
			break;
		case 309:
			str = "会车";
			break;
		case 310:
			str = "超车";
			break;
		case 311:
			str = "掉头";
			break;
		case 312:
			str = "靠边停车";
			break;
		case 313:
			str = "加减档";
			break;
		case 314:
			str = "左转弯";
			break;
		case 315:
			str = "右转弯";
			break;
		case 316:
			str = "模拟灯光";
			break;
		}
		return str;
	}

	/**
	 * Builds each subject's summary and breakdown from mTrainStatusList. A bean with status "-1"
	 * gets only its status label. Otherwise the summary shows the status, the total study time in
	 * hours and minutes, and the effective minutes; subject "2" also shows distance. Rows are
	 * appended to the containers with addView.
	 */
	@SuppressLint("ResourceAsColor")
	private void reInitView() {
		for (TrainStatusBean bean : mTrainStatusList) {
			// Beans whose subject is not "1" to "4" match no branch and are skipped.
			if (bean.getSubject().equals("1")) {
				if (!"-1".equals(bean.getStatus())) {
					// Study time is parsed as a double and truncated to whole minutes. For 135 it
					// shows 2 hours 15 minutes, since 135 / 60 = 2 and 135 % 60 = 15.
					int studytime = (int) StringUtils.StringToDouble(bean.getStudytime(), 0);
					// Effective time stays a double, so it prints with a decimal point, for
					// example 45.0 minutes.
					double avatime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					mOneStatus_Tv.setText(getStatus(bean.getStatus()) + "(共计" + studytime / 60
							+ "小时" + studytime % 60 + "分钟)\n(有效理论学时" + avatime + "分钟)");
					// The table is built only when there is at least one study type.
					if (bean.getStudytypes().size() != 0) {
						// The loop runs size + 1 times. At i = 0 it inflates the header row, and
						// each later i shows study type i - 1, so 3 types give 4 rows.
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View v = LayoutInflater.from(StudentTrainStatusActivity.this).inflate(
									R.layout.item_trainstatus_detail_type, null);
							TextView name = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView studied = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView passed = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_passed_tv);
							// The passed column is made visible on every row, the header included.
							passed.setVisibility(View.VISIBLE);
							TextView time = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_time_tv);
							// The header row gets the column titles for item, practiced, passed
							// and hours, in white text on the title background.
							if (i == 0) {
								name.setText("项目");
								studied.setText("已练习");
								passed.setText("已通过");
								time.setText("学时");
								name.setTextColor(Color.WHITE);
								name.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								studied.setTextColor(Color.WHITE);
								studied.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								passed.setTextColor(Color.WHITE);
								passed.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								time.setTextColor(Color.WHITE);
								time.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								// Offset by one because row 0 is the header.
								TrainStatusBean.Studytype type = bean.getStudytypes().get(i - 1);
								name.setText(getTrainItem(type.getName()));
								// The practice and pass counts are parsed with 0 as the fallback
								// passed in, and each is shown with a times suffix.
								studied.setText(StringUtils.StringToInt(type.getStudied(), 0) + "次");
								passed.setText(StringUtils.StringToInt(type.getPassed(), 0) + "次");
								// Per-type time is truncated to whole minutes and split like the
								// total, so 90 shows 1 hour 30 minutes.
								int ti = (int) StringUtils.StringToDouble(type.getTime(), 0);
								time.setText(ti / 60 + "小时" + ti % 60 + "分钟");
							}
							mOne_Ll.addView(v);
						}
					}
				} else {
					mOneStatus_Tv.setText(getStatus(bean.getStatus()));
				}
			} else if (bean.getSubject().equals("2")) {
				// Subject 2 follows the same pattern, with a distance figure added to its summary.
				if (!"-1".equals(bean.getStatus())) {
					int studytime = (int) StringUtils.StringToDouble(bean.getStudytime(), 0);
					// Distance is divided by 1000 and formatted with two decimals for the KM
					// figure, so 2500 shows 2.50.
					double distance = StringUtils.StringToDouble(bean.getDistance(), 0);
					double avatime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					mTwoStatus_Tv.setText(getStatus(bean.getStatus()) + "(共计" + studytime / 60
							+ "小时" + studytime % 60 + "分钟，"
							+ new DecimalFormat("0.00").format(distance / 1000) + "KM)"
							+ "\n(有效基础学时" + avatime + "分钟)");
					// Logs how many study types subject 2 has before its rows are built.
					MyLog.v("yunxing", "培训项" + bean.getStudytypes().size());
					if (bean.getStudytypes().size() != 0) {
						// Same header-plus-rows table as subject 1, appended to mTwo_Ll.
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View v = LayoutInflater.from(StudentTrainStatusActivity.this).inflate(
									R.layout.item_trainstatus_detail_type, null);
							TextView name = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView studied = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView passed = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_passed_tv);
							passed.setVisibility(View.VISIBLE);
							TextView time = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_time_tv);
							if (i == 0) {
								name.setText("项目");
								studied.setText("已练习");
								passed.setText("已通过");
								time.setText("学时");
								name.setTextColor(Color.WHITE);
								name.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								studied.setTextColor(Color.WHITE);
								studied.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								passed.setTextColor(Color.WHITE);
								passed.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								time.setTextColor(Color.WHITE);
								time.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								TrainStatusBean.Studytype type = bean.getStudytypes().get(i - 1);
								name.setText(getTrainItem(type.getName()));
								studied.setText(StringUtils.StringToInt(type.getStudied(), 0) + "次");
								passed.setText(StringUtils.StringToInt(type.getPassed(), 0) + "次");
								int ti = (int) StringUtils.StringToDouble(type.getTime(), 0);
								time.setText(ti / 60 + "小时" + ti % 60 + "分钟");
							}
							mTwo_Ll.addView(v);
						}
					}
				} else {
					mTwoStatus_Tv.setText(getStatus(bean.getStatus()));
				}

			} else if (bean.getSubject().equals("3")) {
				// Subject 3 uses the same effective-hours wording as subject 2, but its summary
				// has no distance.
				if (!"-1".equals(bean.getStatus())) {
					int studytime = (int) StringUtils.StringToDouble(bean.getStudytime(), 0);
					double avatime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					mThreeStatus_Tv.setText(getStatus(bean.getStatus()) + "(共计" + studytime / 60
							+ "小时" + studytime % 60 + "分钟)\n(有效基础学时" + avatime + "分钟)");
					if (bean.getStudytypes().size() != 0) {
						// Same table layout as the other subjects, appended to mThree_Ll.
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View v = LayoutInflater.from(StudentTrainStatusActivity.this).inflate(
									R.layout.item_trainstatus_detail_type, null);
							TextView name = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView studied = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView passed = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_passed_tv);
							passed.setVisibility(View.VISIBLE);
							TextView time = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_time_tv);
							if (i == 0) {
								name.setText("项目");
								studied.setText("已练习");
								passed.setText("已通过");
								time.setText("学时");
								name.setTextColor(Color.WHITE);
								name.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								studied.setTextColor(Color.WHITE);
								studied.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								passed.setTextColor(Color.WHITE);
								passed.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								time.setTextColor(Color.WHITE);
								time.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								TrainStatusBean.Studytype type = bean.getStudytypes().get(i - 1);
								name.setText(getTrainItem(type.getName()));
								studied.setText(StringUtils.StringToInt(type.getStudied(), 0) + "次");
								passed.setText(StringUtils.StringToInt(type.getPassed(), 0) + "次");
								int ti = (int) StringUtils.StringToDouble(type.getTime(), 0);
								time.setText(ti / 60 + "小时" + ti % 60 + "分钟");
							}
							mThree_Ll.addView(v);
						}
					}
				} else {
					mThreeStatus_Tv.setText(getStatus(bean.getStatus()));
				}

			} else if (bean.getSubject().equals("4")) {
				// Subject 4 uses the theory-hours wording, as subject 1 does.
				if (!"-1".equals(bean.getStatus())) {
					int studytime = (int) StringUtils.StringToDouble(bean.getStudytime(), 0);
					double avatime = StringUtils.StringToDouble(bean.getAvailtime(), 0);
					mFourStatus_Tv.setText(getStatus(bean.getStatus()) + "(共计" + studytime / 60
							+ "小时" + studytime % 60 + "分钟)\n(有效理论学时" + avatime + "分钟)");
					if (bean.getStudytypes().size() != 0) {
						// Same table layout as the other subjects, appended to mFour_Ll.
						for (int i = 0; i <= bean.getStudytypes().size(); i++) {
							View v = LayoutInflater.from(StudentTrainStatusActivity.this).inflate(
									R.layout.item_trainstatus_detail_type, null);
							TextView name = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_name_tv);
							TextView studied = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_studied_tv);
							TextView passed = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_passed_tv);
							passed.setVisibility(View.VISIBLE);
							TextView time = (TextView) v
									.findViewById(R.id.trainstatus_detail_type_time_tv);
							if (i == 0) {
								name.setText("项目");
								studied.setText("已练习");
								passed.setText("已通过");
								time.setText("学时");
								name.setTextColor(Color.WHITE);
								name.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								studied.setTextColor(Color.WHITE);
								studied.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								passed.setTextColor(Color.WHITE);
								passed.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
								time.setTextColor(Color.WHITE);
								time.setBackgroundResource(R.drawable.trainstatus_type_title_bg);
							} else {
								TrainStatusBean.Studytype type = bean.getStudytypes().get(i - 1);
								name.setText(getTrainItem(type.getName()));
								studied.setText(StringUtils.StringToInt(type.getStudied(), 0) + "次");
								passed.setText(StringUtils.StringToInt(type.getPassed(), 0) + "次");
								int ti = (int) StringUtils.StringToDouble(type.getTime(), 0);
								time.setText(ti / 60 + "小时" + ti % 60 + "分钟");
							}
							mFour_Ll.addView(v);
						}
					}
				} else {
					// With status "-1", getStatus gives the not-trained label and no table is
					// built.
					mFourStatus_Tv.setText(getStatus(bean.getStatus()));
				}
			}
		}
	}

}
