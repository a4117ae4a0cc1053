/*
 * Shows full-screen guide images in a ViewPager built in code, then opens the main screen through
 * IntentUtil.gotoMain, passing on the boolean "update" extra from the launching intent. Reaching
 * the last page schedules that navigation one second later. Swiping past the last page, which is
 * detected through the ViewPager's private edge-effect field, navigates at once. Back also
 * navigates.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.util.IntentUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity {
    /**
     * One page per drawable; its length also fixes which index counts as the last page.
     */
    private int[] drawables = {R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4
    };
    private ViewPager mMain_Vp;
    private PagerAdapter mAdapter;
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;
    private List<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMain_Vp = new ViewPager(this);
        mViews = new ArrayList<View>();
        // Each page is a plain View whose background is the image, sized to fill the pager.
        for (int i = 0; i < drawables.length; i++) {
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View mView = new View(this);
            mView.setLayoutParams(mParams);
            mView.setBackgroundResource(drawables[i]);
            mViews.add(mView);
        }

        // 通过反射取得 ViewPager 的边缘效果，用于判断是否在最后一页继续右滑
        try {
            // Reads ViewPager's private edge-effect fields by reflection; if they are absent, the
            // exception is caught and rightEdge stays null, which turns off the swipe-past exit in
            // onPageScrollStateChanged.
            Field left = mMain_Vp.getClass().getDeclaredField("mLeftEdge");
            Field right = mMain_Vp.getClass().getDeclaredField("mRightEdge");
            if (left != null && right != null) {
                left.setAccessible(true);
                right.setAccessible(true);
                leftEdge = (EdgeEffectCompat) left.get(mMain_Vp);
                rightEdge = (EdgeEffectCompat) right.get(mMain_Vp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return mViews.size();
            }



            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mViews.get(position));
                // The page view itself is returned as the key, so isViewFromObject can compare by
                // identity and destroyItem removes that same view.
                return mViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        mMain_Vp.setAdapter(mAdapter);
        mMain_Vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // With three drawables the last index is 2, and selecting it starts the 1000
                // delay.
                if (arg0 == drawables.length - 1) {
                    // the last page shows for a second before home opens
                    mMain_Vp.postDelayed(() -> {
                        // Skips navigation if the screen is already finishing through a swipe past
                        // the edge or Back, so the main screen is not opened twice.
                        if (!isFinishing()) {
                            IntentUtil.gotoMain(UserGuideActivity.this, getIntent().getBooleanExtra("update", false));
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // An unfinished right-edge effect means the user dragged past the last page, so
                // the guide ends at once instead of waiting for the delayed exit.
                if (rightEdge != null && !rightEdge.isFinished()) {
                    IntentUtil.gotoMain(UserGuideActivity.this, getIntent().getBooleanExtra("update", false));
                    finish();
                }
            }
        });
        setContentView(mMain_Vp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IntentUtil.gotoMain(this, getIntent().getBooleanExtra("update", false));
        finish();
    }
}
