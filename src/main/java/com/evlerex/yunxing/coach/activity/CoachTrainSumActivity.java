/*
 * Shows a coach's training totals for a chosen date range, broken down into one row per student.
 * Two date fields open date pickers that set the start and end strings, and the select button
 * sends them to the server with the user id and school code. The reply is forwarded as code 1 to
 * handleMessage, which stores the summary bean and calls setAdapter to fill the total fields and
 * the per-student list. Tapping a row opens CoachTrainSumDetailActivity with that student's name
 * and id and the current range.
 */
package com.evlerex.yunxing.coach.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.util.Calendar;

/**
 * @类名 :CoachTrainSumActivity.java
 * @功能 :教练训练统计
 */
public class CoachTrainSumActivity extends BaseActivity {

    private TextView mStart_Tv, mEnd_Tv;

    private TextView mTime_Tv, mLength_Tv, mCount_Tv, mMoney_Tv;

    private ListView mTrain_Lv;

    private Button mSelect_Btn;

    private MyBaseAdapter mTrainAdapter;

    /**
     * Latest summary from the server. It stays null until a successful query, and both the list
     * adapter and the row click handler read it.
     */
    private CoachTrainSumBean mTrainSum;

    /**
     * The range strings sent by initData. They start at DateTools.getDate(), the same value put
     * into the date text views, and change only through the pickers.
     */
    private String mStartStr = DateTools.getDate();
    private String mEndStr = DateTools.getDate();

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser jsonParser = null;
        try {
            jsonParser = (MyJsonParser) msg.obj;
            if (jsonParser == null) {
                return;
            }
        } catch (Exception e) {
        }
        switch (msg.what) {
            // 培训统计
            case 1:
                if (jsonParser.getCode() == 1) {
                    try {
                        mTrainSum = (CoachTrainSumBean) jsonParser
                                .getmResultBean();
                        // A missing bean leaves the previous totals and list on screen.
                        if (mTrainSum != null) {
                            setAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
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
        setContentView(R.layout.activity_coach_train_sum);
        bannerContainer = (ViewGroup) findViewById(R.id.coach_train_banner);
        initBanner("YOUR_BANNER_POS_ID");
        initView("培训统计");
    }

    @Override
    protected void initView(String text) {
        super.initView(text);
        mLeft_Btn.setVisibility(View.VISIBLE);

        mStart_Tv = (TextView) findViewById(R.id.coach_train_sum_start_tv);
        mEnd_Tv = (TextView) findViewById(R.id.coach_train_sum_end_tv);
        mSelect_Btn = (Button) findViewById(R.id.coach_train_sum_select_btn);
        mStart_Tv.setOnClickListener(this);
        mEnd_Tv.setOnClickListener(this);
        mSelect_Btn.setOnClickListener(this);

        mTime_Tv = (TextView) findViewById(R.id.item_coach_train_sum_time_tv);
        mLength_Tv = (TextView) findViewById(R.id.item_coach_train_sum_length_tv);
        mCount_Tv = (TextView) findViewById(R.id.item_coach_train_sum_count_tv);
        mMoney_Tv = (TextView) findViewById(R.id.item_coach_train_sum_money_tv);
        mTrain_Lv = (ListView) findViewById(R.id.coach_train_sum_lv);

        mStart_Tv.setText(DateTools.getDate());
        mEnd_Tv.setText(DateTools.getDate());

        // The position indexes getTrainGroups() in the same order the adapter displays it, so each
        // row opens the matching student.
        mTrain_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CoachTrainSumActivity.this,
                        CoachTrainSumDetailActivity.class);
                intent.putExtra("name", mTrainSum.getTrainGroups().get(position)
                        .getTargetname());
                intent.putExtra("uid", mTrainSum.getTrainGroups().get(position)
                        .getTargetid());
                // The range passed to the detail screen is whatever mStartStr and mEndStr hold at
                // the moment of the tap.
                intent.putExtra("start", mStartStr);
                intent.putExtra("end", mEndStr);
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        // The time total is cast to int minutes and split into hours and minutes. Example: "135.7"
        // becomes 135, which shows as 2小时15分.
        int time = (int) StringUtils.StringToDouble(
                mTrainSum.getTraintimesum(), 0.0);
        mTime_Tv.setText(time / 60 + "小时" + time % 60 + "分");
        // The distance is cast to int and split into thousands and remainder. Example: 2450 shows
        // as 2KM450M.
        int mile = (int) StringUtils.StringToDouble(
                mTrainSum.getTrainmiles(), 0.0);
        mLength_Tv.setText(mile / 1000 + "KM" + mile % 1000 + "M");
        mCount_Tv.setText(StringUtils.StringToInt(
                mTrainSum.getTrainfrequencys(), 0) + "次");
        // The fee is concatenated as a double, so a value of 120 shows as 120.0元.
        mMoney_Tv.setText(StringUtils.StringToDouble(mTrainSum.getTrainfees(),
                0.0)
                + "元");
        // The adapter is created once. Because getCount and getView read the mTrainSum field, a
        // new bean from a later query shows through notifyDataSetChanged.
        if (mTrainAdapter == null) {
            mTrainAdapter = new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return mTrainSum.getTrainGroups().size();
                }

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.item_train_sum, null);
                    }
                    TextView time_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_sum_time_tv);
                    TextView length_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_sum_length_tv);
                    TextView count_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_sum_count_tv);
                    TextView money_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_sum_money_tv);
                    TextView name_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_sum_name_tv);
                    LinearLayout nameLl = (LinearLayout) view.findViewById(R.id.item_coach_train_sum_name_ll);
                    // The name row in the shared item_train_sum layout is made visible on every
                    // bind so each row shows its student's name.
                    nameLl.setVisibility(View.VISIBLE);
                    CoachTrainSumBean.TrainGroupByStu bean = mTrainSum
                            .getTrainGroups().get(position);
                    // Per-student values use the same minute, metre and fee formatting as the
                    // totals in setAdapter.
                    int time = (int) StringUtils.StringToDouble(
                            bean.getTraintime(), 0.0);
                    time_Tv.setText(time / 60 + "小时" + time % 60 + "分");
                    int length = (int) StringUtils.StringToDouble(
                            bean.getTrainmile(), 0.0);
                    length_Tv.setText(length / 1000 + "KM" + length % 1000 + "M");
                    count_Tv.setText(StringUtils.StringToInt(
                            bean.getTrainfrequency(), 0) + "次");
                    money_Tv.setText(StringUtils.StringToDouble(
                            bean.getTrainfee(), 0.0)
                            + "元");
                    name_Tv.setText(bean.getTargetname());
                    return view;
                }

            };
            mTrain_Lv.setAdapter(mTrainAdapter);
        } else {
            mTrainAdapter.notifyDataSetChanged();
        }
        // Runs after every update, whether the adapter was just created or only notified.
        ScreenUtil.setHeightListView(mTrain_Lv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coach_train_sum_start_tv:
                showStartDatePicker();
                break;
            case R.id.coach_train_sum_end_tv:
                showEndDatePicker();
                break;
            case R.id.coach_train_sum_select_btn:
                initData();
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id, school code and the current start and end strings under COACH_TRAIN_SUM,
     * and forwards the reply as code 1.
     */
    @Override
    protected void initData() {
        super.initData();
        GetMsgByNet.getInternetMsg(this, new String[]{
                        StaticUserManager.getUid(this),
                        StaticUserManager.getUser(this).getCoachApp().getSchoolcode(), mStartStr, mEndStr},
                getLoadingDialog(), new GetMsgAction(MyJsonParser.COACH_TRAIN_SUM) {

                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(1, jsonParser);
                    }
                });
    }

    /**
     * The picker always opens on today's date, not on the current selection.
     */
    private void showStartDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added, and month and day are padded to
                // two digits. Example: month index 2 and day 5 give "-03-05". The same string goes
                // into both the text view and mStartStr.
                mStart_Tv.setText(year + "-"
                        + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
                        : (monthOfYear + 1)) + "-"
                        + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth));
                mStartStr = year + "-"
                        + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
                        : (monthOfYear + 1)) + "-"
                        + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, d,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择开始日期");
        dialog.show();
    }

    /**
     * Works the same as showStartDatePicker but writes mEnd_Tv and mEndStr.
     */
    private void showEndDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mEnd_Tv.setText(year + "-"
                        + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
                        : (monthOfYear + 1)) + "-"
                        + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth));
                mEndStr = year + "-"
                        + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
                        : (monthOfYear + 1)) + "-"
                        + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, d,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择结束日期");
        dialog.show();
    }

}
