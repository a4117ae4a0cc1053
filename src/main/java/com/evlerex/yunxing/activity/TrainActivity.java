/*
 * Runs a timed training session. One WebView shows the remote training page, and a second WebView
 * loads a local asset page that performs the uploads. A countdown timer posts a message each
 * second to a Handler on the main thread, which counts elapsed seconds, triggers periodic time
 * uploads and photos, and enforces end-of-day and four-hour limits. Both pages call back through
 * objects registered as "jzjObj": the remote page starts or pauses timing and asks to sign out,
 * and the local page reports upload results. The trainstate field tells takePicture whether the
 * watermarked Base64 photo goes to the training-photo upload (1) or the sign-out upload (2).
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.camera.CameraActivity;
import com.evlerex.yunxing.camera.ICamera;
import com.evlerex.yunxing.util.AdvancedCountdownTimer;
import com.evlerex.yunxing.util.BitmapUtils;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.DateUtils;
import com.evlerex.yunxing.util.MediaUtil;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.util.ViewInject;

public class TrainActivity extends CameraActivity{

	private static final int TRAINPHOTO=1;
	private static final int TRAINENDPHOTO=2;
	WebView mWebView;
	WebView web_js;
	@ViewInject(R.id.right_btn) private Button right_btn;
	Context context=this;
	/**
	 * True once the camera preview has been started in onResume or onRestart; onPause clears it so
	 * the next resume reopens the camera.
	 */
	private boolean wake_screen;
	@ViewInject(R.id.classRoom_timing) private TextView classRoom_timing;
	@ViewInject(R.id.classRoomSurfaceView) private SurfaceView sign_surfaceview;
	private String suject;
	private String trainType;
	private int height;
	private int width;
	private String mUrl;
	private String mSubject;
	private String allowEndTime;
	
	/**
	 * Replaced by each TrainStart call from the remote page and sent with every training-time
	 * upload.
	 */
	private String mItemCode = "1-1";
	/**
	 * 216,000,000 ms is 60 hours, so the timer never runs out in practice; the 14,400-second
	 * (four-hour) check in the handler stops counting first.
	 */
	private Long mTimingHours =216000000L;// 定时器总时长，单位毫秒
	private AdvancedCountdownTimer mCountDownTimer = null;//定时对象

	private int startTimingType=1;//开始执行定时类型 1=开始执行监听就开始执行，2=收到开始训练再执行
	private int trainLeastTimelength=10;//单人单次训练的判断时间 单位分
	private int photoInterval=5;//拍照间隔 单位分
	private int uploadRecordInterval=1;//训练时间上传间隔 ，单位分
	private int leftMark=0;//左边水印
	private String bottomMark="";//底部水印
    private String datainfo="";
	/**
	 * Restored from saved state on recreation; each tick checks the upload and photo triggers
	 * against this value before incrementing it.
	 */
	private int mCountTiming = 1;// 当前已计时秒数
	Integer questiontype;
	ICamera mICamera =null;//拍照对象
	/**
	 * 0 means idle, 1 means a training photo is pending and 2 means a sign-out photo is pending;
	 * takePicture reads it when the capture completes.
	 */
	private int trainstate=0;// 拍照状态
	private int photoFaceCompare=1;//是否人脸对比 1=是，0=否
	/**
	 * Value 1 selects landscape handling: the photo is rotated by 270 and the back key is handed
	 * to the page's script.
	 */
	private int mDirection =0;
	/**
	 * Set to 1 while the sign-out recognition progress dialog is shown so onPause dismisses it;
	 * the sign-out callbacks reset it.
	 */
	private int  homestate=0;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
		 WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		 Bundle bundle = getIntent().getExtras();
		 // Screen size is captured once here and later used by setSubfaceview to size the camera
		 // preview.
		 width = wm.getDefaultDisplay().getWidth();
		 height = wm.getDefaultDisplay().getHeight();
		 setContentView(R.layout.activity_train); //加载布局
		 // With no extras the activity keeps all defaults and skips the WebViews and the exit
		 // button listener, but onResume still starts the timer and the camera.
		 if(bundle==null){return;}
		 // Any parse failure is swallowed, so fields assigned before the failing line keep parsed
		 // values and the rest keep their defaults.
		 try { 
			//获取Intent传来的数据
			 datainfo = bundle.getString("datainfo");
			 MyLog.d("console", datainfo);
			 JSONObject jsonObject = JSON.parseObject(datainfo);
			 mUrl=jsonObject.getString("remoteUrl");
			 // Each optional key falls back to the same default as its field initializer when
			 // absent.
			 startTimingType =  jsonObject.getInteger("startTimingType") == null?1:jsonObject.getInteger("startTimingType");
			 trainLeastTimelength =  jsonObject.getInteger("trainLeastTimelength") == null?10:jsonObject.getInteger("trainLeastTimelength");
		     photoInterval = jsonObject.getInteger("photoInterval") == null?5:jsonObject.getInteger("photoInterval");
		     uploadRecordInterval =  jsonObject.getInteger("uploadRecordInterval") == null?1:jsonObject.getInteger("uploadRecordInterval");
		     leftMark =  jsonObject.getInteger("leftMark") == null?0:jsonObject.getInteger("leftMark");
		     bottomMark =  jsonObject.getString("bottomMark") == null?"":jsonObject.getString("bottomMark");
		     photoFaceCompare =  jsonObject.getInteger("photoFaceCompare") == null?1:jsonObject.getInteger("photoFaceCompare");
		     // Expected as "HH:mm" or "HH"; the tick handler splits and parses it again on every
		     // second.
		     allowEndTime = jsonObject.getString("endTrainHours")==null?"23:00":jsonObject.getString("endTrainHours");
		     trainType = jsonObject.getString("traintype")==null?"":jsonObject.getString("traintype");
		     suject = jsonObject.getString("subject")==null?"":jsonObject.getString("subject");
		     questiontype = jsonObject.getInteger("questiontype")==null?0:jsonObject.getInteger("questiontype");
	    } catch (Exception e) {
	    }
		 
			 showjsWebView();
			 
		//按钮监听
		 right_btn.setOnClickListener(v -> {
				// isFastClick filters rapid repeated taps so only one dialog opens.
				if( !StringUtils.isFastClick()){
					if(trainstate == 1){
						Toast.makeText(context, "正在拍照，请稍后", Toast.LENGTH_LONG).show();
					return;

			            }	if(trainLeastTimelength*60>mCountTiming){
						showDialog("单次培训小于"+trainLeastTimelength+"分钟，培训无效！","点错了","仍退",3);
					}else
                        showDialog("您确定要退出培训吗?","点错了","确认",7);
			  }});
         //初始化定时器
		if(savedInstanceState!=null) {
			// Only the second count is restored; the timer object is rebuilt by onResume, and the
			// display shows the count times 1000 ms.
			mCountTiming = savedInstanceState.getInt("times");
			classRoom_timing.setText(DateTools.millsToHMS(mCountTiming*1000));
		}
		else
			classRoom_timing.setText(DateTools.millsToHMS(0));

		right_btn.setVisibility(View.VISIBLE);
		 showWebView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves elapsed seconds so a recreated activity continues the count instead of restarting
		// at 1.
		outState.putInt("times",mCountTiming);
	}
	/**
	 * Ensures the preview layout is applied only once per activity instance.
	 */
	boolean isset = true;
	private void setSubfaceview(){
	    if(isset){
	    	isset = false;
	    	FrameLayout.LayoutParams lp = null; 
	    	// Uses the larger dimension as width; a 1080x1920 portrait screen gives a 1920x1080
	    	// preview anchored at the top left.
	    	if(height -width>0)
	    		 lp = new FrameLayout.LayoutParams(height,width); 
	    	else
	    		lp = new FrameLayout.LayoutParams(width,height); 
	    	lp.gravity = Gravity.LEFT|Gravity.TOP;  
	    	lp.leftMargin=0;  
	        lp.topMargin=0; 
	        sign_surfaceview.setLayoutParams(lp);
	    }
        
	}
	
	/**
	 * 加载WebView
	 */
	 @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface",
			    "JavascriptInterface" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showWebView(){
    	try {
	        //获取控件
	    	 mWebView = (WebView) findViewById(R.id.web_show_wv);
	    	 mWebView.requestFocus();//设置获取焦点
	    	 mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
	                // String.valueOf turns a null host into text, avoiding a null dereference;
	                // links to any other host are consumed without loading.
	                if (String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(mUrl).getHost()))
	                    view.loadUrl(url);//只载入培训服务器的网页，其他站点不载入
	                return true;
	            }
			});
	    	 mWebView.setWebChromeClient(new WebChromeClient() {

			    public void onProgressChanged(WebView view, int progress) {
				    // Activity and WebView progress our titlebar
				    TrainActivity.this.setTitle("Loading...");
				    TrainActivity.this.setProgress(progress);
				    if (progress >= 80) {
					     TrainActivity.this.setTitle("JsAndroid Test");
			            }
			} });
	    	 mWebView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back is always consumed here: in landscape mode the page's own handler
					// decides, otherwise the WebView steps back in history.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

						if (mDirection ==1) {
							//交给页面处理返回
							mWebView.loadUrl("javascript:questionIndex.backButtonHandler()");
							return true;
						} else {
							mWebView.goBack();
							return true;
						}

					}

					return false;
				}
			});
	        
	        // 启用javascript
	    	 WebSettings webSettings = mWebView.getSettings();
             webSettings.setJavaScriptEnabled(true);
	         webSettings.setAllowUniversalAccessFromFileURLs(true);
	         webSettings.setAllowFileAccessFromFileURLs(true);
             webSettings.setDefaultTextEncodingName("utf-8");
             //优先使用缓存:
             webSettings.setDomStorageEnabled(true);
             webSettings.setDatabaseEnabled(true);
             String cacheDirPath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
             webSettings.setAppCachePath(cacheDirPath);
             webSettings.setAppCacheEnabled(true);
             // Cached resources are used whenever present, even if stale, and the network is used
             // only on a cache miss.
             webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            

	         webSettings.setAllowFileAccess(true);

	         // setMediaPlaybackRequiresUserGesture exists from API 17, and turning it off lets
	         // page media play without a tap.
	         if (android.os.Build.VERSION.SDK_INT > 16) {
	        	 webSettings.setMediaPlaybackRequiresUserGesture(false);
		        }
	        // 注入js调用对象
	    	 mWebView.addJavascriptInterface(getHtmlObject(), "jzjObj");
	    	 mWebView.loadUrl(mUrl);

    	    }
    	catch(Exception e)
    	   {
        	e.printStackTrace();
    	   }
	    }	
	 /**
		 * js注入
		 * @return 供页面调用的对象
		 */ 
		public Object getHtmlObject(){
			Object insertObj =new  Object() {
        @JavascriptInterface
                public String TrainHeart(String trainId)
                 	  { return jsonstart( "1","正常","");}

        //开始训练
                    @JavascriptInterface
                    public String TrainStart(String itemCode)
                            {
                                // With startTimingType 2 the page's start message drives timing:
                                // the first call creates the timer and later calls resume it; with
                                // type 1 only the item code is recorded.
                                if(startTimingType ==2) {
                                    if (mCountDownTimer == null)
                                        startTrain();
                                    else {
                                        mCountDownTimer.pause();
                                        mCountDownTimer.resume();
                                    }
                                }
                                mItemCode = itemCode;
                                return jsonstart("1", "开始培训", "");}
        //结束训练
				@JavascriptInterface
                    public String TrainPause(String itemCode,String reason)
                            {
                               if(mTimingHours ==-1L )
                                   return jsonstart("1", "结束培训", "");
                               else {
                                   // Pausing keeps mCountTiming, so a later TrainStart continues
                                   // counting from the same second.
                                   if(startTimingType ==2)
                                    if (mCountDownTimer != null) {
                                        mCountDownTimer.pause();
                                    }
                                return jsonstart("1", "结束培训", "");
                               }
                    }

                    @JavascriptInterface
                    public int trainCountTime()
                            {
                                // Returns the required minutes while under the minimum, else 0;
                                // with a 10-minute minimum and 300 seconds elapsed it returns 10.
                                if(trainLeastTimelength*60>mCountTiming) {
                                    return trainLeastTimelength;
                                }
                                    else {
                                    return 0;
                                }
				   }

					@JavascriptInterface
					public void signout() {
				       // Starts the sign-out path: trainExit marks the photo as sign-out, takes it
				       // with type 1 and pauses the timer.
				       trainExit(1);//退出动作

					}
					@JavascriptInterface
					public void pageRefresh() {

						// reload must run on the UI thread, while this bridge method runs on the
						// WebView's background thread.
						runOnUiThread(() -> mWebView.reload());

					}
    };
            return insertObj;
    }
	 
	 private void startDownTimer(long timing) {
		 // Each one-second tick only posts message 111, so all counting and UI updates happen in
		 // mHandler on the main thread; onFinish does nothing.
		 mCountDownTimer = new AdvancedCountdownTimer(timing, 1000) {

				@Override
				public void onTick(long millisUntilFinished, int percent) {
					mHandler.sendEmptyMessage(111);
				}

				@Override
				public void onFinish() {

				}
			}.start();
	}//开始定时

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			    case 111://每秒计时
					// Example: an interval of 1 uploads at 60, 120, 180 seconds; an interval of 0
					// disables uploads, and the check runs before the increment.
					if (uploadRecordInterval != 0 && mCountTiming % (uploadRecordInterval * 60) == 0) {
						if (mCountTiming != 0) {
							//上传培训时间记录
                            uploadTraintime();
    					}

					}
					// With an interval of 5 a photo is taken at 300, 600 seconds; if a sign-out
					// photo is pending the tick returns early, so that second is neither counted
					// nor displayed.
					if (photoInterval != 0 && mCountTiming % (photoInterval * 60) == 0) {
						if (mCountTiming != 0) {
							if(trainstate==2) {
								return;
							}
						trainstate=1;
						takePicture(photoFaceCompare) ;
						}

					}
					mCountTiming++;
					String[] times=allowEndTime.split(":");
					int h;
                    int m;
                    if(times.length==2){
						 h=Integer.parseInt(times[0]);
                         m=Integer.parseInt(times[1]);
					}else{
						 h=Integer.parseInt(times[0]);
                         m=0;
					}
					// Minute 0 is treated as 60 so the warning window can fall in the previous
					// hour; for "22:30" it fires at minutes 26 to 29 of hour 22, and for "23:00"
					// at minutes 56 to 59 of hour 22 and, since h also equals the current hour
					// then, of hour 23.
					if(m==0)
						m=60;

					// 距当天最晚培训时间不足5分钟时，每30秒提示签退
					if((h == DateTools.getHour()||(m==60&&h-DateTools.getHour()==1))&&m-DateTools.getMinute()>0&&
							m-DateTools.getMinute()<5) {
						// Within that window the timer pauses and the type 6 dialog appears every
						// 30 counted seconds; its only button takes a sign-out photo.
						if (mCountTiming % 30 == 0) {
							if (mCountDownTimer != null) {
								mCountDownTimer.pause();
							}
							showDialog("培训时间达到规定当天最晚培训时间，请立即签退", "签退", "", 6);
						}
					}

					long time = mCountTiming * 1000;
                    // The four-hour limit is checked only on multiples of 15; 14,400 is one, so it
                    // triggers exactly at 14,400 and returns before the display updates.
                    if(mCountTiming%15==0){

                        DateTools.getCurrentDateTimeJ(0);
						MyLog.d("train",mCountTiming+"");
						if(mCountTiming>=14400) {
							if (mCountDownTimer != null) {
								mCountDownTimer.pause();
							}
							showDialog("已达到每天最大培训时长4小时，请点击确定上传当前培训学时。", "签退", "", 6);
							return;
						}
					}
					classRoom_timing.setText(DateTools.millsToHMS(time));//显示时间
					break;
                // Posted by takePicture on the sign-out path so the preview resize and the
                // progress dialog run on the main thread even when the call came from a bridge
                // thread.
                case 222:

					setSubfaceview();
					homestate=1;
                    showProgressDialog(R.string.signout_recognition);

                break;
				default:
					break;
			}
			
		}
		
	};

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface",
		    "NewApi","JavascriptInterface" })
	private void showjsWebView(){
    	try {
	        //获取控件
	    	 web_js = (WebView) findViewById(R.id.web_js);
	    	 web_js.requestFocus();//设置获取焦点
	    	 web_js.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
	                // Unlike the remote page, this view loads every requested address.
	                view.loadUrl(url);//载入网页
	                return true;
	            }
			});
	    	 web_js.setWebChromeClient(new WebChromeClient() {

			    public void onProgressChanged(WebView view, int progress) {
				  
			} });
	    	 web_js.setOnKeyListener(( view,  keyCode,  event) -> {
				 if ((keyCode == KeyEvent.KEYCODE_BACK) && web_js.canGoBack()) {
					 web_js.goBack(); // goBack()表示返回WebView的上一页面
					 return true;
				 }
				 return false;
			 });
	        
	        // 启用javascript
	    	 WebSettings webSettings = web_js.getSettings();
             webSettings.setJavaScriptEnabled(true);
	         webSettings.setAllowUniversalAccessFromFileURLs(true);
	         webSettings.setAllowFileAccessFromFileURLs(true);
             webSettings.setDefaultTextEncodingName("utf-8");
             if (android.os.Build.VERSION.SDK_INT > 16) {
            	 webSettings.setMediaPlaybackRequiresUserGesture(false);
		        }
	    	 web_js.addJavascriptInterface(getHtmljsObject(), "jzjObj");
	        // 加载本地页面
            web_js.loadUrl("file:///android_asset/html/classroom.html");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    	    }
    	catch(Exception e)
    	   {
        	e.printStackTrace();
    	   }
	    }	
	
	
	  /**
		 * js注入
		 * @return 供页面调用的对象
		 */
		public Object getHtmljsObject(){
			Object insertObj =new  Object() {

        //上传时间成功
        @JavascriptInterface 
                public void traintimeSuccess()
                 	  { 
                   // Stores the session data and "seconds=timestamp" in the "traindata"
                   // preferences, for example "600=..." after ten minutes; SignoutSuccess clears
                   // them.
                   dismissProgressDialog();
                   String date=DateTools.getCurrentDateTimeJ(0);
                   SharedPreferencesUtils.editSharedPreferences(TrainActivity.this, "traindata","data", datainfo);
                   SharedPreferencesUtils.editSharedPreferences(TrainActivity.this, "traindata","time", mCountTiming+"="+date);
                   Toast.makeText(context, "学时上传成功！", Toast.LENGTH_LONG).show();
                       }
        //上传时间失败
                    @JavascriptInterface 
                    public void traintimeFail(int type ,String message)
                            { 
						dismissProgressDialog();
						// Type 3 pauses and offers only a leave button (dialog 1), type 4 shows
						// the end-of-day sign-out dialog without pausing, and any other type
						// pauses the timer and shows the message.
						if(type==3){
                            if (mCountDownTimer != null) {
                                mCountDownTimer.pause();
                            }
                            showDialog(message, "退出", "", 1);

                        }else if(type==4){
							showDialog("培训时间达到规定当天最晚培训时间，请立即签退", "签退", "", 6);
							return;
						}else {
							if (mCountDownTimer != null) {
								mCountDownTimer.pause();
							}
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
					}
        //上传照片成功        
                    @JavascriptInterface 
                    public void photoSuccess(String photoId)
                            { 
                   
                     Toast.makeText(context, "照片上传成功！", Toast.LENGTH_LONG).show();
                              }
        //上传照片失败
                        @JavascriptInterface 
                        public void photoFail(int type ,String message)
                                { 
                     dismissProgressDialog();
                     // Every branch only shows a message; type 2 replaces the server text with a
                     // fixed face-recognition notice.
                     if(type==1){
                         Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
					else if(type==2){
						Toast.makeText(context, "人脸识别失败，重新采集中", Toast.LENGTH_LONG).show();
					}
                      else
                         Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                     }

						@JavascriptInterface
						public void SignoutSuccess() {
							// Clears the stored training record and closes the activity with
							// result 1.
							homestate=0;
							dismissProgressDialog();
							SharedPreferencesUtils.clearSharedPreferences(TrainActivity.this, "traindata");
							Toast.makeText(context, "签退成功！", Toast.LENGTH_LONG).show();
							Backactivity();
						}

						@JavascriptInterface
						public void SignoutFail(int type, String message) {
							dismissProgressDialog();
							homestate=0;
							// Type 1 offers a retry with type 1 or a forced sign-out with type 0
							// through dialog type 2.
							if(type==1){
								showDialog(message,"立即重试","强制签退",2);

							}else
								Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}

                @JavascriptInterface
                            	public void repeatUploadSignout() {
					 homestate=0;

					// Marks the next capture as a sign-out photo and retakes it with type 1.
					trainstate=2;
					takePicture(1);
                                }

						@JavascriptInterface
						public void takePhoto(int type) {

							// Type 1 is ignored; any other type takes a training photo using the
							// configured face-compare flag.
							if(type ==1)
								return;
							trainstate=1;
							takePicture(photoFaceCompare);

						}
        };
            return insertObj;
    }
	//拍照，按 trainstate 上传培训照片或签退照片
	@Override
	protected void takePicture(int type ) {
		// On the sign-out path the progress dialog is requested first, so it shows while the
		// prompt audio plays.
		if(trainstate==2) {
			mHandler.sendEmptyMessage(222);
		}

			// Capture starts only after the prompt audio finishes playing.
			MediaUtil.startPlayAudio(this, R.raw.lookface, mp -> {
				mICamera.takePhoto(bitmap -> {

					if(mDirection ==1)//横屏
						bitmap = BitmapUtils.rotateBitmap(bitmap,270 );
					// Halves both dimensions, so a 1280x720 frame becomes 640x360 before the
					// timestamp watermark and Base64 encoding.
					bitmap = BitmapUtils.smallBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2);
					bitmap = BitmapUtils.drawWaterMarker(bitmap,DateUtils.getCurrentDateTime(),"");
					String strPhoto = StringUtils.encodeBase64Str(bitmap);
					// trainstate is reset to 0 before uploading so the next scheduled photo can
					// start.
					if(trainstate==1){
						trainstate=0;
					   uploadTrainphoto(strPhoto);
					}
					else if(trainstate==2){
						trainstate=0;
						// Type 6 from the end-of-day dialog is sent as 1; types 0, 1 and the
						// face-compare flag pass through unchanged.
						if(type==6)
							uploadSignOut(strPhoto,1);
						else
						uploadSignOut(strPhoto,type);
					}
				});

			});



	} 
	
	private void startTrain() {
		 //收到开始消息，启动定时
		startDownTimer(mTimingHours);	
	}

 //上传训练时间
	private void uploadTraintime() {
		// The call goes through web_js.post so loadUrl runs on the view's thread; arguments are
		// session data, item code and elapsed seconds as a quoted string.
		web_js.post(()-> {
			web_js.loadUrl("javascript:uploadtraintime("
					+ jsString(datainfo) +","
					+ jsString(mItemCode) +","
					+ "'" + mCountTiming + "'" +")");
		});
		
	}

	//转为 javascript: 地址中使用的字符串字面量
	private static String jsString(String value) {
		// JSON encoding yields a quoted, escaped JavaScript string; U+2028 and U+2029 are escaped
		// because they end lines in older JavaScript, and % becomes %25 because a javascript:
		// address is percent-decoded first, so "50%" arrives intact; null becomes the text "null".
		return JSON.toJSONString(String.valueOf(value))
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029")
				.replace("%", "%25");
	}
	
	//上传训练照片
		private void uploadTrainphoto(String imageBase64) {
			// The timestamp is taken when the upload is queued, not when the script runs.
			String date=DateTools.getCurrentDateTimeJ(0);
			web_js.post(()-> {
				web_js.loadUrl("javascript:uploadphoto("
						+ jsString(datainfo) +","
						+ jsString(imageBase64) +","
						+ jsString(date) + " )");
			});


		}
	//上传退出签退照片
	private void uploadSignOut(String imageBase64,int type) {
		String date=DateTools.getCurrentDateTimeJ(0);
		web_js.post(()-> {
			// Argument order is session data, photo, elapsed seconds, timestamp and sign-out type.
			web_js.loadUrl("javascript:uploadSignout("
					+ jsString(datainfo) +","
					+ jsString(imageBase64) +","
					+ "'" + mCountTiming + "'" +","
					+ jsString(date) +","
					+ "'" + type + "'"+" )");
		});


	}

	
	
	  /**
		 * 显示提示对话框，按 type 处理按钮动作
		 */
	@Override
	protected void showDialog(String title,String negativeText,String positiveText,int type) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(
					R.drawable.ic_launcher22));
			builder.setTitle(title);
			// The dialog cannot be dismissed without a button, so a timer the caller paused stays
			// paused until the user acts.
			builder.setCancelable(false);
			builder.setNegativeButton(negativeText,(dialog,  which)-> {
							dialog.dismiss();
							// For types 3 and 7 the negative button only closes the dialog,
							// leaving training running.
							switch (type){
								case 1://确定退出
									Backactivity();
									break;
								case 2://立即重试
									trainstate=2;
									takePicture(1);
									break;
								case 4://退出
									Backactivity();
									break;
								case 6://签退
									trainstate=2;
									takePicture(6);
									break;
							}	
						});

			    builder.setPositiveButton(positiveText,(dialog,  which)-> {
							dialog.dismiss();
							// Types 1, 4 and 6 have no positive action.
							switch (type){
								
								case 2://强制签退
									trainstate=2;
									takePicture(0);
									break;
								case 3://退出不计培训
									trainExit(1);
									break;
								case 5://退出
									Backactivity();
									break;
								case 7://确认退出培训
									trainExit(photoFaceCompare);
									break;
									
							}
						});
					AlertDialog ad = builder.create();
					ad.show();
					
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void trainExit(int type) {
		// Setting trainstate before takePicture makes the capture a sign-out photo; the timer
		// pauses at once because the capture waits for the audio.
		trainstate=2;
		takePicture(type);
		if (mCountDownTimer != null)
			mCountDownTimer.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();

		}

	@Override
	protected void onResume() {
		super.onResume();
		// For type 1 the first resume creates the timer and later resumes continue it; for type 2
		// the page's TrainStart controls it.
		if (mCountDownTimer != null) {
			if(startTimingType ==1)
				mCountDownTimer.resume();//计时
		} else if(startTimingType ==1)
			startTrain();//计时
		// The camera is opened only when the flag is clear, so a resume after onRestart does not
		// open it twice.
		if(wake_screen){}
		else
		{
			wake_screen = true;
			mICamera = getBehindCamera(0);
			mICamera.stopPreview();
			if(!mICamera.startPreview(sign_surfaceview))
			{
				showErrorDialog("摄像头打开失败,请退出程序后重试");
				return;
			}
		}

	}

	@Override
	public void onPause() {

		// Dismisses the sign-out progress dialog so it does not outlive the pause; the count stays
		// where it stopped.
		if(homestate==1)
			dismissProgressDialog();
		if (mCountDownTimer != null)
			mCountDownTimer.pause();

		closeBehindCamera();
		if(mICamera != null)
		{
			wake_screen = false;
			mICamera.stopPreview();
		}
			super.onPause();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
  		// onRestart runs before onResume, so the camera is reopened here and the flag is set to
  		// stop onResume from repeating it.
  		mICamera = getBehindCamera(0);
		mICamera.stopPreview();
		if(!mICamera.startPreview(sign_surfaceview))
		{
			showErrorDialog("摄像头打开失败,请退出程序后重试");
			return;
		}
		wake_screen = true;
	}

	@Override
	protected void onDestroy() {
		

		//结束webView
		if (mWebView != null) {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);
			mWebView.removeAllViews();
			mWebView.destroy();
	     }
		 super.onDestroy();
		 //结束时间
		 if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
	      }
		
	}
	@Override
	public void onBackPressed() {
		// Offline, the activity closes immediately; in landscape mode the page's exit script
		// decides; otherwise the back press is ignored.
		if (!NetUtil.isNetworkConnected(this)) {
			Backactivity();
		} else if(mDirection ==1){
			mWebView.loadUrl("javascript:index.exit()");

			}
		}

	@Override
	protected void Backactivity() {
		//退出页面
		setResult(1, new Intent(this,TrainSignActivity.class));
		finish(); 
	}
	
}
