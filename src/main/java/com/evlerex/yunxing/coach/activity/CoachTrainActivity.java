/*
 * Shows a coach's training orders in two pull-to-refresh lists, pending orders and training
 * history. A radio group toggles between them so only one is visible at a time. Each list loads on
 * demand: setShow fetches a list the first time it is shown, pull down resets that list's page
 * counter to 1, and pull up advances it. Each network reply arrives in a GetMsgAction.onOver and
 * is forwarded with handlerSendMsg under the code that handleMessage switches on. handleMessage
 * then appends the parsed orders to the matching data list and builds or refreshes its adapter.
 * Row buttons cancel a pending order or sign a history entry, and the tapped row index is kept so
 * the reply can update that row.
 */
package com.evlerex.yunxing.coach.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.TrainOrder;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

/**
 * @功能 :教练培训工作（待培训与培训历史）
 */
public class CoachTrainActivity extends BaseActivity {

    /**
     * Switches between the two lists; its listener in initView maps each radio button id to
     * setShow.
     */
    private RadioGroup mTrain_Rg;
    private PullToRefreshListView mWaiting_Plv;
    private PullToRefreshListView mHistory_Plv;

    /**
     * Both adapters stay null until the first successful reply for their list, and setShow uses
     * that null to decide whether a list still needs its first load.
     */
    private MyBaseAdapter mWaitingAdapter;
    private MyBaseAdapter mHistoryAdapter;


    // 	待培训的数据集合
    private ArrayList<TrainOrder> mLeftDatas = null;
    // 	培训历史的数据集合
    private ArrayList<TrainOrder> mRightDatas = null;

    //	所显示的页数
    private int mWaitpage = 1;
    /**
     * Page number sent with the history request. When it is 1, the reply replaces mRightDatas
     * instead of being appended.
     */
    private int mHistoryPage = 1;

