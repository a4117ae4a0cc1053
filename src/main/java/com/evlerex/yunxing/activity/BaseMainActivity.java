/*
 * Builds a home screen with a top ad carousel, a row of page-indicator dots under it, a grid of
 * entries and a bottom strip, each sized from the screen width. initView wires the three parts.
 * The carousel reads StaticPool.mAdsList directly, so refresh has to rebuild the dots whenever
 * that list changes. onResume starts a Timer that posts message 777 every five seconds, and
 * handleMessage then moves the carousel one item forward, wrapping to the start, unless a finger
 * is on it, which the touch listener records in isTouching. onStop cancels the timer. Subclasses
 * supply mAllItems and mAllItemDrawables, which must be non-null before the grid adapter is first
 * asked for its count.
 */
package com.evlerex.yunxing.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.bean.TopAds;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.view.MyGallery;
import com.evlerex.yunxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MyGridView       mMain_Mgv;
    private BaseAdapter mMainAdapter;
    /**
     * Grid labels, index-matched with mAllItemDrawables: getView reads both arrays at the same
     * position, and getCount uses this array's length, so the drawables array must be at least
     * this long.
     */
    protected String[] mAllItems;
    protected int[]    mAllItemDrawables;
    private   MyGallery mTop_Mgy;
    private BaseAdapter mTopAdater;
    private RelativeLayout mTop_Rl;
    private LinearLayout mPagerContoller_ll;
    /**
     * One dot per ad, in ad order; onItemSelected highlights the dot whose index equals the
     * selected carousel position, so its size must track StaticPool.mAdsList.
     */
    private List<ImageView> mVpControllList;
    private View  mBottom_Vw;
    /**
     * True between ACTION_DOWN and ACTION_UP on the carousel; while it is true, each auto-scroll
     * tick is dropped.
     */
    private boolean isTouching = false;
    /**
     * Recreated in each onResume because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer topTimer = null;

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            MyJsonParser jp = (MyJsonParser) message.obj;
        } catch (Exception e) {

        }

        switch (message.what) {
            // Posted by the timer task scheduled in onResume.
            case 777:
                int temp = mTop_Mgy.getSelectedItemPosition();
                // Next position with wrap-around: with four ads, position 3 becomes 0 and position
                // 1 becomes 2.
                if (temp == StaticPool.mAdsList.size() - 1) {
                    temp = 0;
                } else {
                    temp++;
                }
                // The target is computed first but applied only when no finger is down; a skipped
                // tick is not retried, and the carousel moves again on the next tick five seconds
                // later.
                if (isTouching) {
                    MyLog.v("yunxing", "touchingbugundong" + isTouching);
                    return;
                } else {
                    MyLog.v("yunxing", "touchinggundong" + isTouching);
                    mTop_Mgy.setSelection(temp);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         /* init bannerView Start */
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerParent);
        initBanner("YOUR_BANNER_AD_ID");
        /* End */

    }

    @Override
    protected void initView(String title) {
        // Each helper looks up its own views by id, so this has to run after the content view is
        // set.
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        setBottom();
        setTopViewPager();
        setMainGv();
    }

    @Override
    protected void refresh() {
        super.refresh();
        try {
            mTopAdater.notifyDataSetChanged();

            mVpControllList = new ArrayList<ImageView>();
            mPagerContoller_ll.removeAllViews();
            for (int a = 0; a < StaticPool.mAdsList.size(); a++) {
                // Each dot is 10 dp wide and 8 dp tall, converted to pixels for this screen.
                ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8));
                ImageView img = new ImageView(this);
                img.setLayoutParams(para);
                img.setScaleType(ImageView.ScaleType.CENTER);
                img.setImageResource(a == 0 ? R.drawable.page_selected_bg : R.drawable.page_default_bg);
                mPagerContoller_ll.addView(img);
                mVpControllList.add(img);
            }
        } catch (Exception e) {

        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setMainGv() {
        mMain_Mgv = (MyGridView) findViewById(R.id.main_mgv);
        // A ColorDrawable with color 0 is fully transparent, so pressed grid cells show no
        // highlight.
        mMain_Mgv.setSelector(new ColorDrawable(0));
        mMainAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is; inflation happens only for a new one, and text
                // and image are reset below either way.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.main_item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.main_item_tv);
                ImageView iv = (ImageView) convertView.findViewById(R.id.main_item_image_iv);
                // The icon goes in as the background, not the image source, so it stretches to the
                // view's size.
                iv.setBackgroundResource(mAllItemDrawables[position]);
                tv.setText(mAllItems[position]);
                return convertView;
            }

            @Override
            public int getCount() {
                return mAllItems.length;
            }

            @Override
            public Object getItem(int position) {
                // No item object is exposed; click handling works from the position alone.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mMain_Mgv.setAdapter(mMainAdapter);
        mMain_Mgv.setOnItemClickListener(this);
    }

    /**
     * 顶部广告栏图片未加载时的默认背景
     */
    private int[] ads = new int[]{
            R.drawable.temp_main_top_vp_bg_01,
            R.drawable.temp_main_top_vp_bg_02,
            R.drawable.temp_main_top_vp_bg_03,
            R.drawable.temp_main_top_vp_bg_04
    };

    private void setTopViewPager() {
        mTop_Mgy = (MyGallery) findViewById(R.id.main_top_gy);
        mPagerContoller_ll = (LinearLayout) findViewById(R.id.main_top_page_ll);
        mTop_Rl = (RelativeLayout) findViewById(R.id.main_top_rl);

        // Keeps the 960:511 ratio of the banner artwork; for a 1080 px wide screen, 1080 * 511 /
        // 960 = 574 after integer division.
        final int height = mScreenWidth * 511 / 960;  //以960*511的模拟图尺寸布局

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, height);
        mTop_Rl.setLayoutParams(params);

        // Same dot construction as in refresh, run once at setup.
        mVpControllList = new ArrayList<ImageView>();
        for (int a = 0; a < StaticPool.mAdsList.size(); a++) {
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8));
            ImageView img = new ImageView(this);
            img.setLayoutParams(para);
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setImageResource(a == 0 ? R.drawable.page_selected_bg : R.drawable.page_default_bg);
            mPagerContoller_ll.addView(img);
            mVpControllList.add(img);
        }
        mTopAdater = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the shared list, so the carousel follows it after
                // notifyDataSetChanged.
                return StaticPool.mAdsList.size();
            }



            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                // Every item reports id 0; listeners here use only the position.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A freshly built ImageView has no layout params, so the null branch below is the
                // one that sizes it to full width by the banner height.
                if (convertView == null) {
                    convertView = new ImageView(BaseMainActivity.this);
                    Gallery.LayoutParams lps = (Gallery.LayoutParams) convertView.getLayoutParams();
                    if (lps == null) {
                        convertView.setLayoutParams(new Gallery.LayoutParams(mScreenWidth, height));
                    } else {
                        lps.width = mScreenWidth;
                        lps.height = height;
                    }
                }
                TopAds ta = StaticPool.mAdsList.get(position);
                String tempurl = ta.getImageurl_960();
                if (StringUtils.isNotEmpty(tempurl)) {
                    // Tagging the view with its URL lets the load callback find it later with
                    // findViewWithTag; if the view has been reused for another ad by then, its tag
                    // has changed and the late image is not put on the wrong item.
                    convertView.setTag(tempurl);
                    Drawable cachedImage = mAsyncImageLoader.loadDrawable(tempurl, new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            View imageViewByTag = mTop_Mgy.findViewWithTag(imageUrl);
                            if (imageViewByTag != null && imageDrawable != null) {
                                imageViewByTag.setBackgroundDrawable(imageDrawable);
                            }
                        }
                    });
                    // Until the download finishes, a bundled placeholder picked by position (the
                    // four repeat) is shown. The callback above then replaces it.
                    if (cachedImage == null) {
                        convertView.setBackgroundResource(ads[position % ads.length]);
                    } else {
                        convertView.setBackgroundDrawable(cachedImage);
                    }
                } else {
                    // An ad without an image URL uses its own bundled resource instead.
                    convertView.setBackgroundResource(ta.getResId());
                }
                return convertView;
            }
        };
        mTop_Mgy.setAdapter(mTopAdater);
        // Keeps the dots in step with the carousel, both for swipes and for the timer's
        // setSelection.
        mTop_Mgy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int a = 0; a < mVpControllList.size(); a++) {
                        // Selecting position 2 lights the third dot and resets all the others.
                        mVpControllList.get(a).setImageResource(a == position ? R.drawable.page_selected_bg : R.drawable.page_default_bg);
                    }
                } catch (Exception e) {

                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTop_Mgy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        MyLog.v("yunxing", "touchingdown" + isTouching);
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouching = false;
                        MyLog.v("yunxing", "touchingup" + isTouching);
                        break;
                }
                // Returning false leaves the event unconsumed, so the Gallery still scrolls and
                // handles clicks.
                return false;
            }
        });
        mTop_Mgy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TopAds ta = StaticPool.mAdsList.get(position);
                    // The web page opens only when the ad has a non-empty link; other ads do
                    // nothing on tap.
                    if (StringUtils.isNotEmpty(ta.getWeburl()))
                        IntentUtil.gotoWebViewActivity(BaseMainActivity.this, ta.getWeburl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setBottom() {
        mBottom_Vw = findViewById(R.id.main_bottom_vw);
        ViewGroup.LayoutParams params = mBottom_Vw.getLayoutParams();
        // The bottom strip keeps a 477:72 width-to-height ratio: on a 1080 px screen, 1080 * 72 /
        // 477 = 163.
        int temp = mScreenWidth * 72 / 477;
        if (params == null) {
            params = new ViewGroup.LayoutParams(mScreenWidth, temp);
        } else {
            params.height = temp;
        }
        mBottom_Vw.setLayoutParams(params);
    }

    //开启轮询
    @Override
    public void onResume() {
        // Any timer still running is cancelled first, so repeated resumes never leave two timers
        // both advancing the carousel.
        super.onResume();
        //开启轮询,每隔5秒滑动一次
        if (topTimer != null) {
            try {
                topTimer.cancel();
            } catch (Exception e) {
            }
        }
        topTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handlerSendMsg(777, null);
            }
        };
        // First tick after one second, then every five seconds; the task only posts a message, and
        // the carousel change happens in handleMessage.
        topTimer.schedule(task, 1000, 5000);
    }

    @Override
    protected void onStop() {
        // Stopping the timer here means the carousel does not auto-scroll while the screen is
        // hidden; onResume starts a fresh timer.
        super.onStop();
        //关闭轮询
        if (topTimer != null) {
            try {
                topTimer.cancel();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
