/*
 * Sends user feedback to the server. Submitting reads the opinion and contact fields, rejects an
 * empty opinion, and posts the text together with the app version code and device IMEI. The reply
 * comes back as message 1; a result code of 1 clears both fields, and anything else shows a
 * failure toast.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.StringUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText etFeedback;
	private Button btSummit;
    /**
     * This field and mContactStr are refreshed from the edit texts on every submit.
     */
    private String mOpinionStr;
    // 联系方式
    private String mContactStr;

    private EditText mContact_Edt;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView("意见反馈");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
        mContact_Edt = (EditText) findViewById(R.id.feedback_contact_edt);
		btSummit = (Button) findViewById(R.id.summit);
		btSummit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.summit:
			feedBack();
			break;
		default:
			break;
		}
	}

	
	/**
	 * feedback to server
	 */
	private void feedBack() {
		mOpinionStr = etFeedback.getText().toString();
		mContactStr = mContact_Edt.getText().toString();
		// Only the opinion is required; an empty contact field is still sent.
		if (StringUtils.isEmpty(mOpinionStr)) {
			showToast("意见内容不能为空");
			return;
		}
		// The server arguments are ordered as an empty string, the contact, the version code as
		// text, the opinion, and the IMEI of SIM slot 0.
		String[] informations = new String[] { "", mContactStr, "" + PhoneUtil.getAppVersionCode(this), mOpinionStr, PhoneUtil.getIMEI(this, 0) };
		GetMsgByNet.getInternetMsg(this, informations, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_FEEDBACK) {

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
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 1:
			// A null parser or any code other than 1 counts as failure, and the entered text is
			// kept so it can be resent.
			if (parser != null && parser.getCode() == 1) {
				showToast("反馈成功");
				etFeedback.setText("");
				mContact_Edt.setText("");
			}else {
                showToast("反馈失败，请稍后重试");
            }
			break;

		default:
			// Any other message code also shows the failure toast.
			showToast("反馈失败，请稍后重试");
			break;
		}
	}

}
