/*
 * Shows a student's training bookings in two pull-to-refresh lists, waiting orders and past
 * orders, with a radio group choosing which one is visible. Each list requests a numbered page
 * through GetMsgByNet. The reply's onOver callback posts a message with what 1, 2 or 3 to
 * handleMessage, which fills the shared list fields and builds or refreshes that list's adapter.
 * The page counters are shared by the pull listeners, the loaders and handleMessage: page 1
 * replaces a list, later pages append, and failed pages are given back. Waiting orders can be
 * cancelled, and history orders open a comment screen whose result is written back into the row.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.evlerex.yunxing.bean.OrderItem;
import com.evlerex.yunxing.bean.TrainOrder;
import com.evlerex.yunxing.bean.TrainOrders;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentOrderHistoryActivity extends BaseActivity {

    private RadioGroup mTrain_Rg;
    private PullToRefreshListView mWaiting_Plv;
    private PullToRefreshListView mHistory_Plv;
    private MyBaseAdapter mWaitingAdapter;
    private MyBaseAdapter mHistoryAdapter;

    private ArrayList<TrainOrders> mLeftDatas = null;
    /**
     * History rows. Null until the first successful history reply for page 1, because only a
     * page-1 reply creates the list that later pages append to; the history adapter reads this
     * field on every call.
     */
    private ArrayList<TrainOrder> mRightDatas = null;
    /**
     * Waiting rows. A new list is created by each successful page-1 reply in handleMessage, and
     * later pages append to it. The waiting adapter reads this field directly, so it always shows
     * the current list.
     */
    private ArrayList<TrainOrder> mWaitingOrders;

    /**
     * Next page to request for each list, counted from 1. Pull-down sets it to 1, pull-up adds one
     * before the request, and a failed request takes that one back. Example: with pages 1 and 2
     * shown the counter is 2, a pull-up asks for 3, and a failed reply returns it to 2.
     */
    private int mWaitpage = 1;
    private int mHistoryPage = 1;
    /**
     * Starts false so the setShow(true) call in onCreate gets past the equality guard in setShow
     * and loads the waiting list when the screen first opens.
     */
    private boolean mShowWait = false;
    /**
     * Position of the waiting row whose cancel button was pressed last, set in cancleOrder before
     * the request is sent.
     */
    private int mNowIndexLeft = -1;
    /**
     * Position of the history row sent to the comment screen, read back in onActivityResult to
     * pick the order that receives the returned comment.
     */
    private int mNowIndexRight = -1;

    /**
     * 事件处理
     */
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both spinners are stopped before the reply is examined, so an error reply or an empty
        // page still ends a pull animation.
        if (mWaiting_Plv != null && mWaiting_Plv.isRefreshing()) {
            mWaiting_Plv.onRefreshComplete();
        }
        if (mHistory_Plv != null && mHistory_Plv.isRefreshing()) {
            mHistory_Plv.onRefreshComplete();
        }
        MyJsonParser jsonParser = null;
        try {
            jsonParser = (MyJsonParser) msg.obj;
            // A null parser ends the handling here, after the spinners have already been stopped.
            if (jsonParser == null) {
                return;
            }
        } catch (Exception ex) {
        }
        switch (msg.what) {
            // Waiting-list page reply, posted by the onOver callback in initLeft.
            case 1:
                if (jsonParser.getCode() == 1) {
                    try {
                        // A page-1 reply replaces the whole list, as after a pull-down or a
                        // cancel, and any later page is appended. Example: page 1 with 10 orders
                        // gives 10 rows, then page 2 with 10 more gives 20.
                        if (mWaitpage == 1) {
                            mWaitingOrders = new ArrayList<>();
                        }
                        ArrayList<TrainOrder> arr = (ArrayList<TrainOrder>) jsonParser.getmResultBean();
                        // A missing result counts as an empty page, so a page-1 reply with no
                        // orders still clears the list and builds or refreshes the adapter.
                        if (arr == null) {
                            arr = new ArrayList<>();
                        }
                        mWaitingOrders.addAll(arr);
                        initWaitingOrderAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed pull-up is asked for again by the next one.
                    if (mWaitpage > 1) {
                        mWaitpage--;
                    }
                    showToast(jsonParser.getMsg());
                }
                break;
            // History page reply from the onOver callback in initRight. It follows the same
            // replace-or-append rule as the waiting list, applied to mRightDatas and mHistoryPage.
            case 2:
                if (jsonParser.getCode() == 1) {
                    try {
                        if (mHistoryPage == 1) {
                            mRightDatas = new ArrayList<>();
                        }
                        ArrayList<TrainOrder> arr = (ArrayList<TrainOrder>) jsonParser.getmResultBean();
                        if (arr == null) {
                            arr = new ArrayList<>();
                        }
                        mRightDatas.addAll(arr);
                        initHistoryAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Page 1 is never decremented, so the counter stays at 1 or above.
                    if (mHistoryPage > 1) {
                        mHistoryPage--;
                    }
                    showToast(jsonParser.getMsg());
                }
                break;
            // Cancel reply from cancleOrder. The server message is shown whatever the result, and
            // on success the waiting list is reloaded from page 1 so it matches the server after
            // the cancellation.
            case 3:
                showToast(jsonParser.getMsg());
                if (jsonParser.getCode() == 1) {
                    mWaitpage = 1;
                    initLeft();
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come first, because the banner container and every view found
        // later are looked up in this layout.
        setContentView(R.layout.activity_order_history);
        bannerContainer = (ViewGroup) findViewById(R.id.order_history_banner);
        initBanner("YOUR_BANNER_POS_ID");
        initView("预约历史");
        // Shows the waiting list and starts its first load; see mShowWait.
        setShow(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the view with id left_btn is handled here, by closing the screen; every click also
        // goes to the base class first through super.onClick.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void initView(String name) {
        super.initView(name);
        // The left button field comes from BaseActivity and is made visible here.
        mLeft_Btn.setVisibility(View.VISIBLE);
        mTrain_Rg = (RadioGroup) findViewById(R.id.order_history_top_rg);

        mWaiting_Plv = (PullToRefreshListView) findViewById(R.id.train_waiting_plv);
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks. Pull-down restarts at
        // page 1, and pull-up moves to the next page before loading.
        mWaiting_Plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mWaitpage = 1;
                initLeft();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mWaitpage++;
                initLeft();
            }
        });

        mHistory_Plv = (PullToRefreshListView) findViewById(R.id.train_history_plv);
        // Same paging scheme as the waiting list, using mHistoryPage and initRight.
        mHistory_Plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHistoryPage = 1;
                initRight();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHistoryPage++;
                initRight();
            }
        });

        // A tab change only switches visibility through setShow. A list is fetched at that point
        // only if it has never loaded successfully, and ids other than the two tabs are ignored.
        mTrain_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                switch (id) {
                    case R.id.order_waiting_train_rb:// 待预约的
                        setShow(true);
                        break;
                    case R.id.order_train_history_rb:// 预约历史
                        setShow(false);
                        break;
                }
            }
        });

    }

    /**
     * Switches which list is visible; the early return makes a repeated selection of the same tab
     * do nothing. The adapter stays null until a reply succeeds, so a list is fetched the first
     * time its tab is shown and again after a load that failed.
     */
    private void setShow(boolean showWait) {
        if (mShowWait == showWait) {
            return;
        }
        mShowWait = showWait;
        if (mShowWait) {
            mWaiting_Plv.setVisibility(View.VISIBLE);
            mHistory_Plv.setVisibility(View.GONE);
            if (mWaitingAdapter == null) {
                initLeft();
            }
        } else {
            mWaiting_Plv.setVisibility(View.GONE);
            mHistory_Plv.setVisibility(View.VISIBLE);
            if (mHistoryAdapter == null) {
                initRight();
            }
        }
    }

    /**
     * 待预约的
     */
    private void initLeft() {
        // Requests waiting orders for the current user id and school code, with mWaitpage sent as
        // a string; the reply is posted with what 1.
        boolean on = GetMsgByNet.getInternetMsg(this, new String[]{
                        StaticUserManager.getUid(this),
                        StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
                        mWaitpage + ""
                }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_WAITING_TRAIN) {
                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(1, jsonParser);
                    }
                }
        );
        // handleMessage is reached only through onOver, so when the call returns false the pull
        // spinner is stopped, and a pull-up's page given back, here instead.
        if (!on) {
            if (mWaitpage > 1) {
                mWaitpage--;
            }
            if (mWaiting_Plv != null && mWaiting_Plv.isRefreshing()) {
                mWaiting_Plv.onRefreshComplete();
            }
        }
    }

    /**
     * 预约历史
     */
    private void initRight() {
        // Same request shape as initLeft, with mHistoryPage for the page, and the reply posted
        // with what 2.
        boolean on = GetMsgByNet.getInternetMsg(this, new String[]{
                        StaticUserManager.getUid(this),
                        StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
                        mHistoryPage + ""
                }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_ORDER_HISTORY) {
                    @Override
                    public void onOver(MyJsonParser jsonParser) {
                        handlerSendMsg(2, jsonParser);
                    }
                }
        );
        // As with the waiting list, the history spinner is stopped and the page given back here
        // when the call returns false.
        if (!on) {
            if (mHistoryPage > 1) {
                mHistoryPage--;
            }
            if (mHistory_Plv != null && mHistory_Plv.isRefreshing()) {
                mHistory_Plv.onRefreshComplete();
            }
        }
    }

    /**
     * 预约成功的adapter
     */
    @SuppressWarnings("unused")
    private void initWaitingAdapter() {
        if (mWaitingAdapter == null) {
            mWaitingAdapter = new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return mLeftDatas.size();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout
                                .item_order_waiting, null);
                    }
                    TextView timeTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_time_tv);
                    TextView schoolNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_school_name_tv);
                    TextView coachNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_coach_name_tv);
                    TextView coachTelTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_coach_tel_tv);
                    TextView subjectTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_subject_tv);
                    TextView priceTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_price_tv);
                    TextView statusTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_status_tv);
                    TextView actionBtn = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_action_btn);
                    final TrainOrders order = mLeftDatas.get(position);
                    schoolNameTv.setText(order.getSchoolName());
                    priceTv.setText(order.getPrice());
                    List<OrderItem> items = order.getmOrderItem();
                    String payStatus = order.getPayStatus();
                    if (payStatus.equals("0")) {
                        statusTv.setText("未付款");
                        actionBtn.setVisibility(View.VISIBLE);
                    } else if (payStatus.equals("1")) {
                        if (items.size() > 1) {
                            actionBtn.setVisibility(View.VISIBLE);
                            actionBtn.setText("详情");
                        } else {
                            actionBtn.setVisibility(View.GONE);
                        }
                        statusTv.setText("已收费");
                    } else if (payStatus.equals("2")) {
                        actionBtn.setVisibility(View.GONE);
                        statusTv.setText("已退费");
                    } else if (payStatus.equals("3")) {
                        actionBtn.setVisibility(View.GONE);
                        statusTv.setText("系统自动收费");
                    }
                    if (items.size() != 0) {
                        if (items.size() == 1) {
                            OrderItem item = items.get(0);
                            coachNameTv.setText(item.getCoachName());
                            coachTelTv.setText(item.getCoachMobile());
                            String starttime = item.getStarttime();
                            timeTv.setText(item.getTrainDay() + "(" + starttime + "--" + item
                                    .getEndtime() + ")");
                            String subject = item.getTrainClass();
                            subjectTv.setText(StaticPool.getSubject(subject));
                        } else {
                            String time = "";
                            OrderItem item = items.get(0);
                            for (OrderItem it : items) {
                                if (it != item) {
                                    time += "\n" + item.getTrainDay();
                                }
                                time += "(" + it.getStarttime() + "--" + it.getEndtime() + ")";
                            }
                            timeTv.setText(item.getTrainDay() + time);
                            coachNameTv.setText(item.getCoachName() + "等");
                            coachTelTv.setText(item.getCoachMobile() + "等");
                            subjectTv.setText(StaticPool.getSubject(item.getTrainClass()));
                        }
                    }
                    actionBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (order.getmOrderItem().size() != 0 && !order.getPrice().equals("0")) {
                                return;
                            }
                        }
                    });
                    return convertView;
                }
            };
            mWaiting_Plv.setAdapter(mWaitingAdapter);
        } else {
            mWaitingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 待预约
     */
    private void initWaitingOrderAdapter() {
        // The adapter is built once. getCount and getView read the field mWaitingOrders on every
        // call, so when a page-1 reply swaps in a new list, notifyDataSetChanged is enough to show
        // it.
        if (mWaitingAdapter == null) {
            mWaitingAdapter = new MyBaseAdapter() {

                @Override
                public int getCount() {
                    return mWaitingOrders.size();
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // convertView is reused as the list scrolls, so every part that differs
                    // between rows is set on each call: the classroom line, the status text and
                    // the cancel button's visibility and listener.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout
                                .item_order_waiting, null);
                    }
                    TextView timeTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_time_tv);
                    TextView schoolNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_school_name_tv);
                    TextView coachNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_coach_name_tv);
                    TextView coachTelTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_coach_tel_tv);
                    TextView subjectTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_subject_tv);
                    TextView priceTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_price_tv);
                    TextView statusTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_status_tv);
                    TextView actionBtn = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_action_btn);

                    LinearLayout mRoom_Ll = (LinearLayout) convertView.findViewById(R.id.lin_room);
                    TextView roomTv = (TextView) convertView.findViewById(R.id
                            .item_order_waiting_room_tv);

                    TrainOrder order = mWaitingOrders.get(position);
                    timeTv.setText(order.getDate() + "(" + order.getStarttime() + "--" + order
                            .getEndtime() + ")");
                    schoolNameTv.setText(order.getSchoolname());
                    coachNameTv.setText(order.getCoachname());
                    coachTelTv.setText(order.getCoachmobile());
                    subjectTv.setText(StaticPool.getSubject(order.getSubject()));
                    // The classroom line appears only for subject values "1" and "4". Any other
                    // subject hides it, which also clears it from a reused row.
                    if ("1".equals(order.getSubject()) || "4".equals(order.getSubject())) {
                        mRoom_Ll.setVisibility(View.VISIBLE);
                        roomTv.setText(order.getClassroomname());
                    } else {
                        mRoom_Ll.setVisibility(View.GONE);
                    }
                    priceTv.setText(order.getPrice());
                    // Only a paystatus of "1" shows as paid; every other value shows as awaiting
                    // payment.
                    statusTv.setText(order.getPaystatus().equals("1") ? "已付款" : "待付款");

                    // The cancel button appears only when cancleable is "1". Its listener is set
                    // again on each bind, so a reused row cancels the order at its current
                    // position.
                    if (order.getCancleable().equals("1")) {// 能取消
                        actionBtn.setVisibility(View.VISIBLE);
                        actionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancleOrder(position);
                            }
                        });
                    } else {
                        actionBtn.setVisibility(View.GONE);
                    }
                    return convertView;
                }
            };
            mWaiting_Plv.setAdapter(mWaitingAdapter);
        } else {
            mWaitingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消接口
     */
    private void cancleOrder(int position) {
        // The position is stored first, and the order id is read from mWaitingOrders at that
        // position when the button is clicked.
        mNowIndexLeft = position;

        // Sends user id, school code and order id; the reply comes back to handleMessage with what
        // 3.
        GetMsgByNet.getInternetMsg(this, new String[]{
                StaticUserManager.getUid(this),
                StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
                mWaitingOrders.get(mNowIndexLeft).getOrderid()
        }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_CANCLE_ORDER) {
            @Override
            public void onOver(MyJsonParser jsonParser) {
                handlerSendMsg(3, jsonParser);
            }
        });

    }

    /**
     * Builds the history adapter on the first successful reply and afterwards only notifies it,
     * since getCount and getView read mRightDatas on every call.
     */
    private void initHistoryAdapter() {
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new MyBaseAdapter() {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout
                                .item_order_history, null);
                    }
                    LinearLayout mRoom_Ll = (LinearLayout) convertView.findViewById(R.id
                            .item_order_history_room_linearlayout);
                    TextView mRoomName_Tv = (TextView) convertView.findViewById(R.id
                            .item_order_history_room_name_tv);
                    TextView timeTv = (TextView) convertView.findViewById(R.id
                            .item_order_history_time_tv);
                    TextView schoolNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_history_school_name_tv);
                    TextView coachNameTv = (TextView) convertView.findViewById(R.id
                            .item_order_history_coach_name_tv);
                    TextView commentTv = (TextView) convertView.findViewById(R.id
                            .item_order_history_comment_tv);
                    TextView replyTv = (TextView) convertView.findViewById(R.id
                            .item_order_history_reply_tv);
                    View commentLl = convertView.findViewById(R.id.item_order_history_comment_ll);
                    View replyLl = convertView.findViewById(R.id.item_order_history_reply_ll);
                    Button commentBtn = (Button) convertView.findViewById(R.id
                            .item_order_history_action_btn);
                    final TrainOrder order = mRightDatas.get(position);

                    // Same classroom rule as the waiting rows: shown only for subjects "1" and
                    // "4".
                    if ("1".equals(order.getSubject()) || "4".equals(order.getSubject())) {
                        mRoom_Ll.setVisibility(View.VISIBLE);
                        mRoomName_Tv.setText(order.getClassroomname());
                    } else {
                        mRoom_Ll.setVisibility(View.GONE);
                    }

                    timeTv.setText(order.getDate() + "(" + order.getStarttime() + "--" + order
                            .getEndtime() + ")");
                    schoolNameTv.setText(order.getSchoolname());
                    coachNameTv.setText(order.getCoachname());
                    // The comment and reply blocks are hidden and the button label reset before
                    // the checks, so a reused row from a commented order does not keep its old
                    // comment. A reply is shown only under a non-empty comment.
                    commentLl.setVisibility(View.GONE);
                    replyLl.setVisibility(View.GONE);
                    commentBtn.setText("评论");
                    if (StringUtils.isNotEmpty(order.getComment())) {
                        commentLl.setVisibility(View.VISIBLE);
                        commentBtn.setText("查看评论");
                        commentTv.setText(order.getComment());
                        if (StringUtils.isNotEmpty(order.getReply())) {
                            replyLl.setVisibility(View.VISIBLE);
                            replyTv.setText(order.getReply());
                        }
                    }
                    // The button opens the comment screen whether or not the order already has a
                    // comment.
                    commentBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            coachComment(position);
                        }
                    });
                    return convertView;
                }

                @Override
                public int getCount() {
                    return mRightDatas.size();
                }
            };
            mHistory_Plv.setAdapter(mHistoryAdapter);
        } else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 教练评论
     */
    private void coachComment(int position) {
        // The position is saved so onActivityResult can update this row. The time extra uses the
        // same date(start--end) form as the list rows.
        mNowIndexRight = position;
        Intent intent = new Intent(this, StudentCoachCommentActivity.class);
        intent.putExtra("orderid", mRightDatas.get(position).getOrderid());
        intent.putExtra("time", mRightDatas.get(position).getDate() + "(" + mRightDatas.get
                (position).getStarttime() + "--" + mRightDatas.get(position).getEndtime() + ")");
        intent.putExtra("schoolname", mRightDatas.get(position).getSchoolname());
        intent.putExtra("coachname", mRightDatas.get(position).getCoachname());
        // Request code 111 is the value onActivityResult matches to write back the comment.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; any other result code leaves both lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result for request code 20 reloads the waiting list from page 1.
                case 20:
                    mWaitpage = 1;
                    initLeft();
                    break;
                case 111:
                    // The returned comment is set locally on the saved row instead of reloading
                    // the history. notifyDataSetChanged then redraws that row with its comment
                    // block and the 查看评论 label.
                    mRightDatas.get(mNowIndexRight).setComment(data.getStringExtra("comment"));
                    mHistoryAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


}
