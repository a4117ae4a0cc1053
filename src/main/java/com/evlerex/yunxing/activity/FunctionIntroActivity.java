/*
 * Shows a fixed list of six feature titles and opens AdActivity for the tapped one, passing its
 * list position as the "state" extra.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlerex.yunxing.R;

/**
 * ClassName:FunctionIntroActivity Function: 功能介绍界面
 */
public class FunctionIntroActivity extends  BaseActivity{
    /**
     * Order matters: AdActivity receives the index into this array, so inserting an item shifts
     * every later index.
     */
    private String[] mAllItems = { "登录","培训预约","预约历史","学时管理", "远程课堂", "注意事项"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_functionintro);
        initView("功能介绍");
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        ListView lv = (ListView) findViewById(R.id.list_lv);
        ListAdapter listAdapter = new ArrayAdapter<String>(this,
                R.layout.item_bmqxl, R.id.bmqxl_item_tv, mAllItems);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FunctionIntroActivity.this,
                        AdActivity.class);
                // Position is zero-based, e.g. tapping 学时管理 sends 3.
                intent.putExtra("state", i);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back button closes this screen after BaseActivity's own click handling has run.
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
