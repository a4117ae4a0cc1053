/*
 * Shows a study-hours recharge built from the hours, money and id extras plus the user's name and
 * id card, then requests payment parameters for it. Because payStatus starts as "0" and is not
 * changed here, every start with extras sends that request. handleMessage case 55555 keeps the
 * returned string, or shows the server message and hides the pay options. Alipay payment and the
 * account check reuse the order screen's runnables and handler, fed with this activity's
 * resultMessage and handler.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;


// 学时充值详情及支付的界面
public class HoursRechargePayActivity extends BaseActivity {	 
	private TextView nameView;
	private TextView idCardView;
	private TextView hoursView;
	private TextView moneyView;	
	private LinearLayout wxPayLayout;
	LinearLayout zfbPayLayout;
	TextView statusView;

	String resultMessage="";
	private String hours="";
	private String money="";
	/**
	 * Not reassigned in this class, so the Alipay option is shown and the recharge requested
	 * whenever extras exist.
	 */
	private String payStatus="0";
	private String orderId="";
	/**
	 * Receives messages 1 and 2 from the payment threads on the main thread and shows the matching
	 * toast.
	 */
	Handler handler=new RechargePayHandler(HoursRechargePayActivity.this);
	
	private void requestRecharge(){
		// An order id of "-1" is sent as an empty string.
		if("-1".equals(this.orderId)){
			this.orderId="";
		}
		
		// Parameters go in the order uid, money, hours, order id, and the response arrives as
		// message 55555.
		GetMsgByNet.getInternetMsg(this,new String[]{StaticUserManager.getUid(this),money,hours,this.orderId},
				this.getLoadingDialog(), new RechargeCallback(this, 55555));
	}	 
  
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser result=null;
		try{
			 result=(MyJsonParser)msg.obj;
			if(result==null){
				return;
			}		
		}catch (Exception e) {
			
		}
		switch(msg.what){
		case 55555:	//解析出支付所需要的参数
			// Only code 1 stores the parameters; otherwise the server message is shown and both
			// options are hidden.
			if(result.getCode()==1){
				// result.getMsg()就是参数字符串 
				this.resultMessage=result.getMsg(); 
			}else{
				showToast(result.getMsg());
				wxPayLayout.setVisibility(View.GONE);
				zfbPayLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		nameView= (TextView) findViewById(R.id.recharge_name); //姓名
		nameView.setText(StaticUserManager.getUser(this).getName());
		idCardView=(TextView)findViewById(R.id.recharge_idcard);//身份证
		idCardView.setText(StaticUserManager.getUser(this).getIcard());
		hoursView=(TextView)findViewById(R.id.recharge_hours);//时长
		hoursView.setText(hours+"小时"); 
		moneyView=(TextView)findViewById(R.id.recharge_money);//价格
		moneyView.setText((money+"元")); 
		wxPayLayout=(LinearLayout) findViewById(R.id.rechargewxpay);
		zfbPayLayout=(LinearLayout) findViewById(R.id.rechargezfbpay);
		statusView=(TextView) findViewById(R.id.pay_status);
		statusView.setText("待支付");
		// Only the Alipay option is toggled here; the WeChat layout keeps the visibility set in
		// its layout.
		if(this.payStatus.equals("0")){
			 
			zfbPayLayout.setVisibility(View.VISIBLE);
		}else{
			zfbPayLayout.setVisibility(View.GONE); 
		}
	}
	
	 
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn: // 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_student_hours_recharge_pay);

		Bundle extras=getIntent().getExtras();
		if(extras != null){
			// These values must be read before initView, which prints them into the views.
			this.hours=extras.getString("hours");
			this.money=extras.getString("money");
			this.orderId=extras.getString("id");
			initView("充值详情");
			
			if(payStatus.equals("0")){
				
				requestRecharge();
			} 
		}
	}
	
	//微信支付
	public void rechargewxpay(View view){
		//支付按钮单击响应方法
		Toast.makeText(HoursRechargePayActivity.this, "微信支付正在申请中，", 1000).show();
		
	}
	
	//支付宝支付
	public void rechargezfbpay(View view){
		// Captures resultMessage at tap time, so it stays empty until the recharge response
		// succeeds.
		Runnable payRunnable= new RechargeAliPayRunnable(this);
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void check(View v) {
		Runnable checkRunnable =new RechargeStatusRunnable(this);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/** 充值请求(55555)的应答交给handleMessage */
	static class RechargeCallback extends HandlerAction {
		RechargeCallback(HoursRechargePayActivity activity, int type) {
			// Passes 55555 as the what value, which is the case handleMessage matches.
			super(activity, type, 55555);
		}
	}

	/** 支付宝支付,结果以消息1交给RechargePayHandler */
	static class RechargeAliPayRunnable extends AliPayActivity.AliPayRunnable {
		RechargeAliPayRunnable(HoursRechargePayActivity activity) {
			super(activity, activity.resultMessage, activity.handler);
		}
	}

	/** 检查本机是否有支付宝账户,结果以消息2交给RechargePayHandler */
	static class RechargeStatusRunnable extends AliPayActivity.PayStatusRunnable {
		RechargeStatusRunnable(HoursRechargePayActivity activity) {
			super(activity, activity.handler);
		}
	}

	/**
	 * Inherits the payment-result and account-check toasts unchanged.
	 */
	static class RechargePayHandler extends AliPayActivity.PayHandler {
		RechargePayHandler(HoursRechargePayActivity activity) {
			super(activity);
		}
	}
}