    /**
     * Starts false so that onCreate's setShow(true) gets past the equality guard in setShow and
     * triggers the first load of pending orders.
     */
    private boolean mShowWait = false;
    /**
     * Row of mLeftDatas whose cancel request is in flight, set by cancleOrder and read when the
     * code 3 reply arrives; -1 until a cancel button is tapped.
     */
    private int mNowIndexLeft = -1;
    /**
     * Row of mRightDatas whose signature request is in flight, set by upSignature and read when
     * the COACH_TRAIN_SIGNATURE reply arrives.
     */
    private int mNowIndexRight = -1;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both lists' refresh indicators are stopped before the result is examined, whatever the
        // message code, so a failed or empty reply still ends the pull gesture.
        if (mWaiting_Plv != null) {
            if (mWaiting_Plv.isRefreshing()) {
                mWaiting_Plv.onRefreshComplete();
            }
        }
        if (mHistory_Plv != null) {
            if (mHistory_Plv.isRefreshing()) {
                mHistory_Plv.onRefreshComplete();
            }
        }
        MyJsonParser jsonParser = null;
        try {
            jsonParser = (MyJsonParser) msg.obj;
            // A message without a parser object ends handling here, after the spinners have
            // already been stopped.
            if (jsonParser == null) {
                return;
            }
        } catch (Exception e) {
        }
        switch (msg.what) {
            // 待培训订单
            case 1:
                ArrayList<TrainOrder> mList = null;
                // A code of 1 means success. Any other code only shows the server's message, and
                // the data list is left as it was.
                if (jsonParser.getCode() == 1) {
                    try {
                        // Page 1 starts a new list, so a pull-down refresh drops the earlier
                        // pages; later pages are appended. Example: after pages 1 and 2 of 10 rows
                        // each, the list holds 20 rows; a pull down sets the page to 1, and the
                        // reply leaves only its own rows.
                        if (mWaitpage == 1) {
                            mLeftDatas = new ArrayList<>();
                        }
                        mList = (ArrayList<TrainOrder>) jsonParser
                                .getmResultBean();
                        // A missing result counts as an empty page, so addAll and the adapter
                        // refresh still run and page 1 clears the list.
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        mLeftDatas.addAll(mList);
                        initWaitingAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(jsonParser.getMsg());
                }
                break;
            //	历史订单
            case 2:
                ArrayList<TrainOrder> mList2 = null;
                if (jsonParser.getCode() == 1) {
                    try {
                        // Same page rule as the pending list: page 1 replaces mRightDatas, and
                        // later pages append to it.
                        if (mHistoryPage == 1) {
                            mRightDatas = new ArrayList<>();
                        }
                        mList2 = (ArrayList<TrainOrder>) jsonParser
                                .getmResultBean();
                        if (mList2 == null) {
                            mList2 = new ArrayList<>();
                        }

                        mRightDatas.addAll(mList2);
                        initHistoryAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(jsonParser.getMsg());
                }
                break;
            //	取消订单
            case 3:
                if (jsonParser.getCode() == 1) {
                    // Removes the row recorded by cancleOrder when the request was sent, then
                    // redraws. On failure no message is shown for this code.
                    mLeftDatas.remove(mNowIndexLeft);
                    initWaitingAdapter();
                }
                break;
            //	电子签名
            case MyJsonParser.COACH_TRAIN_SIGNATURE:
                if (jsonParser.getCode() == 1) {
                    showToast("签名成功");
                    // Marks the row signed locally so the history adapter hides its signature
                    // button without fetching the history again.
                    mRightDatas.get(mNowIndexRight).setCoachSignFlag("1");
                    initHistoryAdapter();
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
        setContentView(R.layout.activity_order_history);

        bannerContainer = (ViewGroup) this
                .findViewById(R.id.order_history_banner);
        initBanner("YOUR_BANNER_POS_ID");
        initView("培训工作");

        // Shows the pending list first; because mShowWait starts false, this call goes through and
        // requests page 1.
        setShow(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(String text) {
        super.initView(text);
        // The back button is shown; onClick finishes the activity when it is tapped.
        mLeft_Btn.setVisibility(View.VISIBLE);

        mTrain_Rg = (RadioGroup) findViewById(R.id.order_history_top_rg);
        mWaiting_Plv = (PullToRefreshListView) findViewById(R.id.train_waiting_plv);
        mWaiting_Plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes handleMessage replace the pending list with the fresh
                // reply.
                mWaitpage = 1;
                initLeft();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the request is sent, and the reply for the new
                // page is appended to the existing rows.
                mWaitpage = mWaitpage + 1;
                initLeft();
            }
        });
        mHistory_Plv = (PullToRefreshListView) findViewById(R.id.train_history_plv);
        mHistory_Plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The same page reset applies to the history list through initRight.
                mHistoryPage = 1;
                initRight();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHistoryPage = mHistoryPage + 1;
                initRight();
            }
        });
        mTrain_Rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.order_train_history_rb:
                                setShow(false);
                                break;
                            case R.id.order_waiting_train_rb:
                                setShow(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Does nothing if the requested list is already showing. Otherwise it swaps visibility and
     * loads the list only if its adapter was never created, so switching back and forth does not
     * refetch.
     */
    private void setShow(boolean showWait) {
        if (mShowWait == showWait) {
            return;
        }
        mShowWait = showWait;
        if (mShowWait) {
            mWaiting_Plv.setVisibility(View.VISIBLE);
            mHistory_Plv.setVisibility(View.GONE);
            if (mWaitingAdapter == null)
                initLeft();
        } else {
            mWaiting_Plv.setVisibility(View.GONE);
            mHistory_Plv.setVisibility(View.VISIBLE);
            if (mHistoryAdapter == null)
                initRight();
        }
    }

    private void initLeft() {
        // getInternetMsg receives the user id, school code and page number as strings, and the
        // reply is forwarded as code 1. Its boolean result is kept so the spinner can be stopped
        // below when no request went out.
        boolean realNet = GetMsgByNet.getInternetMsg(this, new String[]{
                StaticUserManager.getUid(this),
                StaticUserManager.getUser(this).getCoachApp().getSchoolcode(), mWaitpage + ""}, getLoadingDialog(),
                new GetMsgAction(MyJsonParser.COACH_GET_WAIT_ORDER) {

                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(1, jsonParser);
                    }
                });
        // 未发出请求时结束刷新状态
        if (!realNet) {
            if (mWaiting_Plv != null) {
                if (mWaiting_Plv.isRefreshing()) {
                    mWaiting_Plv.onRefreshComplete();
                }
            }
        }
    }

    private void initRight() {
        // Same request shape as initLeft but for the history action, with mHistoryPage as the page
        // and the reply forwarded as code 2.
        boolean realNet = GetMsgByNet.getInternetMsg(this, new String[]{
                StaticUserManager.getUid(this),
                StaticUserManager.getUser(this).getCoachApp().getSchoolcode(), mHistoryPage + ""}, getLoadingDialog(),
                new GetMsgAction(MyJsonParser.COACH_GET_TRAIN_HISTORY) {

                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(2, jsonParser);
                    }
                });
        // 未发出请求时结束刷新状态
        if (!realNet) {
            if (mHistory_Plv != null) {
                if (mHistory_Plv.isRefreshing()) {
                    mHistory_Plv.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Creates the adapter once and attaches it. Its getCount and getView read the mLeftDatas field
     * on every call, so the new list that page 1 assigns is picked up by notifyDataSetChanged
     * alone.
     */
    private void initWaitingAdapter() {
        if (mWaitingAdapter == null) {
            mWaitingAdapter = new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return mLeftDatas.size();
                }

                @Override
                public View getView(final int position, View convertView,
                                    ViewGroup parent) {
                    View view = convertView;
                    // Recycled row views are reused, and a row is inflated only when none is
                    // offered.
                    if (view == null) {
                        view = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.item_coach_train, null);
                    }
                    TextView time_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_time_tv);
                    TextView name_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_name_tv);
                    TextView mobile_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_mobile_tv);
                    TextView subject_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_subject_tv);
                    TextView payStatus_Tv = (TextView) view.findViewById(R.id.item_coach_pay_status_tv);
                    Button action_Btn = (Button) view
                            .findViewById(R.id.item_coach_train_action_btn);
                    TrainOrder mTempData = mLeftDatas.get(position);
                    // The time text is built as date followed by "(start--end)" in parentheses.
                    time_Tv.setText(mTempData.getDate() + "(" + mTempData.getStarttime() + "--"
                            + mTempData.getEndtime() + ")");
                    name_Tv.setText(mTempData.getStudentname());
                    mobile_Tv.setText(mTempData.getStudentmobile());
                    subject_Tv.setText(StaticPool.getSubject(mTempData
                            .getSubject()));

