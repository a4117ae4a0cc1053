/*
 * Abstract base for training screens that take a verification photo, host web pages and ask the
 * user to confirm steps. Subclasses assign mICamera and override the empty hooks Backactivity,
 * trainExit and takePicture. showDialog sends each button press to one of these hooks by a numeric
 * type, sometimes setting trainstate first. takeMainPicture plays a voice prompt, then shoots and
 * returns the photo as Base64 JPEG text.
 */
package com.evlerex.yunxing.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerex.yunxing.CallBack;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseTrainActivity;
import com.evlerex.yunxing.util.BitmapUtils;
import com.evlerex.yunxing.util.MediaUtil;
import com.evlerex.yunxing.util.StringUtils;

public abstract class CameraActivity extends BaseTrainActivity {

	public static final int TRAINPHOTO = 1;// 开始拍摄
	public static final int TRAINENDPHOTO = 2;// 结束拍摄
	public static final int TRAINLOGIN = 3;
	/**
	 * A subclass must set this before takeMainPicture's audio prompt ends, because the completion
	 * handler calls it directly.
	 */
	protected ICamera mICamera = null;// 全局摄像头控制器
	protected int trainstate = 0;// 培训状态
	protected static final String ERROR = "e";

	/**
	 * 获取前置摄像头
	 */
	protected ICamera getFrontCamera() {
		return Constants.getFrontCamera();
	}

	/**
	 * 获取后置摄像头
	 */
	protected ICamera getBehindCamera(int photoWidth) {
		return Constants.getBehindCamera(photoWidth);
	}

	/**
	 * 关闭后置摄像头
	 */
	protected void closeBehindCamera() {
		// Does nothing when AndroidCamera.getBehind() returns null.
		ICamera behind = AndroidCamera.getBehind();
		if (null != behind) {
			behind.exit(null);
		}
	}

