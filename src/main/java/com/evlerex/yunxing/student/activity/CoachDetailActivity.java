/*
 * Shows one coach's profile and student comments. onCreate takes the coach from the "coach" extra
 * and closes at once if it is absent, and initView fills the name, teaching age, rating, phone and
 * photo from it right away. initData then asks the server for the full detail. The reply arrives
 * in handleMessage as tag 1, its first coach replaces mCoach, and reInitView redraws the fields
 * and adds the description and the comment list. The comment adapter reads mCoach's comment list
 * on every call.
 */
package com.evlerex.yunxing.student.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.Coach;
import com.evlerex.yunxing.bean.CommentBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.view.MyTextView;

import java.util.List;

public class CoachDetailActivity extends BaseActivity {

	private Coach mCoach;

	private ImageView mHead_Iv;

	private TextView mName_Tv, mTeachAge_Tv, mMobile_Tv, mContent_Tv;

	private RatingBar mStar_Rtb;

	private ListView mComment_Lv;

	private ScrollView mScroll_Sv;

	private Button mOrder_Btn;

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
		case 1:// 获取教练详情及评论
			if (result.getCode() == 1) {
				try {
					MyLog.v("yunxing", "handler");
					@SuppressWarnings("unchecked")
					List<Coach> coachList = (List<Coach>) result
							.getmResultBean();
					// An empty or missing list keeps the coach from the intent, and the view is
					// still redrawn with it.
					if (coachList != null && coachList.size() > 0) {
						mCoach = coachList.get(0);
					}
					MyLog.v("yunxing", "handler reinitView");
					reInitView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(result.getMsg());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detail);
		try {
			// A missing extra leaves mCoach null, and an extra of the wrong type is caught here;
			// both end at the null check below.
			mCoach = (Coach) getIntent().getSerializableExtra("coach");
		} catch (Exception e) {

		}
		if (mCoach == null) {
			showToast("查看详情失败");
			finish();
			return;
		}
		// Must be set before initView, which loads the photo through it.
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		initView("教练详情");
		initData();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mScroll_Sv = (ScrollView) findViewById(R.id.coach_detail_scroll_sv);
		mName_Tv = (TextView) findViewById(R.id.item_coach_name_tv);
		mTeachAge_Tv = (TextView) findViewById(R.id.item_coach_teachage_tv);
		mMobile_Tv = (TextView) findViewById(R.id.item_coach_tel_tv);
		mContent_Tv = (TextView) findViewById(R.id.coach_detail_cotent_tv);
		mStar_Rtb = (RatingBar) findViewById(R.id.item_coach_score_rtb);
		mComment_Lv = (ListView) findViewById(R.id.coach_detail_comment_lv);
		mOrder_Btn = (Button) findViewById(R.id.item_coach_order_btn);
		// The order button is hidden on this screen.
		mOrder_Btn.setVisibility(View.GONE);

		mName_Tv.setText(mCoach.getCoachname() + "(" + mCoach.getCoachsex()
				+ ")");
		mTeachAge_Tv.setText("教龄：" + mCoach.getTeachage() + "年");
		// A star value that does not parse falls back to 0 stars.
		mStar_Rtb.setRating(StringUtils.StringToFloat(mCoach.getCoachstar(),
				0.0f));
		mMobile_Tv.setText("电话：" + mCoach.getMobile());
		mHead_Iv = (ImageView) findViewById(R.id.item_coach_image_iv);
		// loadDrawable may return a drawable at once. When it returns null, the placeholder
		// background is shown, and the callback replaces it if a non-null image arrives later.
		Drawable d = mAsyncImageLoader.loadDrawable(mCoach.getCoachimg(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							mHead_Iv.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		if (d == null) {
			mHead_Iv.setBackgroundResource(R.drawable.temp_coach_image_bg);
		} else {
			mHead_Iv.setBackgroundDrawable(d);
		}

	}

	/**
	 * Repeats initView's field setup with the refreshed coach and adds the description and the
	 * comment list.
	 */
	private void reInitView() {
		mName_Tv.setText(mCoach.getCoachname() + "(" + mCoach.getCoachsex()
				+ ")");
		mTeachAge_Tv.setText("教龄：" + mCoach.getTeachage() + "年");
		mStar_Rtb.setRating(StringUtils.StringToFloat(mCoach.getCoachstar(),
				0.0f));
		mMobile_Tv.setText("电话：" + mCoach.getMobile());
		mContent_Tv.setText(mCoach.getDescription());
		MyLog.v("yunxing", "description222:" + mCoach.getDescription());
		mComment_Lv.setAdapter(new MyBaseAdapter() {

			@Override
			public int getCount() {
				// Row count and rows both come from the current mCoach, so its comment list must
				// be non-null once this adapter is attached.
				return mCoach.getmCommentList().size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(CoachDetailActivity.this)
							.inflate(R.layout.item_coach_comment, null);
				}
				CommentBean c = mCoach.getmCommentList().get(position);
				TextView name_Tv = (TextView) convertView
						.findViewById(R.id.item_coach_comment_sender_name_tv);
				TextView score_Tv = (TextView) convertView
						.findViewById(R.id.item_coach_comment_score_tv);
				TextView date_Tv = (TextView) convertView
						.findViewById(R.id.item_coach_comment_date_tv);
				MyTextView content_Tv = (MyTextView) convertView
						.findViewById(R.id.item_coach_comment_content_tv);

				// Every sender is shown under the same masked name.
				name_Tv.setText("学员***");
				// 学车技巧(skill) 教学耐心(attitude) 身体状况(health)
				int skill = StringUtils.StringToInt(c.getSkill(), 0);
				int attitude = StringUtils.StringToInt(c.getAttitude(), 0);
				int health = StringUtils.StringToInt(c.getHealth(), 0);

				// The sum of the three scores picks the label: below 6 is bad, 6 to 11 is medium,
				// and 12 or more is good. For example, 3, 4 and 4 sum to 11, which gives medium.
				String scoreStr = "好评";
				if (skill + attitude + health < 6) {
					scoreStr = "差评";
				} else if (skill + attitude + health < 12) {
					scoreStr = "中评";
				}
				score_Tv.setText(scoreStr);
				// Shows only the first ten characters of the datetime, so the value must be at
				// least that long.
				date_Tv.setText(c.getDatetime().substring(0, 10));
				content_Tv.setText(c.getComment());
				return convertView;
			}
		});
		ScreenUtil.setHeightListView(mComment_Lv);
		// Posted rather than run directly, so the scroll to the top happens after the layout
		// pending from the new list content.
		mScroll_Sv.post(new Runnable() {
			@Override
			public void run() {
				mScroll_Sv.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶端
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Sends the user id, the logged-in student's school code, and the coach's id and school
		// code; this needs a stored user with student data.
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mCoach.getCoachid(),
				mCoach.getSchoolcode() }, getLoadingDialog(),
				new GetMsgAction(MyJsonParser.STU_GET_COACH_DETAIL) {
					@Override
					public void onOver(MyJsonParser result) {
						handlerSendMsg(1, result);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
