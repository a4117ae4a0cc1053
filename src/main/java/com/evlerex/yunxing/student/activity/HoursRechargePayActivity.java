package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.UserSession;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.net.ApiResult;
import com.evlerex.yunxing.net.HttpRequest;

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
	private String payStatus="0";
	private String orderId="";
	Handler handler=new RechargePayHandler(HoursRechargePayActivity.this);
	
	private void requestRecharge(){
		if("-1".equals(this.orderId)){
			this.orderId="";
		}
		
		HttpRequest.rechargeHours(this,new String[]{UserSession.getInstance(this).getUserId(),money,hours,this.orderId},
				this.getSession(), new RechargeCallback(this, 55555));
	}	 
  
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		ApiResult result=null;
		try{
			 result=(ApiResult)msg.obj;
			if(result==null){
				return;
			}		
		}catch (Exception e) {
			
		}
		switch(msg.what){
		case 55555:	//解析出支付所需要的参数
			if(result.getCode()==1){
				// result.getMessage()就是参数字符串 
				this.resultMessage=result.getMessage(); 
			}else{
				showError(result.getMessage());
				wxPayLayout.setVisibility(View.GONE);
				zfbPayLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void setTitleText(String title) {
		super.setTitleText(title);
		titleBar.setVisibility(View.VISIBLE);
		nameView= (TextView) findViewById(R.id.recharge_name); //姓名
		nameView.setText(UserSession.getInstance(this).getName());
		idCardView=(TextView)findViewById(R.id.recharge_idcard);//身份证
		idCardView.setText(UserSession.getInstance(this).getIdCard());
		hoursView=(TextView)findViewById(R.id.recharge_hours);//时长
		hoursView.setText(hours+"小时"); 
		moneyView=(TextView)findViewById(R.id.recharge_money);//价格
		moneyView.setText((money+"元")); 
		wxPayLayout=(LinearLayout) findViewById(R.id.rechargewxpay);
		zfbPayLayout=(LinearLayout) findViewById(R.id.rechargezfbpay);
		statusView=(TextView) findViewById(R.id.pay_status);
		statusView.setText("待支付");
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
			this.hours=extras.getString("hours");
			this.money=extras.getString("money");
			this.orderId=extras.getString("id");
			setTitleText("充值详情");
			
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
		Runnable payRunnable= new RechargeAliPayRunnable(this);
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void check(View v) {
		Runnable checkRunnable =new RechargeStatusRunnable(this);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
}
