/*
 * Shows one day's business figures for a school: new students, student counts for four classes,
 * fee income, fee spending and their difference. initData folds the maps in mData into the fields
 * declared near the end, which start at zero. reInitView then writes those fields into the
 * TextViews.
 */
package com.evlerex.yunxing.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolDayBusinessActivity extends BaseActivity{

    private TextView mAddStudent_Tv;

    private TextView mOneClassNum_Tv;
    private TextView mTwoClassNum_Tv;
    private TextView mThreeClassNum_Tv;
    private TextView mFourClassNum_Tv;

    private TextView mFeeIn_Tv;
    private TextView mFeeOut_Tv;
    private TextView mFeeResult_Tv;

    private ArrayList<HashMap<String, String>> mData;

    public SchoolDayBusinessActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_day_business);
        initView("当日经营");
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);

        mAddStudent_Tv = (TextView) findViewById(R.id.school_day_business_new_student_tv);

        mOneClassNum_Tv = (TextView) findViewById(R.id.school_day_business_one_tv);
        mTwoClassNum_Tv = (TextView) findViewById(R.id.school_day_business_two_tv);
        mThreeClassNum_Tv = (TextView) findViewById(R.id.school_day_business_three_tv);
        mFourClassNum_Tv = (TextView) findViewById(R.id.school_day_business_four_tv);

        mFeeIn_Tv = (TextView) findViewById(R.id.school_day_business_fee_in_tv);
        mFeeOut_Tv = (TextView) findViewById(R.id.school_day_business_fee_out_tv);
        mFeeResult_Tv = (TextView) findViewById(R.id.school_day_business_fee_result_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        MyLog.v("kchao", "jieguofanhui00001");
        for(HashMap<String, String> map : mData){
            int num = 0;
            try {
                // Classes 1 to 4 map to slots 0 to 3; a missing or unparsable class makes parseInt
                // return 0, giving -1, which the next line clamps to slot 0.
                num = parseInt(map.get("class")) - 1;
            } catch (Exception e) {

            }
            if(num<0) num = 0;
            // Each map fills only its own class slot, but the new-student count and both fees are
            // overwritten, so the last map wins; maps with fee_in 100 then 250 leave mFeeIn at
            // 250.
            stuNums[num] = parseInt(map.get("students"));
            mAddStu = parseInt(map.get("newstudent"));

            mFeeIn = parseFloat(map.get("fee_in"));
            mFeeOut = parseFloat(map.get("fee_out"));
        }
        reInitView();
    }

    private void reInitView() {
        mAddStudent_Tv.setText(mAddStu + "");
        mOneClassNum_Tv.setText(stuNums[0] + "");
        mTwoClassNum_Tv.setText(stuNums[1] + "");
        mThreeClassNum_Tv.setText(stuNums[2] + "");
        mFourClassNum_Tv.setText(stuNums[3] + "");
        mFeeIn_Tv.setText(mFeeIn+"");
        mFeeOut_Tv.setText(mFeeOut+"");
        // The result is computed at display time; income 1200.5 and spending 300.0 show 900.5.
        mFeeResult_Tv.setText((mFeeIn - mFeeOut)+"");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.left_btn) finish();
    }

    private float mFeeIn = 0;
    private float mFeeOut = 0;
    /**
     * One slot per class, indexed by class number minus one.
     */
    private int[] stuNums = {0, 0, 0, 0};
    private int mAddStu = 0;

    /**
     * Returns 0 for null or malformed text, since Float.valueOf throws on both and the exception
     * is swallowed.
     */
    private float parseFloat(String s){
        float ret = 0;
        try {
            ret = Float.valueOf(s);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Falls back to 0 the same way for null or malformed text; a decimal such as "3.5" also
     * becomes 0.
     */
    private int parseInt(String s){
        int ret = 0;
        try {
            ret = Integer.valueOf(s);
        } catch (Exception e) {

        }
        return ret;
    }

}
