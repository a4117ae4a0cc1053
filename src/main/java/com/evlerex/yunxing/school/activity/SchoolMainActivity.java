/*
 * Builds the school-management home screen: a banner strip at the bottom, an image pager with
 * indicator dots at the top, and a grid of feature tiles. onCreate sets the layout and then calls
 * initView, which runs setBottom, setTopViewPager and setMainGv in that order. Each of these looks
 * up its own views, so the layout must be set first. The pages and the dots are both built from
 * the ads array, so a pager position is also a dot index. Tile taps are routed by the tile's label
 * text to the matching screen.
 */
package com.evlerex.yunxing.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.coach.activity.CoachMainActivity;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class SchoolMainActivity extends BaseActivity {
	private MyGridView mMain_Mgv;// 显示所有的gv
	private LinearLayout mPagerContoller_ll;
	
	private RelativeLayout mTop_Rl;
	
	private View mBottom_Vw;
	
	private ViewPager mTop_Vp;
	
	private BaseAdapter mMainAdapter;
	private PagerAdapter mAdapter;
	
	/**
	 * These labels drive both the grid and the click routing in onItemClick, which compares these
	 * exact strings, so renaming a label means changing its branch too. The array must match
	 * mAllItemDrawables in length and order, because getView indexes both arrays by the same
	 * position.
	 */
	private String[] mAllItems = new String[] { "当日经营","月度统计", 
			"教练管理", "学员评价", "发布公告", 
			"车辆年审","交强险"};
	
	private int[] mAllItemDrawables = new int[] {R.drawable.school_main_drjy, R.drawable.school_main_ydtj,
			R.drawable.school_main_jlgl, R.drawable.school_main_xypj,R.drawable.school_main_fbgg,
			R.drawable.school_main_clns,R.drawable.school_main_jqx};
	
	private List<View> mTopVpList;// 顶部页面的list
	
	private List<ImageView> mVpControllList;// 小点集合

	private PopupWindow mPopWindow;

	private TextView mPerson_Tv;

	private View mPopParent;

	private View mPop_Vw;

	/**
	 * One pager page and one indicator dot are created for each entry, so the length of this array
	 * sets both counts.
	 */
	private int[] ads = {R.drawable.temp_main_top_vp_bg_01,R.drawable.temp_main_top_vp_bg_02,R.drawable.temp_main_top_vp_bg_03,R.drawable.temp_main_top_vp_bg_04};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView("驾校管理");
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);

		mRight_Btn.setVisibility(View.INVISIBLE);
		mLeft_Btn.setVisibility(View.VISIBLE);
		
		mPopParent = findViewById(R.id.main_top);
		
		/** 底色 **/
		setBottom();
		
		/** 顶部ViewPage **/
		setTopViewPager();
		
		/** GridView **/
		setMainGv();
	}
	
	/**
	 * 设置底色
	 */
	private void setBottom() {
		mBottom_Vw = findViewById(R.id.main_bottom_vw);
		ViewGroup.LayoutParams layoutParams = mBottom_Vw.getLayoutParams();
		// 按屏幕宽度固定高度
		int height = mScreenWidth * 72 / 477;
		// If the view has no params yet, new ones are made at full screen width. Otherwise only
		// the height changes and the width from the layout is kept.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(mScreenWidth, height);
		} else {
			layoutParams.height = height;
		}
		mBottom_Vw.setLayoutParams(layoutParams);
	}
	
	/**
	 * 主界面图标
	 */
	private void setMainGv() {
		mMain_Mgv = (MyGridView) findViewById(R.id.main_mgv);
		mMain_Mgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMainAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A recycled row is reused and a new one is inflated only when none is offered.
				// Both the icon and the label are set on every call, so a reused row never keeps
				// the previous position's content.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.main_item, null);
				}

				TextView tv = (TextView) convertView
						.findViewById(R.id.main_item_tv);
				ImageView itemIv = (ImageView) convertView
						.findViewById(R.id.main_item_image_iv);
				itemIv.setBackgroundResource(mAllItemDrawables[position]);
				tv.setText(mAllItems[position]);

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return mAllItems.length;
			}
		};
		mMain_Mgv.setAdapter(mMainAdapter);
		mMain_Mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only five labels have a branch. Taps on 车辆年审 and 交强险 start nothing, and 学员评价
				// opens this same activity again.
				if(mAllItems[position].equals("当日经营")){
					startActivity(new Intent(getApplicationContext(),SchoolDayBusinessActivity.class));
				}else if(mAllItems[position].equals("月度统计")){
					startActivity(new Intent(getApplicationContext(),SchoolMonthBusinessActivity.class));
				}else if(mAllItems[position].equals("教练管理")){
					startActivity(new Intent(getApplicationContext(),CoachMainActivity.class));
				}else if(mAllItems[position].equals("学员评价")){
					startActivity(new Intent(getApplicationContext(),SchoolMainActivity.class));
				}else if(mAllItems[position].equals("发布公告")){
					startActivity(new Intent(getApplicationContext(),SchoolNoticeActivity.class));
				}
			}
		});
	}
	
	/**
	 * 顶部图片ViewPage
	 */
	private void setTopViewPager() {
		mPagerContoller_ll = (LinearLayout)findViewById(R.id.main_top_page_ll);
		mTop_Rl = (RelativeLayout)findViewById(R.id.main_top_rl);
		mTop_Vp = (ViewPager)findViewById(R.id.main_top_vp);
		// The pager area keeps a 238:480 ratio to the screen width: 1080*238/480 = 535 px after
		// integer division. The new params replace whatever size the layout declared.
		int heightInPx = mScreenWidth * 238 / 480;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, heightInPx);
		mTop_Rl.setLayoutParams(params);
		
		mTopVpList = new ArrayList<>();
		for(int i = 0 ;i < ads.length;i++){
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View view = new View(this);
			view.setLayoutParams(params1);
			view.setBackgroundResource(ads[i]);
			// The loop index is copied into a final local so each anonymous listener keeps its own
			// iteration's value. The toast shows that 0-based position.
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("点击了第"+index+"个");
				}
			});
			mTopVpList.add(view);
		}
		
		mVpControllList = new ArrayList<ImageView>();
		for (int i = 0; i < ads.length; i++) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ScreenUtil.dip2px(this, 10),
					ScreenUtil.dip2px(this, 8));
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			// Each dot is 10 by 8 dp. Only the first starts selected, matching the pager's initial
			// page 0.
			iv.setImageResource(i == 0 ? R.drawable.page_selected_bg : R.drawable.page_default_bg);
			mPagerContoller_ll.addView(iv);
			mVpControllList.add(iv);
		}
		
		// viewpage相关设置
		mAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mTopVpList.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container)
						.removeView(mTopVpList.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mTopVpList
						.get(position));
				return mTopVpList.get(position);
			}
		};
		mTop_Vp.setAdapter(mAdapter);
		mTop_Vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					// Every dot is reset on each selection, so only the dot at the new position
					// shows as selected. Moving to page 2 of 4, for example, leaves dots 0, 1 and
					// 3 in the default state.
					for (int i = 0; i < mVpControllList.size(); i++) {
						mVpControllList
								.get(i)
								.setImageResource(
										i == position ? R.drawable.page_selected_bg
												: R.drawable.page_default_bg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the left title button is handled here, and it closes the home screen. Other ids are
		// handled by the base class alone.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
