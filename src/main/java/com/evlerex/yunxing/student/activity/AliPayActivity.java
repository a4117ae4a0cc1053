/*
 * Shows a training order passed in the "order" extra and offers payment when paystatus is "0".
 * requestSign fetches a signed parameter string from the server, and handleMessage case 3 keeps it
 * in resultMessage or hides both pay options on failure. zfbpay hands that string to the Alipay
 * SDK on a worker thread, and check asks the SDK whether an account exists. Both post their
 * results to PayHandler, which shows a toast. zfbpay reads resultMessage when tapped, so it only
 * carries parameters once the sign response has arrived.
 */
package com.evlerex.yunxing.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.OrderItem;
import com.evlerex.yunxing.bean.TrainOrders;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 订单详情及支付的界面
public class AliPayActivity extends BaseActivity {
	TrainOrders order;
	private MyBaseAdapter adapter;
	private ListView listView;
	private TextView schoolView;
	private TextView trainClassView;
	private TextView licenceCodeView;
	private TextView priceView;
	private LinearLayout wxPayLayout;
	private LinearLayout zfbPayLayout;

	/**
	 * Signed payment parameters; empty until handleMessage case 3 succeeds.
	 */
	String resultMessage="";
	/**
	 * After onCreate this points at the order's item list, which the adapter reads through the
	 * activity.
	 */
	List<OrderItem> items=new ArrayList<OrderItem>();
	private String payStatus="";
	/**
	 * Built while the activity is constructed on the main thread, so results posted from the pay
	 * threads are handled there, where toasts can be shown.
	 */
	Handler handler=new PayHandler(AliPayActivity.this);
	
	private void requestSign(){
		// Sends the order id; SignCallback routes the response to handleMessage as message 3.
		GetMsgByNet.getInternetMsg(this,"http://203.0.113.10:8200/pixiu/sign/appStundentSignpara.shtml",
				order.getId(), this.getLoadingDialog(), new SignCallback(this, 5500));
	}	 
	
	private void setupList() {
		// Creates the adapter on the first call and only refreshes it afterwards.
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
		MyJsonParser result=null;
		try{
			 result=(MyJsonParser)msg.obj;
			if(result==null){
				return;
			}		
		}catch (Exception e) {
			
		}
		switch(msg.what){
		case 3:	//解析出支付所需要的参数
			// Only code 1 stores the parameters; any other code hides both payment options.
			if(result.getCode()==1){
				// result.getMsg()就是参数字符串 
				this.resultMessage=result.getMsg(); 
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
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		schoolView = (TextView) findViewById(R.id.alipay_school);
		trainClassView=(TextView) findViewById(R.id.alipay_trainclass);
		licenceCodeView=(TextView) findViewById(R.id.alipay_licencecode);
		priceView=(TextView) findViewById(R.id.product_price);
		schoolView.setText(order.getSchoolName());
		wxPayLayout=(LinearLayout) findViewById(R.id.wxpay);
		zfbPayLayout=(LinearLayout) findViewById(R.id.zfbpay);
		// Payment options appear only for status "0"; every other status hides them.
		if(payStatus.equals("0")){
			wxPayLayout.setVisibility(View.VISIBLE);
			zfbPayLayout.setVisibility(View.VISIBLE);
		}else{
			wxPayLayout.setVisibility(View.GONE);
			zfbPayLayout.setVisibility(View.GONE); 
		}
		
		listView=(ListView) findViewById(R.id.alipay_listview);
		// With no items, the class, licence and price fields stay blank; otherwise the first item
		// supplies the class and licence code.
		if (order.getmOrderItem().size() == 0) {
			return;
		}
		
		trainClassView.setText(order.getmOrderItem().get(0).getTrainClass());
		licenceCodeView.setText(order.getmOrderItem().get(0).getLicenceCode());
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

		// Without extras nothing is initialized; initView runs only after order and payStatus are
		// set because it reads both.
		Bundle extras=getIntent().getExtras();
		if(extras != null){
			order=(TrainOrders)extras.getSerializable("order");
			payStatus=extras.getString("paystatus");
			items=order.getmOrderItem();
			
			initView("订单详情");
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
		// PayTask calls block, so payment runs on its own thread and reports back through handler.
		Runnable payRunnable=new AliPayRunnable(this);
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void check(View v) {
		Runnable checkRunnable =new PayStatusRunnable(this);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/** 签名请求(5500)的应答以消息3交给handleMessage */
	static class SignCallback extends HandlerAction {
		SignCallback(AliPayActivity activity, int type) {
			// The third argument, 3, is the what value that handleMessage switches on.
			super(activity, type, 3);
		}
	}

	/** 订单明细:日期、时段与教练 */
	static class OrderItemAdapter extends MyBaseAdapter {
		private AliPayActivity activity;

		OrderItemAdapter(AliPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Reports zero rows when there is no item list.
			return activity.items == null ? 0 : activity.items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is given; each row shows "trainDay start-end"
				// and the coach's name and mobile.
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_pay_order, null);
			}
			OrderItem item = activity.items.get(position);
			((TextView) convertView.findViewById(R.id.item_pay_order_time_tv)).setText(item.getTrainDay() + " "
					+ item.getStarttime() + "-" + item.getEndtime());
			((TextView) convertView.findViewById(R.id.item_pay_order_coach_tv)).setText(item.getCoachName() + " "
					+ item.getCoachMobile());
			return convertView;
		}
	}

	/** 支付宝支付,结果以消息1交给PayHandler */
	static class AliPayRunnable implements Runnable {
		private final Activity activity;
		private final String order;
		private final Handler handler;

		AliPayRunnable(AliPayActivity activity) {
			// Copies resultMessage now, so a sign response that arrives later does not reach a
			// runnable already created.
			this(activity, activity.resultMessage, activity.handler);
		}

		/**
		 * Lets another screen supply its own payment string and handler.
		 */
		AliPayRunnable(Activity activity, String order, Handler handler) {
			this.activity = activity;
			this.order = order;
			this.handler = handler;
		}

		@Override
		public void run() {
			Map<String, String> result = new PayTask(activity).payV2(order, true);
			// Message 1 carries the SDK result map to the handler.
			handler.sendMessage(handler.obtainMessage(1, result));
		}
	}

	/** 检查本机是否有支付宝账户,结果以消息2交给PayHandler */
	static class PayStatusRunnable implements Runnable {
		private final Activity activity;
		private final Handler handler;

		PayStatusRunnable(AliPayActivity activity) {
			this(activity, activity.handler);
		}

		PayStatusRunnable(Activity activity, Handler handler) {
			this.activity = activity;
			this.handler = handler;
		}

		@Override
		public void run() {
			boolean exist = new PayTask(activity).checkAccountIfExist();
			// Message 2 carries the account check as a boxed boolean.
			handler.sendMessage(handler.obtainMessage(2, exist));
		}
	}

	static class PayHandler extends Handler {
		private final Activity activity;

		PayHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Any other resultStatus, including a missing one, shows the failure toast.
				Map<String, String> result = (Map<String, String>) msg.obj;
				// 9000为支付成功
				Toast.makeText(activity, "9000".equals(result.get("resultStatus")) ? "支付成功" : "支付失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
