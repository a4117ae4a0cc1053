/*
 * Shows one school's details from the serialized "school" extra that the list screen passes in.
 * initView fills the header views from that bean, loads the image asynchronously and requests the
 * school's description by school code. The reply reaches handleMessage as message 1111 and is
 * rendered as HTML in the WebView with JavaScript disabled. Tapping the order view returns the
 * school code and name as RESULT_OK to the caller. Tapping the phone number dials it, and tapping
 * the address opens a map at the school's coordinates.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 展示驾校详情
 *
 */
public class ShowSchoolDetailActivity extends BaseActivity {

	public ImageView school_image;
	public TextView school_name;
	public RatingBar ratscore;
	public TextView order_num;
	public View order_Vw;
	public TextView mDis_Tv;
	public TextView tel_Tv;// 驾校电话号码
	public TextView mLoc_Tv;// 驾校位置
	private WebView mInfo_Wv;

	private FoundSchoolBean foundSchoolBean;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 1111 matches the handlerSendMsg call at the end of initView. The result bean is an HTML
		// string, loaded with no base URL.
		if (msg.what == 1111) {
			try {
				MyJsonParser myJsonParser = (MyJsonParser) msg.obj;
				String urlString = (String) myJsonParser.getmResultBean();
				mInfo_Wv.loadDataWithBaseURL(null, urlString, "text/html",
						"UTF-8", null);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detial_school);
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		try {
			foundSchoolBean = (FoundSchoolBean) getIntent()
					.getSerializableExtra("school");
			// Without a bean, initView never runs, so no views are bound and no description is
			// requested.
			if (foundSchoolBean == null) {
				MyLog.v("yunxing", "收到school为null");
				return;
			}
			initView(foundSchoolBean.getSchoolname());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShowSchoolDetailActivity.this.finish();

			}
		});
		school_image = (ImageView) findViewById(R.id.school_image);
		school_name = (TextView) findViewById(R.id.school_name);
		ratscore = (RatingBar) findViewById(R.id.score);
		order_num = (TextView) findViewById(R.id.order_num);
		order_Vw = (View) findViewById(R.id.school_order);
		tel_Tv = (TextView) findViewById(R.id.school_detail_tel_tv);
		mLoc_Tv = (TextView) findViewById(R.id.school_detail_location_tv);
		mDis_Tv = (TextView) findViewById(R.id.school_addr);
		mInfo_Wv = (WebView) findViewById(R.id.school_info_webview);

		order_Vw.setVisibility(View.VISIBLE);
		final String telString = foundSchoolBean.getPhone();
		final String schoolName = foundSchoolBean.getSchoolname();
		final String locationStr = foundSchoolBean.getAddress();
		final String score = foundSchoolBean.getLevel();
		// There is a single image view here, so the callback writes to it directly, without the
		// URL-tag lookup the list uses.
		Drawable drawable = mAsyncImageLoader.loadDrawable(
				foundSchoolBean.getImgpath(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (school_image != null && imageDrawable != null) {
							school_image.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		if (drawable == null) {
			school_image.setBackgroundResource(R.drawable.temp_school_bg);
		} else {
			school_image.setBackgroundDrawable(drawable);
		}
		foundSchoolBean.getStudentnum();

		mDis_Tv.setTextColor(this.getResources().getColor(
				R.color.school_name_color));
		mDis_Tv.setVisibility(View.VISIBLE);
		mDis_Tv.setBackgroundDrawable(null);
		// Same formatting as the list: metres, shown in KM above 1000. "2500" shows "距离：2.50KM",
		// and an unparsable value shows "1000.00KM".
		double distance = StringUtils.StringToDouble(
				foundSchoolBean.getDistance(), 1000000.0);
		mDis_Tv.setText("距离："
				+ (distance > 1000.0 ? new DecimalFormat("#.00")
						.format(distance / 1000.0) + "KM" : (int) (distance)
						+ "M"));
		school_name.setText(schoolName);
		// Integer division by 60 drops the remainder: "150" gives 2, and a non-numeric value gives
		// 0.
		order_num.setText("已培训" + foundSchoolBean.getTrainnum() + "人，"
				+ StringUtils.StringToInt(foundSchoolBean.getTraintime(), 0)
				/ 60 + "学时");
		tel_Tv.setText(telString);
		mLoc_Tv.setText(locationStr);
		// A 0.1 step allows fractional scores such as 4.3, and disabling the bar makes it display
		// only.
		ratscore.setStepSize((float) 0.1);
		ratscore.setEnabled(false);

		// An empty score or the literal text "null" shows 3 stars. Any other value is parsed as a
		// float.
		ratscore.setRating(score.equals("") || score.equals("null") ? 3
				: Float.parseFloat(score));
		order_Vw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The school code and name go back to an activity that started this screen for a
				// result.
				Intent intent = new Intent();
				intent.putExtra("schoolcode", foundSchoolBean.getSchoolcode());
				intent.putExtra("schoolname", foundSchoolBean.getSchoolname());
				setResult(RESULT_OK, intent);
				ShowSchoolDetailActivity.this.finish();
			}
		});
		tel_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only numbers of 11 or 12 characters are dialled directly with ACTION_CALL. Any
				// other length shows a toast instead.
				if (foundSchoolBean.getPhone().length() == 11
						|| foundSchoolBean.getPhone().length() == 12) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + foundSchoolBean.getPhone()));
					startActivity(intent);
				} else {
					Toast.makeText(ShowSchoolDetailActivity.this, "驾校联系方式有误",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mLoc_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShowSchoolDetailActivity.this,
						MapShowPointActivity.class);
				intent.putExtra("name", schoolName);

				// The coordinates are parsed as doubles, and an unparsable value becomes 0.0.
				intent.putExtra("long", StringUtils.StringToDouble(
						foundSchoolBean.getLon(), 0.0));
				intent.putExtra("lat", StringUtils.StringToDouble(
						foundSchoolBean.getLat(), 0.0));
				startActivity(intent);
			}

		});
		try {
			mInfo_Wv.getSettings().setJavaScriptEnabled(false);
			// With a plain WebViewClient set, links in the description open inside this WebView
			// rather than being handed to another app.
			mInfo_Wv.setWebViewClient(new WebViewClient());
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetMsgByNet.getInternetMsg(this,
				new String[] { foundSchoolBean.getSchoolcode() },
				getLoadingDialog(),
				new GetMsgAction(MyJsonParser.STU_GET_SCHOOL_DETAIL) {

					@Override
					public void onOver(MyJsonParser myJsonParser) {
						handlerSendMsg(1111, myJsonParser);
					}
				});
	}
}
