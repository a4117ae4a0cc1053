/*
 * Fetches the driving schools the current student has trained with and shows them in a list, with
 * a rating, enrolment count, address and an image for each. onCreate sets up the banner, image
 * loader and views, then initData sends a request with the user id and school code. The network
 * callback posts message 1 to handleMessage, which stores the result list and binds the adapter.
 * Tapping a row opens StudentSchoolCommentActivity for that school.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

public class StudentTrainedSchoolActivity extends BaseActivity {

	/**
	 * The shared list view; setAdapter binds rows to it, and the image callback searches it by
	 * tag.
	 */
	private ListView mList_Lv;
	
	/**
	 * Replaced on every successful response and read by the adapter and the click listener by
	 * position, so it must not be null once an adapter is set.
	 */
	private ArrayList<FoundSchoolBean> mSchoolList;
	
	@Override
	protected void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		MyJsonParser jsonParser = null;
		
		try {
			// msg.obj is cast to the parser; a null object ends handling here.
			jsonParser = (MyJsonParser) msg.obj;
			if (jsonParser == null) {
				return;
			}
		} catch (Exception e) {
		}
		
		switch (msg.what) {
		
		// Message 1 is the one posted by the onOver callback in initData.
		case 1:
			// A code of 1 means success; any other code shows the server message as a toast and
			// leaves the list unchanged.
			if(jsonParser.getCode() == 1){
				
				try{
					
					mSchoolList = (ArrayList<FoundSchoolBean>) jsonParser.getmResultBean();
					
					// A null result becomes an empty list, so an empty list view is shown and
					// getCount returns 0 instead of failing.
					if(mSchoolList == null){
						mSchoolList = new ArrayList<FoundSchoolBean>();
					}
					setAdapter();
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				showToast(jsonParser.getMsg());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before any findViewById, since the banner container and the list
		// view come from this layout.
		setContentView(R.layout.activity_list);
		bannerContainer = (ViewGroup)this.findViewById(R.id.student_exam_banner);
		initBanner("YOUR_BANNER_POS_ID");//加载广告
		// 获取图片
		mAsyncImageLoader = AsyncImageLoader.getInstance();
		// The image loader is set before initData starts the request, because every row's getView
		// calls it once data arrives.
		initView("已培训驾校");
		initData();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mList_Lv = (ListView) findViewById(R.id.list_lv);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The request parameters are the user id and the school code from the stored student
		// profile, in that order; the result comes back through onOver.
		GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getSchoolcode()}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_TRAINED_SCHOOL_LIST) {
			
			@Override
			public void onOver(MyJsonParser jsonParser) {
				
				// Posts the parser as message 1 so that it is handled in handleMessage rather than
				// directly inside this callback.
				handlerSendMsg(1, jsonParser);
			}
		});
		
	}
	
	/**
	 * Each call builds a new adapter over the current mSchoolList and attaches a new click
	 * listener.
	 */
	private void setAdapter(){
		
		mList_Lv.setAdapter(new MyBaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View view = convertView;
				
				// Row views are reused when the list passes one in; otherwise a new one is
				// inflated.
				if(view == null){
					view = LayoutInflater.from(StudentTrainedSchoolActivity.this).inflate(R.layout.item_foundschool, null);
				}
				
				TextView schoolName_Tv = (TextView) view.findViewById(R.id.school_name);
				RatingBar score_Rb = (RatingBar) view.findViewById(R.id.score);
				TextView schoolPrise_Tv = (TextView) view.findViewById(R.id.order_num);
				TextView schoolAddr_Tv = (TextView) view.findViewById(R.id.school_addr);
				TextView schoolOrder_Tv = (TextView) view.findViewById(R.id.school_order);
				// The order view in the shared row layout is hidden for this screen.
				schoolOrder_Tv.setVisibility(View.GONE);
				final ImageView imageView = (ImageView)view.findViewById(R.id.school_image);
				
				FoundSchoolBean mSchool = mSchoolList.get(position);
				
				schoolName_Tv.setText(mSchool.getSchoolname());
				// The level string is parsed as an int, with 0 used if it does not parse.
				score_Rb.setRating(StringUtils.StringToInt(mSchool.getLevel(), 0));
				schoolPrise_Tv.setText("(已有"+mSchool.getStudentnum()+"人报名)");
				schoolAddr_Tv.setText("地址"+mSchool.getAddress());
				
				// The row's image view is tagged with its image path, so the load callback can
				// find it by that tag later.
				imageView.setTag(mSchool.getImgpath());
				Drawable cachedImage = mAsyncImageLoader.loadDrawable(mSchool.getImgpath(), new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						
				           // Looks up the view by URL rather than holding the row's own view, so a
				           // reused row now showing another school does not get this image.
				           View imageViewByTag = mList_Lv.findViewWithTag(imageUrl);
				           if (imageViewByTag != null && imageDrawable != null) {
				        	   imageViewByTag.setBackgroundDrawable(imageDrawable);
				        	   MyLog.v("yunxing", "3");
				           }
					}
				});

				// No cached drawable means the image is still loading, so the placeholder is shown
				// until the callback sets it.
				if (cachedImage == null) {
			        MyLog.v("yunxing", "1");
					imageView.setBackgroundResource(R.drawable.temp_school_bg);
				}else{
			        MyLog.v("yunxing", "2");
					imageView.setBackgroundDrawable(cachedImage);
				}
				
				return view;
			}
			
			@Override
			public int getCount() {
				return mSchoolList.size();
			}
		});
		mList_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(StudentTrainedSchoolActivity.this, StudentSchoolCommentActivity.class);
				// The whole bean is passed as a Serializable extra.
				intent.putExtra("school", mSchoolList.get(position));
				startActivity(intent);
				
			}
		});
		
	}

}
