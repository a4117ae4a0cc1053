/*
 * Lets the user type or edit a URL, prefilled from the "url" intent extra, and hands the text back
 * to the caller. The submit label reads 取消 while the field is empty and 进入 otherwise, but a tap
 * always finishes with RESULT_OK and the current text. A caller therefore gets an empty string,
 * not a cancelled result, when the field was left empty.
 */
package com.evlerex.yunxing.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;

public class BrowserUrlEditActivty extends Activity
{

	private EditText mUrlEdt;
	private TextView mSubmitTv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_url);
		
		mSubmitTv = (TextView) findViewById(R.id.browser_url_submit_tv);
		mUrlEdt = (EditText) findViewById(R.id.browser_url_edt);
		// Registered before the prefill below, so setting the initial text also sets the submit
		// label.
		mUrlEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				MyLog.v("urledt", "on"+mUrlEdt.getText().length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				MyLog.v("urledt", "before"+mUrlEdt.getText().length());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				MyLog.v("urledt", "after"+mUrlEdt.getText().length());
				if (mUrlEdt.getText().length() == 0) {
					mSubmitTv.setText("取消");
				}else {
					mSubmitTv.setText("进入");
				}
			}
		});
		
		try
		{
			String url = getIntent().getStringExtra("url");
			mUrlEdt.setText(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Posted 100 ms later so focus and the soft keyboard are requested after onCreate has
		// returned and the view is in place.
		mUrlEdt.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mUrlEdt.requestFocus();
				InputMethodManager imm = (InputMethodManager) mUrlEdt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mUrlEdt, 0);
			}
		}, 100);
		
		mSubmitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", mUrlEdt.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
