/*
 * Recharges study hours. onCreate builds the views, requests the hour price (code 3092) and shows
 * a notice that must be accepted before going on. Pressing recharge validates the form, then
 * queries the hour allotment (code 5500); flag 0 leads to getPayUrl. That method turns the checked
 * radio into a tradeway: 1 posts to the server and opens HourRechargeWxPayActivity with the
 * returned "data" URL (code 22), and any other value opens HoursRechargeAliPayActivity with a GET
 * URL. handleMessage switches on the same codes passed to handlerSendMsg. mPrice and traintime,
 * filled by the 3092 reply, are sent with every payment request. When a pay page returns 20, the
 * allotment is queried again under CHECKRESULT.
 */
package com.evlerex.yunxing.student.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.HoursPriceBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MakeJson;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.HttpUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 学时充值页
 *
 */
public class HoursRechargeActivity extends BaseActivity {
    private RadioButton zhifub_radio;
    private RadioButton weixin_radio;
    private RadioGroup re_group;
    private TextView recharge_hour_name;
    private TextView recharge_hour_money;
    private TextView recharge_hour_long;
    private Button recharge_btn;
    private String mHourMoney;
    private String mHourLong;
    /**
     * Sent to getAllotTimeInfo after a pay page returns success, so the reply is handled without
     * starting another payment.
     */
    private static final int CHECKRESULT = 400;
    /**
     * ALIPAY and WXPAY are request codes passed to startActivityForResult and matched in
     * onActivityResult.
     */
    private static final int ALIPAY = 0x00C8;
    private static final int WXPAY = 0x012C;
    /**
     * Both stay 0 until the 3092 reply arrives, and are sent as "money" and "hours" in payment
     * requests.
     */
    private int mPrice = 0;//学时单价
    private int traintime=0;//学时


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_hours_recharge);
        initView("学时充值");
        mLeft_Btn.setVisibility(View.VISIBLE);
        mRight_Btn_His.setVisibility(View.VISIBLE);
        recharge_hour_name = (TextView) findViewById(R.id.recharge_hour_name);
        // Only the hint shows the user's name, so the field's text stays empty.
        recharge_hour_name.setHint(StaticUserManager.getUser(this).getName());
        recharge_hour_money = (TextView) findViewById(R.id.recharge_hour_money);
        recharge_hour_long = (TextView) findViewById(R.id.recharge_hour_long);
        re_group = (RadioGroup) findViewById(R.id.re_group);
        zhifub_radio = (RadioButton) findViewById(R.id.zhifub_radio);
        weixin_radio = (RadioButton) findViewById(R.id.weixin_radio);

        Drawable zhifubDrawable = getResources().getDrawable(R.drawable.zhifub);
        // setCompoundDrawables uses the drawable's bounds as they are, so each icon is given a
        // 60x60 pixel box first.
        zhifubDrawable.setBounds(0, 0, 60, 60);
        zhifub_radio.setCompoundDrawables(zhifubDrawable, null, null, null);

        Drawable weixinDrawable = getResources().getDrawable(R.drawable.weixin);
        weixinDrawable.setBounds(0, 0, 60, 60);
        weixin_radio.setCompoundDrawables(weixinDrawable, null, null, null);

        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(this);
        // The price request and the notice dialog start together; the notice does not wait for the
        // price.
        getHoursPrice();
        ShengMingDialog();

    }


    //获取学时单价
    private void getHoursPrice() {
        String[] params = new String[]{"1", StaticUserManager.getUid(this)};
        GetMsgByNet.getInternetMsg(this, params, getLoadingDialog(), new GetMsgAction(3092) {
            @Override
            public void onOver(MyJsonParser parser) {
                // The reply is handed on under the same code 3092 that handleMessage switches on.
                handlerSendMsg(3092, parser);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn_his:
                Intent intent = new Intent();
                intent.setClass(this, HisHoursRechargeActivity.class);
                this.startActivity(intent);
                break;
            case R.id.recharge_btn:
                if (validate()) {
                    // 5500 marks this allotment query as the one that may lead to payment.
                    getAllotTimeInfo(5500);
                }
                break;
            default:
                break;
        }

    }

    private boolean validate() {
        // Both values come from the fields' text, not their hints; recharge_hour_money only has
        // text after the 3092 reply sets it.
        mHourMoney = recharge_hour_money.getText().toString().trim();
        mHourLong = recharge_hour_long.getText().toString().trim();
        if (StringUtils.isEmpty(mHourLong)) {
            showToast("充值学时不能为空");
            return false;
        }
        if (StringUtils.isEmpty(mHourMoney) || mHourLong.equals("金额(/元)")) {
            showToast("充值金额不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser jp = null;
        try {
            // For codes 5500, CHECKRESULT and 22, obj is a String, so the cast fails and jp stays
            // null; only case 3092 uses jp.
            jp = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }
        int what = msg.what;
        switch (what) {
            case 5500:
                // Flag 0 starts payment, flag 1 means hours were already bought, and any other
                // flag shows the server's "msg"; DownDialog finishes the activity.
                int flag = JSONObject.parseObject((String) msg.obj).getInteger("flag");
                if (flag == 0) {
                    getPayUrl();
                } else if (flag == 1) {
                    DownDialog("您已经购买过学时，请点击远程课堂开始学习理论吧！");
                } else {
                    DownDialog(JSONObject.parseObject((String) msg.obj).getString("msg"));
                }
                break;
            case 3092:
                // Code 1 means success; otherwise the parser's message is shown in a dialog that
                // closes the page.
                if (jp.getCode() == 1) {
                    HoursPriceBean sp = (HoursPriceBean) jp.getmResultBean();
                    if (sp != null) {
                        mPrice = sp.getPrice();//获取单价
                        traintime=sp.getTraintime();
                        // For example, a price of 100 shows "100元".
                        recharge_hour_money.setText(mPrice + "元");
                    } else {
                        DownDialog("获取学时价格数据异常！");
                    }
                } else {
                    DownDialog(jp.getMsg());
                }
                break;
            case CHECKRESULT:
                int flag1 = JSONObject.parseObject((String) msg.obj).getInteger("flag");
                // After a reported payment, flag 1 confirms the purchase, flag 0 shows nothing,
                // and any other flag shows the server's message.
                if (flag1 == 1) {
                    DownDialog("您已经购买过学时，请点击远程课堂开始学习理论吧！");
                } else if (flag1 != 0) {
                    DownDialog(JSONObject.parseObject((String) msg.obj).getString("msg"));
                }
                break;
            case 111111:
                try {
                    String s1 = recharge_hour_long.getText().toString();
                    if (StringUtils.isNotEmpty(s1)) {
                        double s = Double.parseDouble(s1);
                        // Hours times unit price gives the amount hint; for example, "2" hours at
                        // 100 gives "200.0". Text that is not a number is caught and only logged.
                        double s2 = s * mPrice;
                        recharge_hour_money.setHint(s2+"");
                    } else {
                        recharge_hour_money.setHint("金额(/元)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                String wxPay = (String) msg.obj;
                // A reply equal to "-1" means no payment info; payDialog then offers a retry.
                if (!wxPay.equals("-1")) {
                    // The "data" field becomes the "url" extra that HourRechargeWxPayActivity
                    // loads.
                    TOPayPage(JSONObject.parseObject(wxPay).getString("data"), HourRechargeWxPayActivity.class, WXPAY);
                } else {
                    payDialog("获取支付信息异常");
                }
                break;
        }
    }

    private void getPayUrl() {
        int mTransType=0;
        // The tradeway is the index of the first checked child plus 1; with none checked it stays
        // 0 and the else branch is taken.
        for (int i = 0; i < re_group.getChildCount(); i++) {
            RadioButton rd = (RadioButton) re_group.getChildAt(i);
            if (rd.isChecked()) {
                mTransType=i+1;
                break;
            }
        }
        if(mTransType==1){
            String wxPayUrl = Constants.PAY_URL + "/hsjx/pay/wapcreate.shtml";
            Map<String, String> params = new HashMap<>();
            params.put("tradeway", ""+mTransType);
            params.put("money", ""+mPrice);
            params.put("hours", ""+traintime);//学时
            params.put("body", "学时充值");
            params.put("uid", StaticUserManager.getUid(this));
            // The POST runs off the main thread, and its reply comes back as code 22.
            new Thread(()
                    -> handlerSendMsg(22, HttpUtil.submitPostData(wxPayUrl, params, "utf-8"))).start();
        }else{
            //支付宝wap跳转
            String aliPayUrl = Constants.PAY_URL + "/hsjx/pay/wapcreate.shtml?tradeway="+mTransType+"&money="+mPrice+
                    "&hours="+traintime+"&body="+"学时充值"+"&uid="+StaticUserManager.getUid(this);
            // The same fields go in the query string, and the page's result comes back under
            // ALIPAY.
            TOPayPage(aliPayUrl, HoursRechargeAliPayActivity.class, ALIPAY);
        }
    }

    /**
     * 查询学时分配信息
     */
    private void getAllotTimeInfo(int what) {
        getLoadingDialog().show();
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("uid", StaticUserManager.getUid(HoursRechargeActivity.this));
            String jsonStr = MakeJson.makeMapToJsonStr(params);
            // The body is JSON holding only the uid; the reply is sent under the caller's code,
            // 5500 before payment or CHECKRESULT after it.
            handlerSendMsg(what, HttpUtil.getContentByPostJson(Constants.PAY_URL + "/hsjx/student/allotTimeInfo.shtml", jsonStr));
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ALIPAY:
                // Only 20, the success button on the pay page, starts the confirmation query;
                // other results leave the screen as it is.
                if (resultCode == 20) {
                    getAllotTimeInfo(CHECKRESULT);
                }
                break;
            case WXPAY:
                if (resultCode == 20) {
                    getAllotTimeInfo(CHECKRESULT);
                }
                break;
            default:
                break;
        }
    }

    private void TOPayPage(String url, Class page, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, page);
        // HourRechargeWxPayActivity reads this "url" extra in onCreate.
        intent.putExtra("url", url);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The dialog can't be cancelled; its button restarts the whole flow from the allotment query,
     * not just the payment request.
     */
    protected void payDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
            builder.setTitle(message);
            builder.setCancelable(false);
            builder.setPositiveButton("重新获取", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                getAllotTimeInfo(5500);
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog can't be cancelled, so its button, which finishes the activity, is the only way
     * out.
     */
    protected void DownDialog(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
            builder.setTitle(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //充值声明
    protected void ShengMingDialog() {
        // The notice shows on every onCreate; the user must tick the checkbox to dismiss it, or
        // press back, which finishes the activity.
        final Dialog mDialog = new Dialog(this, R.style.edit_AlertDialog_style);
        mDialog.setContentView(R.layout.shengming_dialog);
        Button bn_ok = (Button) mDialog.findViewById(R.id.bn_ok);
        Button bn_back = (Button) mDialog.findViewById(R.id.bn_back);
        final CheckBox cb = (CheckBox) mDialog.findViewById(R.id.cb);
        TextView tv_content = mDialog.findViewById(R.id.tv_content);
        // Html.fromHtml collapses the \n and \t whitespace, so only the <br> tags break lines.
        tv_content.setText(Html.fromHtml(" " +
                "尊敬的用户：\n" +
                "\t\t         <br>  感谢您对“云行学车APP”的支持，为了更好的解答您的疑问和保护您的权益，请在继续使用和充值之前，仔细阅读以下说明：\n" +
                "\t\t       <br>  1、根据交通部的理论教学大纲要求：理论培训采用课堂教学和远程网络教学相结合。课堂教学不得低于6学时，其中“道路交通安全法律、法规和相关知识”（科目一）不得低于4学时，“安全文明驾驶常识”（科目四）不得低于2学时。所以科目一和科目四除去课堂教学的6学时，剩余学时均可以采用远程网络教学进行计时培训。 \n" +
                "\t\t      <br>  2、远程培训的收费用标准是100元/人，总共包含科目一科目四远程课程。 \n" +
                "\t\t      <br> 3、远程培训充值后，不予退费。 \n" +
                "\t\t      <br>  4、学员每天累计培训学时不得超过4学时。 \n" +
                "\t\t       <br>  5、远程网络学习每天有效培训时间为：凌晨0点至晚上23点。 \n" +
                "\t\t      <br>  6、远程网络学习时，培训时长低于10分钟的不计时。 "));
        // LinkMovementMethod makes any links in the notice clickable.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        bn_ok.setOnClickListener(view
                -> {
            if (cb.isChecked()) {
                mDialog.dismiss();
            } else {
                Toast.makeText(HoursRechargeActivity.this, "请先选择确认阅读用户充值须知", Toast.LENGTH_SHORT).show();
            }
        });
        bn_back.setOnClickListener(view
                -> {
            mDialog.dismiss();
            finish();
        });
        mDialog.show();
    }

}
