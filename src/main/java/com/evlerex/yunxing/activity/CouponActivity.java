/*
 * Shows the coupons of the logged-in user. initData requests the coupon list by uid, the reply is
 * posted to handleMessage as message 1, and a result code of 1 stores the list and binds it to the
 * ListView. Each row shows the amount, the end time and whether the coupon has been used.
 */
package com.evlerex.yunxing.activity;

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
import com.evlerex.yunxing.bean.CouponBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.DateUtils;

import java.util.ArrayList;

/**
 * 优惠券
 */

public class CouponActivity extends BaseActivity {

    private ListView mList_Lv;
    /**
     * Filled from the parser result. The adapter reads size and items from this field on every
     * call, so replacing it changes what later rows show.
     */
    private ArrayList<CouponBean> mCouponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView("优惠券");
        initData();
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        mList_Lv = (ListView) findViewById(R.id.list_lv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The uid is the only request argument; the loading dialog is passed along with the
        // request.
        GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUid(this)}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COUPON_LIST) {

            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(1, parser);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser parser = null;
        try {
            parser = (MyJsonParser) msg.obj;
            // A null reply ends handling silently, with no toast.
            if (parser == null) {
                return;
            }
        } catch (Exception e) {
        }
        switch (msg.what) {
            case 1:
                if (parser.getCode() == 1) {
                    try {
                        // The result bean is cast to a coupon list; a failed cast is caught below
                        // and only logged.
                        mCouponList = (ArrayList<CouponBean>) parser.getmResultBean();
                        if (mCouponList != null) {
                            setAdapter();
                        } else {
                            // A null list counts as having no coupons. An empty non-null list is
                            // still bound and just shows no rows.
                            showToast("暂无优惠券！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(parser.getMsg());
                }
                break;

            default:
                break;
        }
    }

    private void setAdapter() {
        mList_Lv.setAdapter(new MyBaseAdapter() {

            @Override
            public int getCount() {
                return mCouponList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; otherwise the row layout is inflated without a parent.
                convertView = null == convertView ? LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_coupon_detail, null) : convertView;
                // 优惠券金额
                TextView item_coupon_tv = (TextView) convertView.findViewById(R.id.item_coupon_tv);
                // 优惠券使用截至时间
                TextView item_receive_time_tv = (TextView) convertView.findViewById(R.id.item_receive_time_tv);
                // 使用状态
                TextView item_use_tv = (TextView) convertView.findViewById(R.id.item_use_tv);
                CouponBean bean = mCouponList.get(position);
                item_coupon_tv.setText(bean.getYouhuiquanAmount() + "元");
                // The end time is formatted with dateTimeFormat from DateUtils.
                item_receive_time_tv.setText(DateUtils.format(DateUtils.dateTimeFormat, bean.getYouhuiquanEndtime()));
                // A status of 0 means unused; any other value is shown as used.
                item_use_tv.setText(bean.getUseStatus() == 0 ? "未使用" : "已使用");
                return convertView;
            }
        });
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
}
