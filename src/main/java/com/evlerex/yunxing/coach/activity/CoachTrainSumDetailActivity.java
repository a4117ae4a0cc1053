/*
 * Shows one student's training records for a coach over a date range, one list row per record.
 * onCreate reads the range, student id and name from the Intent, builds the view, then starts the
 * request through GetMsgByNet with the COACH_TRAIN_SUM_DETAIL parse type. The parsed result comes
 * back into handleMessage, which stores the list in groups and sets an adapter over it.
 */
package com.evlerex.yunxing.coach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.CoachTrainSumBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

/**
 * 教练 学员培训汇总统计
 */
public class CoachTrainSumDetailActivity extends BaseActivity {

    private String mStartStr;

    private String mEndStr;

    private String mUidStr;

    private String mUserNameStr;

    private ListView mList_Lv;

    /**
     * Set only from a successful response. The adapter reads this field on every getCount and
     * getView call.
     */
    private ArrayList<CoachTrainSumBean.TrainGroupByStu> groups;

    /**
     * Returns early when msg.obj is null. Code 1 is the only success code; any other code shows
     * the server message as a toast.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser mParser = null;
        try {
            mParser = (MyJsonParser) msg.obj;
            if (mParser == null) {
                return;
            }
        } catch (Exception e) {
        }
        if (msg.what == 1) {
            if (mParser.getCode() == 1) {
                try {
                    // Unchecked cast of the parser's result. A ClassCastException is caught and
                    // printed, and the list is left unchanged.
                    groups = (ArrayList<CoachTrainSumBean.TrainGroupByStu>) mParser.getmResultBean();
                    if (groups != null) setAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast(mParser.getMsg());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        mStartStr = intent.getStringExtra("start");
        mEndStr = intent.getStringExtra("end");
        mUserNameStr = intent.getStringExtra("name");
        mUidStr = intent.getStringExtra("uid");
        // initView runs before initData so that mList_Lv is bound before any response can call
        // setAdapter.
        initView(mUserNameStr + "的培训");
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        /*
         *   uid - 当前登录用户id schoolcode - 驾校代码
         *   starttime - 开始时间 endtime - 结束时间 studentuid - 学员id
         */
        GetMsgByNet.getInternetMsg(CoachTrainSumDetailActivity.this, new String[]{StaticUserManager.getUid(CoachTrainSumDetailActivity.this),
                StaticUserManager.getUser(CoachTrainSumDetailActivity.this).getCoachApp().getSchoolcode(), mStartStr, mEndStr, mUidStr}, getLoadingDialog(), new GetMsgAction(MyJsonParser.COACH_TRAIN_SUM_DETAIL) {
            @Override
            public void onOver(MyJsonParser parser) {
                // onOver is called on the worker thread. The parser is passed on with what code 1,
                // the code that handleMessage checks for.
                handlerSendMsg(1, parser);

            }
        });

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


    /**
     * Each call installs a new adapter over the current groups list.
     */
    private void setAdapter() {
        mList_Lv.setAdapter(new MyBaseAdapter() {
            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflates only when there is no recycled row, and reuses convertView
                    // otherwise.
                    convertView = LayoutInflater.from(CoachTrainSumDetailActivity.this.getApplicationContext()).inflate(R.layout.item_train_sum_detail, null);
                }
                TextView time_tv = (TextView) convertView.findViewById(R.id.item_coach_train_sum_detail_time_tv);
                TextView length_tv = (TextView) convertView.findViewById(R.id.item_coach_train_sum_detail_length_tv);
                TextView money_tv = (TextView) convertView.findViewById(R.id.item_coach_train_sum_detail_money_tv);
                CoachTrainSumBean.TrainGroupByStu mBean = groups.get(position);
                time_tv.setText(mBean.getTraintime());
                // The distance string is converted to a double, defaulting to 0.0, then truncated
                // to int metres. For example, 12345.6 becomes 12345, shown as 12KM345M.
                int mTrainLength = (int) StringUtils.StringToDouble(mBean.getTrainmile(), 0.0);
                length_tv.setText(mTrainLength / 1000 + "KM" + mTrainLength % 1000 + "M");
                // An empty fee shows as blank rather than as a bare 元 sign.
                money_tv.setText(StringUtils.isNotEmpty(mBean.getTrainfee()) ? mBean.getTrainfee() + "元" : "");
                return convertView;
            }
        });

    }

}