	/**
	 * 返回事件回调
	 */
	@Override
	public void onBackPressed() {
		// The cancel result must be set before super.onBackPressed finishes the activity;
		// otherwise the caller would not receive the message.
		Intent intent = new Intent();
		intent.putExtra(ERROR, "用户取消操作");
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * 返回当前activity回调
	 */
	protected void Backactivity() {
	}

	/**
	 * 页面销毁回调
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 用户退出回调
	 * 
	 * @param type
	 */
	protected void trainExit(int type) {
	}

	/**
	 * 拍照回调
	 * 
	 * @param btn
	 */
	protected void takePicture(int btn) {
	}

	/**
	 * 拍照回调
	 */
	protected void takePicture() {

	}

	/**
	 * 拍摄认证照片
	 * 
	 * @param callBack
	 */
	protected void takeMainPicture(final CallBack callBack) {
		// 开始拍摄
		MediaUtil.startPlayAudio(CameraActivity.this, R.raw.lookface,
				new MediaPlayer.OnCompletionListener() {
					// Runs only once the prompt has finished playing, so the photo is taken after
					// the user has heard it.
					public void onCompletion(MediaPlayer mp) {
						mICamera.takePhoto(new ICamera.PhotoListener() {
							public void fetchPhoto(Bitmap bitmap) {
								// Asks for half of each side using integer division, so a 1281x960
								// frame is requested at 640x480. It is then encoded as JPEG at
								// quality 80 and then as Base64.
								String b64str = StringUtils
										.encodeBase64Str(BitmapUtils
												.toBytes(BitmapUtils
														.smallBitmap(
																bitmap,
																bitmap.getWidth() / 2,
																bitmap.getHeight() / 2),
																Bitmap.CompressFormat.JPEG,
																80));
								callBack.onSuccess(b64str);
							}
						});
					}
				});
	}

	/**
	 * 展示客户端通用页面
	 * 
	 * @param mWebView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi", "JavascriptInterface" })
	public void showCommonWebView(final WebView mWebView) {
		// Any exception during setup is only printed, which can leave the view partly configured.
		try {
			mWebView.requestFocus();
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link, whatever its host, loads inside this same WebView. Returning
					// true stops the system from handing the link to another app.
					view.loadUrl(url);
					return true;
				}

			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
				}
			});
			// Back walks the page history first. Only when there is no earlier page does the key
			// fall through to the activity.
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});
			WebSettings mWebSettings = mWebView.getSettings();
			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setDefaultTextEncodingName("utf-8");
			// setMediaPlaybackRequiresUserGesture exists from API 17, which is what the
			// greater-than-JELLY_BEAN test admits. Without this call, audio and video would need a
			// tap to start.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mWebSettings.setMediaPlaybackRequiresUserGesture(false);
			}
			mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like showCommonWebView, but keeps navigation on the current host, shows load progress
	 * in the activity title and turns on DOM storage, database and app cache.
	 */
	public void showPageWebView(final Activity activity, final WebView mWebView) {
		try {
			mWebView.requestFocus();
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only pages of the shown page's own server load here; other sites do not.
					if (String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(String.valueOf(view.getUrl())).getHost()))
						view.loadUrl(url);
					// true is returned even when the hosts differ, so such a link is dropped. A
					// URL without a host becomes the text "null", which never matches a parsed
					// host, so it is dropped too.
					return true;
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					activity.setTitle("Loading...");
					activity.setProgress(progress);
					// Each progress update first sets the title to Loading..., and from 80 upward
					// replaces it. So a progress of 50 shows Loading... and 85 shows the final
					// title.
					if (progress >= 80) {
						activity.setTitle("JsAndroid Test");
					}
				}
			});
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) {

						mWebView.goBack();
						return true;

					}
					return false;
				}
			});
			WebSettings mWebSettings = mWebView.getSettings();
			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setDefaultTextEncodingName("utf-8");
			// 开启H5(APPCache)缓存功能
			mWebSettings.setDomStorageEnabled(true);
			mWebSettings.setDatabaseEnabled(true);
			String cacheDirPath = getApplicationContext()
					.getDir("cache", Context.MODE_PRIVATE).getPath();
			mWebSettings.setAppCachePath(cacheDirPath);
			mWebSettings.setAppCacheEnabled(true);
			// Cached copies are used whenever present, even if stale; the network is used only
			// when nothing is cached.
			mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mWebSettings.setAllowFileAccess(true);
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mWebSettings.setMediaPlaybackRequiresUserGesture(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * jstr json回传sdk页面方法
	 */
	public String jsonstart(String flag, String msg, String trainid) {
		// Builds a single-quoted, JSON-like string. For flag 1, msg ok and an empty trainid it
		// returns {'flag':'1','msg':'ok'}, while a trainid of 42 adds 'datas':[{'trainid':'42'}].
		if (StringUtils.isEmpty(trainid)) {
			return "{'flag':'" + flag + "','msg':'" + msg + "'}";
		} else {
			return "{'flag':'" + flag + "','msg':'" + msg + "',"
					+ "'datas':[{'trainid':'" + trainid + "'}]" + "}";
		}
	}

	/**
	 * 弹出dialog
	 * 
	 * @param title
	 *            Dialog内容
	 * @param negativeText
	 *            左按钮内容
	 * @param positiveText
	 *            右按钮内容
	 * @param type
	 *            按钮事件block
	 */
	protected void showDialog(final String title, final String negativeText,
			final String positiveText, final int type) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
			builder.setTitle(title);
			// Neither back press nor outside taps can close the dialog, so the user must pick a
			// button.
			builder.setCancelable(false);
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Left button: types 1 and 4 go back, while 2 and 6 mark the end photo and
					// call takePicture with 1 or 6. Type 8 calls takePicture(), and any other type
					// only closes the dialog.
					switch (type) {
					case 1:
						Backactivity();
						break;
					case 2:
						trainstate = CameraActivity.TRAINENDPHOTO;
						takePicture(1);
						break;
					case 4:
						Backactivity();
						break;
					case 6:
						trainstate = CameraActivity.TRAINENDPHOTO;
						takePicture(6);
						break;
					case 8:
						takePicture();
						break;
					default:
						break;
					}
				}
			});
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Right button: type 2 marks the end photo and calls takePicture(0), types 3
					// and 7 call trainExit(1), and types 5 and 8 go back. Any other type only
					// closes the dialog.
					switch (type) {
					case 2:
						trainstate = CameraActivity.TRAINENDPHOTO;
						takePicture(0);
						break;
					case 3:
						trainExit(1);
						break;
					case 5:
						Backactivity();
						break;
					case 7:
						trainExit(1);
						break;
					case 8:
						Backactivity();
						break;
					default:
						break;
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
