/*
 * Shows three customer-service phone numbers and places a call to the one that is tapped. The
 * second and third numbers come from the first entry of StaticPool.mAdsList, while the first keeps
 * whatever text the layout gives it.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.bean.TopAds;

public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerservice);
        initView("联系客服");
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
        mLeft_Btn.setOnClickListener(v -> finish());
        final TextView customer1 = (TextView) findViewById(R.id.customer1);
        final TextView customer2 = (TextView) findViewById(R.id.customer2);
        final TextView customer3 = (TextView) findViewById(R.id.customer3);
        // An empty ad list makes get(0) throw; the exception is swallowed and the layout texts
        // stay as they are.
        try {
            TopAds topAds = StaticPool.mAdsList.get(0);
            if (null != topAds) {
                // Kefutel1 fills the second field and kefutel2 the third.
                customer2.setText(topAds.getKefutel1());
                customer3.setText(topAds.getKefutel2());
            }
        } catch (Exception e) {
        }
        customer1.setOnClickListener(v -> {
            // The number is read from the view when it is tapped, so it reflects whatever text was
            // set above. ACTION_CALL dials straight away, and Android requires the CALL_PHONE
            // permission for it.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer1.getText().toString()));
            startActivity(intent);
        });
        customer2.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer2.getText().toString()));
            startActivity(intent);
        });
        customer3.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer3.getText().toString()));
            startActivity(intent);
        });
    }

}
