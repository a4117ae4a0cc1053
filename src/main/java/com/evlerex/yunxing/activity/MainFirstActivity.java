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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerex.yunxing.Logger;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.UserManager;
import com.evlerex.yunxing.a.VersionInfo;
import com.evlerex.yunxing.b.ApiResult;
import com.evlerex.yunxing.b.ListDialog;
import com.evlerex.yunxing.d.DensityUtil;
import com.evlerex.yunxing.d.DeviceInfo;
import com.evlerex.yunxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainFirstActivity extends BaseActivity {
	String[] menuTitles = new String[] { "报名须知", "驾考指南",
			"科目练习", "通知信息" };
	int[] menuIcons = new int[] { R.drawable.guide_main_bmqxl,
			R.drawable.main_xczd, R.drawable.main_kmlx,
			R.drawable.main_tzxx };
	private int[] bannerImages = new int[] {
			R.drawable.main_top_vp_bg_01, R.drawable.main_top_vp_bg_02,
			R.drawable.main_top_vp_bg_03 };
	private LinearLayout indicatorLayout;
	private MyGridView menuGrid;
	List indicatorViews;
	private PagerAdapter pagerAdapter;
	private ViewPager topViewPager;
	List pageViews;
	boolean touching = false;
	private RelativeLayout topLayout;
	private View bottomView;
	private BaseAdapter menuAdapter;
	private Timer bannerTimer = null;
	private View topBar;
	private final int updateCode = 111;
	private boolean hasUpdate = false;

	PopupWindow popupWindow;
	private View popupView;
	private TextView personText;

	/**
	 * Shows the update prompt. When isForce is true, cancelling also finishes this activity, so
	 * the user can't stay on the home page without updating.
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
				// Any exception from parsing the URL or starting the viewer, such as no app able
				// to open it, is caught and reported with the URL instead.
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(it);
				} catch (Exception e) {
					showMessage("无法打开地址" + url);
				}
			}
		});
		AlertDialog dlg = adb.create();
		dlg.show();
	}

	private void showPopupMenu() {
		// The popup is inflated once and reused. Its texts, badge and listeners below are set
		// again on every show, so login state and hasUpdate are always current.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.main_pop, null);
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
		}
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
		View hasUpV = popupView.findViewById(R.id.main_pop_update_new_vw);
		if (hasUpdate) {
			hasUpV.setVisibility(View.VISIBLE);
		} else {
			hasUpV.setVisibility(View.GONE);
		}
		View passwordLl = popupView
				.findViewById(R.id.main_pop_change_password_ll);
		if (UserManager.getUser(this) != null) {
			personText.setText(UserManager.getUser(this).getName() + "\n注销登录");
			personText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					reportDeviceInfo();
				}
			});
			passwordLl.setVisibility(View.VISIBLE);
			passwordLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(MainFirstActivity.this,
							ChangePasswordActivity.class);
					startActivity(it);
				}
			});
		} else {
			personText.setText("立即登陆");
			personText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(MainFirstActivity.this,
							LoginAndRegisterActivity.class);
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
						InfoActivity.class);
				startActivity(it);
			}
		});
		opinionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(MainFirstActivity.this,
						OpinionActivity.class);
				startActivity(it);
			}
		});
		updateText.setOnClickListener(new CheckUpdateClickListener(this));
	}

	final void reportDeviceInfo() {
		String[] items = new String[] {
				"" + DeviceInfo.getVersionCode(this),
				DeviceInfo.getDeviceId(this),
				getString(R.string.app_name) };
		// Items are, in order, the version code, the device id and the app name. The callback is
		// tagged with request id 105.
		ListDialog.show(this, items, getHandler(), new RequestCallback(
				this, 105));
	}

	private void initMenuGrid() {
		menuGrid = (MyGridView) findViewById(R.id.main_mgv);
		menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuAdapter = new MenuGridAdapter(this);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	}

	private void initBannerPager() {
		indicatorLayout = (LinearLayout) this
				.findViewById(R.id.main_top_page_ll);
		topLayout = (RelativeLayout) findViewById(R.id.main_top_rl);
		// The banner is half the screen width tall, using integer math; for example, a width of
		// 1080 gives 540.
		int height = screenWidth * 240 / 480;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
		topLayout.setLayoutParams(lp);
		pageViews = new ArrayList();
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
		// One indicator per banner image, so indicator and page indices line up. Only index 0
		// starts as selected.
		for (int i = 0; i < bannerImages.length; i++) {
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
					DensityUtil.dipToPx(this, 10f),
					DensityUtil.dipToPx(this, 8f));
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
		// For example, a width of 1080 gives 1080 * 72 / 477 = 163 after integer division.
		// Existing params keep their width and only the height changes.
		int height = screenWidth * 72 / 477;
		if (params == null) {
			params = new ViewGroup.LayoutParams(screenWidth, height);
		} else {
			params.height = height;
		}
		bottomView.setLayoutParams(params);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		ApiResult ar = null;
		// A msg.obj that isn't an ApiResult leaves ar null rather than throwing.
		try {
			ar = (ApiResult) msg.obj;
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 101:
			// Version check result: "1" optional update, "2" forced update
			if (ar != null && ar.getCode() == 1) {
				try {
					VersionInfo vi = (VersionInfo) ar.getData();
					if (vi != null) {
						if (vi.getUpdateType().equals("1")) {
							hasUpdate = true;
							showUpdateDialog(false, vi.getUrl());
							// This break leaves the switch, skipping the "latest version" message
							// below.
							break;
						}
						if (vi.getUpdateType().equals("2")) {
							hasUpdate = true;
							showUpdateDialog(true, vi.getUrl());
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached when the code isn't 1, the data is null, the update type is neither "1" nor
			// "2", or reading it threw.
			hasUpdate = false;
			showMessage("当前为最新版本");
			break;
		case 1:
			// Auto-advance the banner unless the user is touching it
			int lastId = topViewPager.getCurrentItem();
			// Wraps from the last page back to 0; with three images, index 2 goes to 0.
			if (lastId == bannerImages.length - 1) {
				lastId = 0;
			} else {
				lastId++;
			}
			// While the user is touching the banner, the tick is dropped rather than deferred.
			if (touching) {
				Logger.log("yunxing", "touchingbugundong" + touching);
				return;
			}
			Logger.log("yunxing", "touchinggundong" + touching);
			topViewPager.setCurrentItem(lastId);
			break;
		}
	}

	@Override
	protected void initPage(String title) {
		super.initPage(title);
		rightButton.setVisibility(View.VISIBLE);
		topBar = findViewById(R.id.main_top);
		initBottomView();
		initBannerPager();
		initMenuGrid();
	}

	private Long lastBackPressTime = 0L;

	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			Long ct = System.currentTimeMillis();
			// The first press, or any press more than 3000 ms after the recorded one, only warns
			// and restarts the window. Because lastBackPressTime starts at 0, the first press
			// always warns.
			if (ct - lastBackPressTime > 3000) {
				showMessage("再按一次退出");
				lastBackPressTime = ct;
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
		// Starts from the caller's "update" extra. A version-check result in handleMessage can
		// later overwrite it.
		hasUpdate = getIntent().getBooleanExtra("update",
				false);
		initPage("首页");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The old timer is cancelled first so only one timer posts scroll ticks. A cancelled Timer
		// can't be rescheduled, so a new one is always made.
		if (bannerTimer != null) {
			try {
				bannerTimer.cancel();
			} catch (Exception e) {
			}
		}
		bannerTimer = new Timer();
		BannerScrollTask bth = new BannerScrollTask(this);
		// The first tick comes after 1 s, then one every 5 s.
		bannerTimer.schedule(bth, 1000L, 5000L);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops banner ticks while the activity isn't visible. onResume starts a fresh timer.
		if (bannerTimer != null) {
			try {
				bannerTimer.cancel();
			} catch (Exception e) {
			}
		}
	}
}
