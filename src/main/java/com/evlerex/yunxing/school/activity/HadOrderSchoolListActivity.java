/*
 * Shows the schools the current user has already signed up for. initData sends the user's uid as a
 * GUIDE_HAD_SIGN_UP request with the loading dialog, and onOver posts the reply through
 * handlerSendMsg. handleMessage picks it up by REQUEST_HADSIGNUP, stores the list, and builds or
 * refreshes the adapter. The adapter reads mSchoolList on every call, so replacing the field is
 * enough for a refresh.
 */
package com.evlerex.yunxing.school.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.HadSignSchoolBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 已报名驾校列表
 *
 */
public class HadOrderSchoolListActivity extends BaseActivity {

    /**
     * The what value that ties the reply posted in initData to its case in handleMessage; both
     * uses must stay the same constant.
     */
    private static final int REQUEST_HADSIGNUP = 104;

    private ListView mListView_lv;
    private BaseAdapter mAdapter;
    /**
     * Stays null until the first successful reply; the adapter is created only after this is set,
     * so getCount never sees null.
     */
    private List<HadSignSchoolBean> mSchoolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initView must run before initData, since it looks up the ListView that setAdapter later
        // fills.
        initView("已报名列表");
        initData();
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        mListView_lv = (ListView) findViewById(R.id.list_lv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_btn) finish();
    }

    @Override
    protected void initData() {
        GetMsgByNet.getInternetMsg(this,
                new String[]{StaticUserManager.getUser(this).getUid()},
                getLoadingDialog(), new GetMsgAction(MyJsonParser.GUIDE_HAD_SIGN_UP) {
            @Override
            public void onOver(MyJsonParser msg) {
                handlerSendMsg(REQUEST_HADSIGNUP, msg);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case REQUEST_HADSIGNUP:
                try {
                    MyJsonParser result = (MyJsonParser) msg.obj;
                    // Only a reply with code 1 changes the list; a null reply or any other code
                    // leaves the screen as it was, and any exception thrown while casting or
                    // building the adapter is swallowed.
                    if (result != null && result.getCode() == 1) {
                        mSchoolList = (List<HadSignSchoolBean>) result.getmResultBean();
                        // A successful reply without a list still gets an empty list, so the
                        // adapter shows zero rows instead of failing in getCount.
                        if (mSchoolList == null) mSchoolList = new ArrayList<>();
                        setAdapter();
                    }

                } catch (Exception e) {
                }
                break;
        }
    }

    private void setAdapter() {
        // The first reply creates and attaches the adapter; later replies only notify it, relying
        // on the field reassignment above.
        if (mAdapter == null) {
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mSchoolList.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused as is; the four TextViews are looked up again and
                    // all overwritten, so no stale text survives.
                    if (convertView == null)
                        convertView = LayoutInflater.from(HadOrderSchoolListActivity.this).
                                inflate(R.layout.item_myschool, null);

                    TextView mTime_Tv = (TextView) convertView.findViewById(R.id.item_myschool_time_tv);
                    TextView mName_Tv = (TextView) convertView.findViewById(R.id.item_myschool_name_tv);
                    TextView mType_Tv = (TextView) convertView.findViewById(R.id.item_myschool_type_tv);
                    TextView mTel_Tv = (TextView) convertView.findViewById(R.id.item_myschool_tel_tv);

                    // Each row shows registration date, school name, licence and phone.
                    HadSignSchoolBean school = mSchoolList.get(position);
                    mTime_Tv.setText(school.getRegdate());
                    mName_Tv.setText(school.getSchoolname());
                    mType_Tv.setText(school.getLicence());
                    mTel_Tv.setText(school.getPhone());

                    return convertView;
                }
            };
            mListView_lv.setAdapter(mAdapter);
        }
        else mAdapter.notifyDataSetChanged();
    }
}
