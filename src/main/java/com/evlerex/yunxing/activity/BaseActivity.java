/*
 * Supplies the shared behaviour for screens: a title bar with optional buttons, a bottom banner
 * ad, a reusable loading dialog, toasts and alerts, and a broadcast receiver that refreshes or
 * closes the screen. Request results arrive through HandlerAction.onOver, which calls
 * handlerSendMsg. That posts a Message to mBaseHandler, and MyHandler passes it back to
 * handleMessage on the handler's thread. Subclasses override handleMessage and should call super
 * so that the loading dialog is dismissed when a reply arrives.
 */
package com.evlerex.yunxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

/**
 * 界面基类:标题栏、消息处理、加载对话框、提示与底部广告
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Button mLeft_Btn;
	protected Button mRight_Btn;
	protected Button mRight_Btn_His;
	protected int mScreenWidth;
	protected AsyncImageLoader mAsyncImageLoader;
	protected ViewGroup bannerContainer;
	protected UnifiedBannerView bv;
	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the activity,
	 * which for activities is the main thread, so handleMessage runs where views can be touched.
	 */
	protected Handler mBaseHandler = new MyHandler(this);
	private ProgressDialog mLoadingDialog;

	/** "fresh"刷新广告, "exit_app"退出应用 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("fresh".equals(intent.getAction())) {
				refresh();
			} else {
				// The filter only adds "fresh" and "exit_app", so reaching this branch means
				// exit_app and the screen closes.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		IntentFilter filter = new IntentFilter("fresh");
		filter.addAction("exit_app");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the ad view destroyed before super.onDestroy, while the
		// window still exists.
		unregisterReceiver(mReceiver);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (bv != null) {
			bv.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 初始化标题栏,按钮默认隐藏
	 */
	protected void initView(String title) {
		// findViewById only works after setContentView, so subclasses call initView afterwards.
		// Each view lookup may return null when the layout lacks that id.
		TextView title_Tv = (TextView) findViewById(R.id.title_tv);
		if (title_Tv != null) {
			title_Tv.setText(title);
		}
		mLeft_Btn = (Button) findViewById(R.id.left_btn);
		mRight_Btn = (Button) findViewById(R.id.right_btn);
		mRight_Btn_His = (Button) findViewById(R.id.right_btn_his);
		// Every button that the layout does have sends its clicks to onClick, where subclasses
		// tell them apart by id.
		for (Button b : new Button[] { mLeft_Btn, mRight_Btn, mRight_Btn_His }) {
			if (b != null) {
				b.setOnClickListener(this);
			}
		}
	}

	protected void initData() {
	}

	/** 收到"fresh"广播时刷新 */
	protected void refresh() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 在bannerContainer中加载横幅广告
	 */
	protected void initBanner(String posId) {
		// Subclasses must assign bannerContainer before calling this method; otherwise no ad is
		// requested.
		if (bannerContainer == null) {
			return;
		}
		bv = new UnifiedBannerView(this, posId, new UnifiedBannerADListener() {
			public void onNoAD(AdError adError) {
				MyLog.v("yunxing", "banner: " + adError.getErrorMsg());
				// The ad view is removed when no ad is available or when the user closes it, so
				// the empty view does not take up space.
				bannerContainer.removeView(bv);
			}
			public void onADReceive() {
			}
			public void onADExposure() {
			}
			public void onADClosed() {
				bannerContainer.removeView(bv);
			}
			public void onADClicked() {
			}
			public void onADLeftApplication() {
			}
		});
		// Clearing the container first means a repeated call shows only the newest banner.
		bannerContainer.removeAllViews();
		bannerContainer.addView(bv);
		bv.loadAD();
	}

	protected Dialog getLoadingDialog() {
		// Created lazily on first use and reused afterwards, so handleMessage and onDestroy both
		// act on the same instance.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setMessage("加载中...");
		}
		return mLoadingDialog;
	}

	/**
	 * 请求应答以消息what交给界面的handleMessage
	 */
	protected static class HandlerAction extends GetMsgAction {
		private final BaseActivity activity;
		private final int what;

		protected HandlerAction(BaseActivity activity, int type, int what) {
			super(type);
			this.activity = activity;
			this.what = what;
		}

		@Override
		public void onOver(MyJsonParser parser) {
			// Called when a request finishes. It sends the parser to the activity's handler thread
			// instead of touching views here.
			activity.handlerSendMsg(what, parser);
		}
	}

	static class MyHandler extends Handler {
		/**
		 * The weak reference lets a finished activity be collected even while messages for it are
		 * still queued. Such messages are then dropped because get returns null.
		 */
		WeakReference<BaseActivity> mActivity;

		MyHandler(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * 通过mBaseHandler发送消息,可在子线程中调用
	 */
	protected void handlerSendMsg(int what, Object obj) {
		// Bundles the what code and the payload, so a subclass's handleMessage can tell replies
		// apart by msg.what and cast msg.obj.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mBaseHandler.sendMessage(msg);
	}

	/**
	 * 处理消息,默认关闭加载对话框
	 */
	protected void handleMessage(Message msg) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				// Any exception from dismiss is ignored so that the subclass's handling of the
				// message still goes ahead.
				mLoadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	protected void showToast(String str) {
		// Any failure to show the toast is ignored, so callers can show it without guarding.
		try {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	protected void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
		builder.setTitle(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
