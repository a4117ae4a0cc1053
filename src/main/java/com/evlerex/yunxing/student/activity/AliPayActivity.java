package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.PayListAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.model.OrderItem;
import com.evlerex.yunxing.model.PayOrder;
import com.evlerex.yunxing.net.ApiResult;
import com.evlerex.yunxing.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

// 订单详情及支付的界面
public class AliPayActivity extends BaseActivity {
	PayOrder order;
	private PayListAdapter adapter;
	private ListView listView;
	private TextView schoolView;
	private TextView trainClassView;
	private TextView licenceCodeView;
	private TextView priceView;
	private LinearLayout wxPayLayout;
	private LinearLayout zfbPayLayout;

	String resultMessage="";
	List<OrderItem> items=new ArrayList<OrderItem>();
	private String payStatus="";
	Handler handler=new PayHandler(AliPayActivity.this);
	
	private void requestSign(){
		HttpRequest.post(this,"http://203.0.113.10:8200/pixiu/sign/appStundentSignpara.shtml",
				order.getOrderNo(), this.getSession(), new SignCallback(this, 5500));
	}	 
	
	private void setupList() {
		if (adapter == null) {
			adapter = new OrderItemAdapter(AliPayActivity.this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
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
		case 3:	//解析出支付所需要的参数
			if(result.getCode()==1){
				// result.getMessage()就是参数字符串 
				this.resultMessage=result.getMessage(); 
			}else{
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
		schoolView = (TextView) findViewById(R.id.alipay_school);
		trainClassView=(TextView) findViewById(R.id.alipay_trainclass);
		licenceCodeView=(TextView) findViewById(R.id.alipay_licencecode);
		priceView=(TextView) findViewById(R.id.product_price);
		schoolView.setText(order.getSchoolName());
		wxPayLayout=(LinearLayout) findViewById(R.id.wxpay);
		zfbPayLayout=(LinearLayout) findViewById(R.id.zfbpay);
		if(payStatus.equals("0")){
			wxPayLayout.setVisibility(View.VISIBLE);
			zfbPayLayout.setVisibility(View.VISIBLE);
		}else{
			wxPayLayout.setVisibility(View.GONE);
			zfbPayLayout.setVisibility(View.GONE); 
		}
		
		listView=(ListView) findViewById(R.id.alipay_listview);
		if (order.getItems().size() == 0) {
			return;
		}
		
		trainClassView.setText(((OrderItem) order.getItems().get(0)).getTrainClass());
		licenceCodeView.setText(((OrderItem) order.getItems().get(0)).getLicenceCode());
		priceView.setText(order.getPrice()+"元");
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
		setContentView(R.layout.pay_main);

		Bundle extras=getIntent().getExtras();
		if(extras != null){
			order=(PayOrder)extras.getSerializable("order");
			payStatus=extras.getString("paystatus");
			items=order.getItems();
			
			setTitleText("订单详情");
			setupList();
			if(payStatus.equals("0")){
				requestSign();
			} 
		}
	}
	
	//微信支付
	public void wxpay(View view){
		//支付按钮单击响应方法
		Toast.makeText(AliPayActivity.this, "微信支付正在申请中，", 1000).show();
		
	}
	
	//支付宝支付
	public void zfbpay(View view){
		Runnable payRunnable=new AliPayRunnable(this);
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void check(View v) {
		Runnable checkRunnable =new PayStatusRunnable(this);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
}
