/*
 * Lists the coaches of the student's driving school for one of four subject tabs and lets the
 * student book a coach or open a coach's details. Each tab's list is fetched through GetMsgByNet,
 * comes back as message 1111 and is kept in its own field, so switching back to a loaded tab
 * reuses it without a new request. The filter screen (request 131) and the school picker (request
 * 141) change the query values and trigger a reload. On create, a counter in preferences may
 * trigger a full-screen interstitial ad, which is shown once it has loaded.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.activity.RemoteGaoDaActivity;
import com.evlerex.yunxing.activity.RemoteGaoNewDaActivity;
import com.evlerex.yunxing.bean.Coach;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class CoachListActivity extends BaseActivity implements
		UnifiedInterstitialADListener,UnifiedInterstitialMediaListener {
	private RadioGroup mSubject_Rg;
	private ListView mCoach_list_Lv;
	private TextView mSchoolName_Tv;
	private Button mChange_Btn;
	private ImageView img_nettrain;
	/**
	 * Current tab, from 1 to 4. It starts at 1 to match the initData(1) call in onCreate, and
	 * handleMessage uses it to choose which list field receives a reply.
	 */
	private int mSubject = 1;
	/**
	 * A null list means that subject has not been loaded yet, and setShow fetches it. An empty
	 * list means it was loaded and had no coaches, so setShow reuses it without fetching again.
	 */
	private List<Coach> mOneCoachList = null;
	private List<Coach> mTwoCoachList = null;
	private List<Coach> mThreeCoachList = null;
	private List<Coach> mFourCoachList;
	/**
	 * These four strings are the type, sex, teaching-age and star parameters of the coach query.
	 * Sex, teaching age and star change only when a result comes back from the filter screen.
	 */
	private String mTypeStr = "";
	private String mSexStr = "";
	private String mTeachageStr = "0";
	private String mStarStr = "0";
	private String mSchoolcodeStr = "";
	private String mSchoolNameStr = "";
	private MyBaseAdapter mCoachAdapter = null;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser json = null;
		try {
			json = (MyJsonParser) msg.obj;
			if (json == null) {
				return;
			}
		} catch (Exception ex) {
		}
		// Only reply code 1111 is handled here. A reply code of 1 means success; for any other
		// code the server's message is shown as a toast.
		switch (msg.what) {
		case 1111:
			if (json.getCode() == 1) {
				try {
					// The reply is stored under whatever mSubject holds when it arrives. If the
					// user changes tab while a request is in flight, the list lands in the newly
					// selected tab.
					switch (mSubject) {
					case 1:
						// A null result becomes an empty list, so the tab counts as loaded and
						// setAdapter can call size() on it.
						mOneCoachList = (List<Coach>) json.getmResultBean();
						if (mOneCoachList == null) {
							mOneCoachList = new ArrayList<Coach>();
						}
						setAdapter(mOneCoachList);
						break;
					case 2:
						mTwoCoachList = (List<Coach>) json.getmResultBean();
						if (mTwoCoachList == null) {
							mTwoCoachList = new ArrayList<Coach>();
						}
						setAdapter(mTwoCoachList);
						break;
					case 3:
						mThreeCoachList = (List<Coach>) json.getmResultBean();
						if (mThreeCoachList == null) {
							mThreeCoachList = new ArrayList<Coach>();
						}
						setAdapter(mThreeCoachList);
						break;
					case 4:
						mFourCoachList = (List<Coach>) json.getmResultBean();
						if (mFourCoachList == null) {
							mFourCoachList = new ArrayList<Coach>();
						}
						setAdapter(mFourCoachList);
						break;
					default:
						break;
					}
				} catch (Exception ex) {
					// Reached when the result cannot be cast to a coach list or the adapter cannot
					// be built.
					showToast("数据异常！");
				}
			} else {
				showToast(json.getMsg());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_list);
		Intent mIntent = getIntent();
		try {
			mTypeStr = mIntent.getStringExtra("type");
		} catch (Exception ex) {
		}
		// The school code and name must be read before initView, which prints the name, and before
		// initData, which sends the code.
		mSchoolcodeStr = StaticUserManager.getUser(this).getStuApp()
				.getSchoolcode();
		mSchoolNameStr = StaticUserManager.getUser(this).getStuApp()
				.getSchoolname();
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		initView("预约教练");
		initData(1);
		// Subject 1 is the starting tab, and setShow also shows this button for subjects 1 and 4.
		img_nettrain.setVisibility(View.VISIBLE);
		try {
			if (StringUtils.isNotEmpty(Constants.CHAPING_STATUS)) {
				// The status string is split on commas. Field 0 equal to "1" turns the ad on, and
				// half of field 2 (integer division) is the threshold. With "1,x,10" the threshold
				// is 5: the counter climbs 0 to 5 over five opens, and the sixth open shows the ad
				// and resets the counter to 0. If parsing fails or a field is missing, the catch
				// below skips the ad silently.
				String status[] = Constants.CHAPING_STATUS.split(",");
				int counts = PreferencesUtils.getPreferencesInt(this,
						"coachlist");
				if ("1".equals(status[0])) {// 开启
					if (counts >= (Integer.parseInt(status[2]) / 2)) {
						// 调用插屏
						showAsPopup();
						PreferencesUtils
								.setPreferencesInt(this, "coachlist", 0);
					} else {
						PreferencesUtils.setPreferencesInt(this, "coachlist",
								counts + 1);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Any earlier ad is closed and destroyed before a new one is created. loadAD only starts
	 * loading; the ad is displayed later from onADReceive.
	 */
	private void showAsPopup() {
		if (iad != null) {
			iad.close();
			iad.destroy();
			iad = null;
		}
		iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID",this);
		VideoOption.Builder builder = new VideoOption.Builder();
		VideoOption videoOption = builder.build();
		videoOption = builder.setAutoPlayMuted(true) // 播放时的静音设置
				.setAutoPlayPolicy(1)// 播放策略设置，移动网络下是否自动播放视频，
				.setDetailPageMuted(true) // 详情页静音设置
				.build();
		iad.setVideoOption(videoOption);
		iad.setMinVideoDuration(0); // 最小视频时长
		iad.setMaxVideoDuration(0); // 最大视频时长
		iad.loadAD(); // 加载广告
	}

	@Override
	protected void initView(String titleName) {
		super.initView(titleName);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("筛选");
		mCoach_list_Lv = (ListView) findViewById(R.id.coach_list_lv);
		img_nettrain = findViewById(R.id.img_nettrain);
		img_nettrain.setOnClickListener(this);
		mSchoolName_Tv = (TextView) findViewById(R.id.coach_list_schoolname_tv);
		mSchoolName_Tv.setText("驾校名称：" + mSchoolNameStr);
		mChange_Btn = (Button) findViewById(R.id.coach_list_change_school_btn);

		mChange_Btn.setOnClickListener(this);
		// The change-school button appears only when the user's moreschool flag is the string "1".
		if (StaticUserManager.getUser(this).getMoreschool().equals("1")) {
			mChange_Btn.setVisibility(View.VISIBLE);
		} else {
			mChange_Btn.setVisibility(View.GONE);
		}
		mSubject_Rg = (RadioGroup) findViewById(R.id.coach_list_top_rg);
		// Each radio button maps to one subject number through setShow.
		mSubject_Rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.coach_list_one_rb:
							setShow(1);
							break;
						case R.id.coach_list_two_rb:
							setShow(2);
							break;
						case R.id.coach_list_three_rb:
							setShow(3);
							break;
						case R.id.coach_list_four_rb:
							setShow(4);
							break;
						}
					}
				});
	}

	/**
	 * Tapping the tab that is already selected does nothing. Otherwise the tab's cached list is
	 * shown, or fetched when it is still null. The remote-training image is shown only for
	 * subjects 1 and 4.
	 */
	private void setShow(int subject) {
		try {
			if (mSubject == subject) {
				return;
			}
			mSubject = subject;
			if (mSubject == 1) {
				img_nettrain.setVisibility(View.VISIBLE);
				if (mOneCoachList == null) {
					initData(1);
				} else {
					setAdapter(mOneCoachList);
				}
			} else if (mSubject == 2) {
				img_nettrain.setVisibility(View.GONE);
				if (mTwoCoachList == null) {
					initData(2);
				} else {
					setAdapter(mTwoCoachList);
				}
			} else if (mSubject == 3) {
				img_nettrain.setVisibility(View.GONE);
				if (mThreeCoachList == null) {
					initData(3);
				} else {
					setAdapter(mThreeCoachList);
				}
			} else if (mSubject == 4) {
				img_nettrain.setVisibility(View.VISIBLE);
				if (mFourCoachList == null) {
					initData(4);
				} else {
					setAdapter(mFourCoachList);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MyLog.v("yunxing", "数据异常" + ex.getMessage());
		}
	}

	/**
	 * Sends, in this order, the user id, school code, type, subject, today's date from DateTools,
	 * sex, teaching age and star. The parsed reply is posted back as message 1111 to
	 * handleMessage.
	 */
	protected void initData(int subject) {
		super.initData();
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this), mSchoolcodeStr, mTypeStr,
				subject + "", DateTools.getDate(), mSexStr, mTeachageStr,
				mStarStr }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_COACH_LIST) {
			@Override
			public void onOver(MyJsonParser jParser) {
				handlerSendMsg(1111, jParser);
			}
		});
	}

	/**
	 * Each call builds a new adapter bound to the list it is given. Reassigning a list field later
	 * does not change what is on screen until setAdapter runs again.
	 */
	private void setAdapter(final List<Coach> listCoachs) {
		MyLog.v("yunxing", "科目" + mSubject + "教练个数：" + listCoachs.size());
		try {
			mCoachAdapter = new MyBaseAdapter() {
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					try {
						// A recycled row is reused as is, and all of its child views are looked up
						// again for each position.
						if (convertView == null)
							convertView = LayoutInflater.from(
									CoachListActivity.this).inflate(
									R.layout.item_coach, null);
						Coach tempCoach = listCoachs.get(position);
						TextView mRoomName_Tv = (TextView) convertView
								.findViewById(R.id.item_room_name_tv);
						TextView mCoachName_Tv = (TextView) convertView
								.findViewById(R.id.item_coach_name_tv);
						TextView mCoachTel_Tv = (TextView) convertView
								.findViewById(R.id.item_coach_tel_tv);
						TextView mTeachAge_Tv = (TextView) convertView
								.findViewById(R.id.item_coach_teachage_tv);
						ImageView mCoachImg_Iv = (ImageView) convertView
								.findViewById(R.id.item_coach_image_iv);
						mCoachName_Tv.setText(tempCoach.getCoachname() + " ("
								+ tempCoach.getCoachsex() + ")");
						mCoachTel_Tv.setText("电话：" + tempCoach.getMobile());
						mTeachAge_Tv.setText("教龄：" + tempCoach.getTeachage()
								+ "年");
						RatingBar mCoachStar_Rb = (RatingBar) convertView
								.findViewById(R.id.item_coach_score_rtb);
						// StringToFloat is passed 0 as its second argument when reading the
						// coach's star value.
						mCoachStar_Rb.setRating(StringUtils.StringToFloat(
								tempCoach.getCoachstar(), 0));
						// Tagging the image view with its URL lets the async callback find it with
						// findViewWithTag. If the row has since been recycled for another coach,
						// its tag has changed, so the late image is not placed on it.
						mCoachImg_Iv.setTag(tempCoach.getCoachimg());
						// The classroom name appears only for subjects 1 and 4, the same tabs on
						// which the change-school button refuses to act.
						if (mSubject == 1 || mSubject == 4) {
							mRoomName_Tv.setVisibility(View.VISIBLE);
							mRoomName_Tv.setText(tempCoach.getClassroomname());
						} else {
							mRoomName_Tv.setVisibility(View.GONE);
						}
						Drawable cachedImage = mAsyncImageLoader
								.loadDrawable(tempCoach.getCoachimg(),
										new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(
													Drawable imageDrawable,
													String imageUrl) {
												View item = mCoach_list_Lv
														.findViewWithTag(imageUrl);
												if (item != null
														&& imageDrawable != null) {
													item.setBackgroundDrawable(imageDrawable);
												}
											}
										});
						// When loadDrawable returns null, a placeholder background is shown until
						// the callback supplies the image.
						if (cachedImage == null) {
							mCoachImg_Iv
									.setBackgroundResource(R.drawable.temp_coach_image_bg);
						} else {
							mCoachImg_Iv.setBackgroundDrawable(cachedImage);
						}
						Button mOrder_Btn = (Button) convertView
								.findViewById(R.id.item_coach_order_btn);
						// The booking screen receives the coach id, the school code, the subject
						// as a string, and the classroom id and name.
						mOrder_Btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										CoachListActivity.this,
										DutyActivity.class);
								mIntent.putExtra("coachid", listCoachs.get(
										position).getCoachid());
								mIntent.putExtra("schoolcode",
										mSchoolcodeStr);
								mIntent.putExtra("subject", mSubject + "");
								mIntent.putExtra("classroomid",
										listCoachs.get(position)
												.getClassroomid());
								mIntent.putExtra("classroomname",
										listCoachs.get(position)
												.getClassroomname());
								startActivity(mIntent);
							}
						});
						// Tapping the row sets the current school code on the Coach bean held in
						// the list, then passes that bean to the detail screen.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										CoachListActivity.this,
										CoachDetailActivity.class);
								Coach mCoach = listCoachs.get(position);
								mCoach.setSchoolcode(mSchoolcodeStr);
								mIntent.putExtra("coach", mCoach);
								startActivity(mIntent);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return convertView;
				}

				@Override
				public int getCount() {
					return listCoachs.size();
				}

				@Override
				public Object getItem(int position) {
					// Rows are read straight from listCoachs, so getItem and getItemId return
					// fixed values.
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
			};
			mCoach_list_Lv.setAdapter(mCoachAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// Request codes 131 and 141 are the two cases that onActivityResult handles.
		case R.id.right_btn:
			startActivityForResult(new Intent(this, CoachFilterActivity.class),
					131);
			break;
		case R.id.coach_list_change_school_btn:
			// Switching school is allowed only on subjects 2 and 3; on the other tabs a toast is
			// shown instead.
			if (mSubject != 1 && mSubject != 4) {
				startActivityForResult(new Intent(this,
						StudentTrainAbleSchoolActivity.class), 141);
			} else {
				showToast("科目一、科三理论不支持切换驾校！");
			}
			break;
		case R.id.img_nettrain:
			// A stored version of 1 or 2 chooses which remote-training screen opens; any other
			// value does nothing.
			int version = PreferencesUtils
					.getPreferencesInt(CoachListActivity.this, "version");
			if (version == 1) {
				startActivity(new Intent().setClass(CoachListActivity.this,
						RemoteGaoDaActivity.class));
			} else if (version == 2) {
				startActivity(new Intent().setClass(CoachListActivity.this,
						RemoteGaoNewDaActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when the called screen returned RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 131:// 教练筛选
				mSexStr = data.getStringExtra("sex");
				mTeachageStr = data.getStringExtra("teachage");
				mStarStr = data.getStringExtra("star");
				// Shows an empty list while the filtered reload runs. reInit then sets list 2 back
				// to null.
				mTwoCoachList = new ArrayList<Coach>();
				setAdapter(mTwoCoachList);
				reInit();
				break;
			case 141:// 改变驾校
				String schoolcodeStr = data.getStringExtra("schoolcode");
				// Reloading happens only when the returned school code differs from the current
				// one. The code must not be null, because equals is called on it.
				if (!schoolcodeStr.equals(mSchoolcodeStr)) {
					mSchoolcodeStr = schoolcodeStr;
					mSchoolNameStr = data.getStringExtra("schoolname");
					mSchoolName_Tv.setText("驾校名称：" + mSchoolNameStr);
					reInit();
				}
				break;
			}
		}
	}

	/**
	 * Reloads only the current subject. Lists 2 and 3 become null, so a later switch to them loads
	 * them again. Lists 1 and 4 keep their data.
	 */
	private void reInit() {
		mTwoCoachList = null;
		mThreeCoachList = null;
		initData(mSubject);
	}

	/**
	 * Holds one interstitial at a time: showAsPopup replaces it, and onDestroy destroys it.
	 */
	private UnifiedInterstitialAD iad;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iad != null) {
			iad.destroy();
		}
	}
	/**
	 * Called after loadAD succeeds. The ad is shown at once, and the media listener is attached
	 * only for the video pattern.
	 */
	@Override
	public void onADReceive() {
		// 2 = video ad pattern
		if (iad.getAdPatternType() == 2) {
			iad.setMediaListener(this);
		}
		iad.show();
	}

	/**
	 * The video and render callbacks below are required by the two listener interfaces and do
	 * nothing here.
	 */
	@Override
	public void onVideoInit() {

	}

	@Override
	public void onVideoLoading() {

	}

	@Override
	public void onVideoReady(long l) {

	}

	@Override
	public void onVideoStart() {

	}

	@Override
	public void onVideoPause() {

	}

	@Override
	public void onVideoComplete() {

	}

	@Override
	public void onVideoError(AdError adError) {

	}

	@Override
	public void onVideoPageOpen() {

	}

	@Override
	public void onVideoPageClose() {

	}

	@Override
	public void onRenderFail() {

	}

	@Override
	public void onRenderSuccess() {

	}

	@Override
	public void onVideoCached() {

	}

	@Override
	public void onADOpened() {

	}
}
