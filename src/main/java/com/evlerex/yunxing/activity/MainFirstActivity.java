/*
 * Builds the app's home screen: a banner carousel with page indicators, a four-item menu grid, a
 * bottom strip sized from the screen width, and a drop-down account menu behind the right
 * title-bar button. A Timer task asks for message 1 every five seconds, and handleMessage advances
 * the banner unless a touch listener has set the shared touching flag. Choosing "update" in the
 * popup sends device data through GetMsgByNet, and the version reply comes back to handleMessage
 * as message 101, which sets hasUpdate and may open an update dialog. initView must run after
 * setContentView because every init step looks views up by id.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.UpdateAppBean;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.guide.activity.GuideListActivity;
import com.evlerex.yunxing.guide.activity.GuideMainActivity;
import com.evlerex.yunxing.guide.likao.LikaoMainActivity;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFirstActivity extends BaseActivity {
	/**
	 * Parallel to menuIcons: index i of both arrays describes grid cell i, so the two arrays must
	 * keep the same length.
	 */
	String[] menuTitles = new String[] { "报名须知", "驾考指南",
			"科目练习", "通知信息" };
	int[] menuIcons = new int[] { R.drawable.guide_main_bmqxl,
			R.drawable.main_xczd, R.drawable.main_kmlx,
			R.drawable.main_tzxx };
	/**
	 * The number of banner images fixes the number of pages and indicator dots, and the wrap point
	 * of auto-scrolling.
	 */
	private int[] bannerImages = new int[] {
			R.drawable.main_top_vp_bg_01, R.drawable.main_top_vp_bg_02,
			R.drawable.main_top_vp_bg_03 };
	private LinearLayout indicatorLayout;
	private MyGridView menuGrid;
	List indicatorViews;
	private PagerAdapter pagerAdapter;
	private ViewPager topViewPager;
	List pageViews;
	/**
	 * Written by BannerTouchListener on touch down and up and read by the timer-driven scroll in
	 * handleMessage.
	 */
	boolean touching = false;
	private RelativeLayout topLayout;
	private View bottomView;
	private BaseAdapter menuAdapter;
	private Timer bannerTimer = null;
	private View topBar;
	private final int updateCode = 111;
	/**
	 * Starts from the "update" intent extra and is later set by the version reply. It only decides
	 * whether the "new" badge shows in the popup.
	 */
	private boolean hasUpdate = false;

	PopupWindow popupWindow;
	private View popupView;
	private TextView personText;

	/**
	 * A forced dialog adds a line to the message, and its cancel button closes the activity. An
	 * optional dialog just closes on cancel.
	 */
	private void showUpdateDialog(final boolean isForce, final String url) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage("有新版本要更新" + (isForce ? "\r\n若取消将退出" : ""));
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if (isForce)
					finish();
			}
		});
		adb.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				// ACTION_VIEW with a malformed URL or no app able to open it throws here, which
				// shows a toast instead of crashing.
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(it);
				} catch (Exception e) {
					showToast("无法打开地址" + url);
				}
			}
		});
		AlertDialog dlg = adb.create();
		dlg.show();
	}

	private void showPopupMenu() {
		// The popup and its view are inflated once and reused. The listeners and texts below are
		// reapplied on every show, so they always reflect the current login and update state.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.main_pop, null);
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
		}
		// Both the popup background and topBar dismiss on tap, so a tap outside the menu items
		// closes it.
		popupWindow.showAsDropDown(topBar, 0, 0);
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		topBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		personText = (TextView) popupView
				.findViewById(R.id.main_pop_person_tv);
		TextView infoText = (TextView) popupView
				.findViewById(R.id.main_pop_info_tv);
		TextView opinionText = (TextView) popupView
				.findViewById(R.id.main_pop_opinion_tv);
		TextView updateText = (TextView) popupView
				.findViewById(R.id.main_pop_update_tv);
		View updateNewVw = popupView.findViewById(R.id.main_pop_update_new_vw);
		if (hasUpdate) {
			updateNewVw.setVisibility(View.VISIBLE);
		} else {
			updateNewVw.setVisibility(View.GONE);
		}
		View passwordLl = popupView
				.findViewById(R.id.main_pop_change_password_ll);
		// Logged in: the person entry shows the user name plus a logout label, and the
		// change-password row is shown. Logged out: it becomes a login link and that row is
		// hidden.
		if (StaticUserManager.getUser(this) != null) {
			personText.setText(StaticUserManager.getUser(this).getName() + "\n注销登录");
			personText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Logout clears the save flag, the stored user string and the in-memory user.
					// The next popup opening then shows the logged-out state.
					StaticUserManager.setIfSave(MainFirstActivity.this, false);
					StaticUserManager.saveUserStr("", MainFirstActivity.this);
					StaticUserManager.setUser(null);
					popupWindow.dismiss();
				}
			});
			passwordLl.setVisibility(View.VISIBLE);
			passwordLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(MainFirstActivity.this,
							ChangePwdActivity.class);
					startActivity(it);
				}
			});
		} else {
			personText.setText("立即登陆");
			personText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(MainFirstActivity.this,
							LoginActivity.class);
					startActivity(it);
					popupWindow.dismiss();
				}
			});
			passwordLl.setVisibility(View.GONE);
		}

		infoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(MainFirstActivity.this,
						UserInfoActivity.class);
				startActivity(it);
			}
		});
		opinionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(MainFirstActivity.this,
						FeedbackActivity.class);
				startActivity(it);
			}
		});
		updateText.setOnClickListener(new CheckUpdateClickListener(this));
	}

	final void reportDeviceInfo() {
		// Request items, in order: app version code as a string, device IMEI, app name. Type 105
		// is passed to RequestCallback along with them.
		String[] items = new String[] {
				"" + PhoneUtil.getAppVersionCode(this),
				PhoneUtil.getIMEI(this),
				getString(R.string.app_name) };
		GetMsgByNet.getInternetMsg(this, items, getLoadingDialog(), new RequestCallback(
				this, 105));
	}

	private void initMenuGrid() {
		menuGrid = (MyGridView) findViewById(R.id.main_mgv);
		// A transparent selector removes the grid's default pressed highlight.
		menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuAdapter = new MenuGridAdapter(this);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	}

	private void initBannerPager() {
		indicatorLayout = (LinearLayout) this
				.findViewById(R.id.main_top_page_ll);
		topLayout = (RelativeLayout) findViewById(R.id.main_top_rl);
		topViewPager = (ViewPager) findViewById(R.id.main_top_vp);
		// The banner height is half the screen width, e.g. 720 px wide gives 720*240/480 = 360 px.
		int height = mScreenWidth * 240 / 480;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, height);
		topLayout.setLayoutParams(lp);
		pageViews = new ArrayList();
		// Each page is a plain View with the image as background, so the image stretches to the
		// banner box.
		for (int i = 0; i < bannerImages.length; i++) {
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View iv = new View(this);
			iv.setLayoutParams(vlp);
			iv.setBackgroundResource(bannerImages[i]);
			pageViews.add(iv);
		}
		indicatorViews = new ArrayList();
		// Dots are 10x8 dp. Only dot 0 starts selected, matching the pager's initial page.
		for (int i = 0; i < bannerImages.length; i++) {
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
					ScreenUtil.dip2px(this, 10f),
					ScreenUtil.dip2px(this, 8f));
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(vlp);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(i == 0 ? R.drawable.page_selected_bg
					: R.drawable.page_default_bg);
			indicatorLayout.addView(iv);
			indicatorViews.add(iv);
		}

		pagerAdapter = new BannerPagerAdapter(this);
		topViewPager.setAdapter(pagerAdapter);
		topViewPager
				.setOnPageChangeListener(new BannerPageChangeListener(this));
		topViewPager.setOnTouchListener(new BannerTouchListener(this));
	}

	private void initBottomView() {
		bottomView = findViewById(R.id.main_bottom_vw);
		ViewGroup.LayoutParams params = bottomView.getLayoutParams();
		// Integer math keeps the strip at a 72:477 ratio, e.g. 720 px wide gives 51840/477 = 108
		// px.
		int height = mScreenWidth * 72 / 477;
		// Params are created when the view has none, otherwise only the height is changed and the
		// existing width is kept.
		if (params == null) {
			params = new ViewGroup.LayoutParams(mScreenWidth, height);
		} else {
			params.height = height;
		}
		bottomView.setLayoutParams(params);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser parser = null;
		// A msg.obj that isn't a MyJsonParser leaves parser null rather than throwing.
		try {
			parser = (MyJsonParser) msg.obj;
		} catch (Exception e) {
		}
		// A break inside the try leaves the whole switch, so a dialog case skips the "latest
		// version" toast below.
		switch (msg.what) {
		case 101:
			// Version check result: "1" optional update, "2" forced update
			if (parser != null && parser.getCode() == 1) {
				// A null update_must throws here and is caught, which falls through to the "latest
				// version" toast. So does any reply whose code is not 1 or whose update_must is
				// neither "1" nor "2".
				try {
					UpdateAppBean update = (UpdateAppBean) parser.getmResultBean();
					if (update != null) {
						if (update.getUpdate_must().equals("1")) {
							hasUpdate = true;
							showUpdateDialog(false, update.getUrl());
							break;
						}
						if (update.getUpdate_must().equals("2")) {
							hasUpdate = true;
							showUpdateDialog(true, update.getUrl());
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			hasUpdate = false;
			showToast("当前为最新版本");
			break;
		case 1:
			// Auto-advance the banner unless the user is touching it
			int lastId = topViewPager.getCurrentItem();
			// Wraps from the last page back to 0, e.g. with 3 images: 0→1, 1→2, 2→0.
			if (lastId == bannerImages.length - 1) {
				lastId = 0;
			} else {
				lastId++;
			}
			// The next index is computed before this check but discarded while touching, so that
			// tick is skipped rather than queued.
			if (touching) {
				MyLog.v("yunxing", "touchingbugundong" + touching);
				return;
			}
			MyLog.v("yunxing", "touchinggundong" + touching);
			topViewPager.setCurrentItem(lastId);
			break;
		}
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		// The right button is made visible so onClick's right_btn case can toggle the popup.
		mRight_Btn.setVisibility(View.VISIBLE);
		topBar = findViewById(R.id.main_top);
		// These steps read mScreenWidth, so it must be set by super.initView or earlier.
		initBottomView();
		initBannerPager();
		initMenuGrid();
	}

	/**
	 * Zero makes the first back press always show the exit hint.
	 */
	private Long lastBackPressTime = 0L;

	@Override
	public void onBackPressed() {
		// An open popup takes the back press first, so closing the menu never counts toward
		// exiting.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			Long now = System.currentTimeMillis();
			// Two presses within 3000 ms exit, e.g. a press at t=10000 shows the hint, and a press
			// at t=11500 (gap 1500) finishes the activity. A press at t=14000 would show the hint
			// again.
			if (now - lastBackPressTime > 3000) {
				showToast("再按一次退出");
				lastBackPressTime = now;
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			// The right button toggles the popup: shown menus close, hidden ones are rebuilt and
			// shown.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showPopupMenu();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hasUpdate = getIntent().getBooleanExtra("update",
				false);
		initView("首页");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any earlier timer is cancelled first so repeated resumes never run two scroll schedules.
		// A cancelled Timer cannot be scheduled again, so a new one is built each time.
		if (bannerTimer != null) {
			try {
				bannerTimer.cancel();
			} catch (Exception e) {
			}
		}
		bannerTimer = new Timer();
		BannerScrollTask task = new BannerScrollTask(this);
		// First scroll one second after resume, then every five seconds.
		bannerTimer.schedule(task, 1000L, 5000L);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling on stop ends scrolling while hidden. onResume restarts it.
		if (bannerTimer != null) {
			try {
				bannerTimer.cancel();
			} catch (Exception e) {
			}
		}
	}

	/** 版本检查[105]的应答,交给handleMessage的101 */
	static class RequestCallback extends HandlerAction {
		RequestCallback(MainFirstActivity activity, int type) {
			super(activity, type, 101);
		}
	}

	static class CheckUpdateClickListener implements OnClickListener {
		private final MainFirstActivity activity;

		CheckUpdateClickListener(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The popup is closed before the request so the loading dialog shows over the plain
			// screen.
			activity.popupWindow.dismiss();
			activity.reportDeviceInfo();
		}
	}

	static class MenuGridAdapter extends BaseAdapter {
		private final MainFirstActivity activity;

		MenuGridAdapter(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// The cell count comes from menuTitles alone, and getView indexes menuIcons with the
			// same position.
			return activity.menuTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as is. Icon and title are set on every call, so a reused
			// cell never keeps stale content.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.main_item, null);
			}
			((ImageView) convertView.findViewById(R.id.main_item_image_iv)).setBackgroundResource(activity.menuIcons[position]);
			((TextView) convertView.findViewById(R.id.main_item_tv)).setText(activity.menuTitles[position]);
			return convertView;
		}
	}

	/** 报名须知、驾考指南、科目练习、通知信息 */
	static class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final MainFirstActivity activity;

		MenuItemClickListener(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent it;
			// Positions follow menuTitles order. Any position past 2 opens the message screen, and
			// only the first entry passes an index extra (0).
			switch (position) {
			case 0:
				it = new Intent(activity, GuideListActivity.class);
				it.putExtra("index", 0);
				break;
			case 1:
				it = new Intent(activity, GuideMainActivity.class);
				break;
			case 2:
				it = new Intent(activity, LikaoMainActivity.class);
				break;
			default:
				it = new Intent(activity, SystemMsgActivity.class);
				break;
			}
			activity.startActivity(it);
		}
	}

	static class BannerPagerAdapter extends PagerAdapter {
		private final MainFirstActivity activity;

		BannerPagerAdapter(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Pages are the views prebuilt in initBannerPager, so the count is fixed after setup.
			return activity.pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, and instantiateItem returns that view as the
			// key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = (View) activity.pageViews.get(position);
			// Each page view is a single instance. destroyItem removes it from the container so it
			// can be added again when the pager comes back to it.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	static class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		private final MainFirstActivity activity;

		BannerPageChangeListener(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			// Exactly one dot shows the selected image: the one at the new page index. The others
			// reset to default.
			for (int i = 0; i < activity.indicatorViews.size(); i++) {
				((ImageView) activity.indicatorViews.get(i)).setImageResource(i == position ? R.drawable.page_selected_bg
						: R.drawable.page_default_bg);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	static class BannerTouchListener implements View.OnTouchListener {
		private final MainFirstActivity activity;

		BannerTouchListener(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only down and up change the flag. Other actions leave it as it was.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.touching = true;
				break;
			case MotionEvent.ACTION_UP:
				activity.touching = false;
				break;
			}
			// Returning false leaves the event unconsumed, so the ViewPager still handles the
			// swipe itself.
			return false;
		}
	}

	/** 每次触发发送1,轮播下一张 */
	static class BannerScrollTask extends TimerTask {
		private final MainFirstActivity activity;

		BannerScrollTask(MainFirstActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the Timer's thread. It only sends message 1, and the page change happens
			// later in handleMessage.
			activity.handlerSendMsg(1, null);
		}
	}
}