                    // The cancel button appears only when the order's cancel flag is "1". The
                    // listener is set again on each bind, so a recycled view cancels the position
                    // it currently shows.
                    if (mTempData.getCancleable().equals("1")) {
                        action_Btn.setVisibility(View.VISIBLE);
                        action_Btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cancleOrder(position);
                            }
                        });
                    } else {
                        action_Btn.setVisibility(View.GONE);
                    }

                    // Pay status "1" shows as paid, and any other value shows as unpaid.
                    if (mTempData.getPaystatus().equals("1")) {
                        payStatus_Tv.setText("已交费");
                    } else {
                        payStatus_Tv.setText("未交费");
                    }
                    return view;
                }

            };
            mWaiting_Plv.setAdapter(mWaitingAdapter);
        } else {
            mWaitingAdapter.notifyDataSetChanged();
        }
    }

    //	取消订单
    private void cancleOrder(int position) {
        // The index is stored before the request so the code 3 reply removes the same row.
        mNowIndexLeft = position;
        // Sends the user id, school code and the order id of that row under the STU_CANCLE_ORDER
        // action; the reply is forwarded as code 3.
        GetMsgByNet.getInternetMsg(this, new String[]{
                        StaticUserManager.getUid(this),
                        StaticUserManager.getUser(this).getCoachApp().getSchoolcode(), mLeftDatas.get(position).getOrderid()},
                getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_CANCLE_ORDER) {
                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(3, jsonParser);
                    }
                });
    }

    //    培训历史列表
    private void initHistoryAdapter() {
        // Built the same way as the pending adapter, reading mRightDatas on every call so replaced
        // or appended pages show after notifyDataSetChanged.
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return mRightDatas.size();
                }

                @Override
                public View getView(final int position, View convertView,
                                    ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.item_coach_train, null);
                    }
                    TextView time_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_time_tv);
                    TextView name_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_name_tv);
                    TextView mobile_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_mobile_tv);
                    TextView subject_Tv = (TextView) view
                            .findViewById(R.id.item_coach_train_subject_tv);

                    Button action_Btn = (Button) view
                            .findViewById(R.id.item_coach_train_action_btn);
                    TrainOrder mTempData = mRightDatas.get(position);
                    time_Tv.setText(mTempData.getDate() + "(" + mTempData.getStarttime() + "--"
                            + mTempData.getEndtime() + ")");
                    name_Tv.setText(mTempData.getStudentname());
                    mobile_Tv.setText(mTempData.getStudentmobile());
                    subject_Tv.setText(StaticPool.getSubject(mTempData
                            .getSubject()));

                    // A flag of "0" shows a signature button labelled 电子签名 that is bound to this
                    // row, and a flag of "1" hides the button.
                    if ("0".equals(mTempData.getCoachSignFlag())) {//未签名
                        action_Btn.setVisibility(View.VISIBLE);
                        action_Btn.setText("电子签名");
                        action_Btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                upSignature(position);
                            }
                        });
                    } else if ("1".equals(mTempData.getCoachSignFlag())) {//已签名
                        action_Btn.setVisibility(View.GONE);
                    }

                    // Both lists share the item_coach_train layout, so the pay-status section is
                    // hidden in history rows.
                    View linearLayout = view.findViewById(R.id.item_coach_pay_status_ll);
                    linearLayout.setVisibility(View.GONE);

                    return view;
                }

            };
            mHistory_Plv.setAdapter(mHistoryAdapter);
        } else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    //	训练签名
    private void upSignature(int position) {
        // Stores the row for the reply. This request sends only the user id and the row's order
        // item id, and the reply is forwarded under the same COACH_TRAIN_SIGNATURE constant that
        // handleMessage matches.
        mNowIndexRight = position;
        GetMsgByNet.getInternetMsg(this, new String[]{
                        StaticUserManager.getUid(this),
                        mRightDatas.get(position).getOrderitemid()},
                getLoadingDialog(), new GetMsgAction(MyJsonParser.COACH_TRAIN_SIGNATURE) {
                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(MyJsonParser.COACH_TRAIN_SIGNATURE, jsonParser);
                    }
                });
    }

}
