package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evlerex.yunxing.BaseListAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.UserSession;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.c.ApiResult;
import com.evlerex.yunxing.c.PermissionHelper;

import java.util.ArrayList;

public class StudentMyTestActivity extends BaseActivity {

    private ListView listView;

    /**
     * "0" maps to not passed and "1" to passed. Anything else, including null, gives an empty
     * string.
     */
    final String getPassStatus(String desc) {
        String str = "";
        if ("0".equals(desc)) {
            str = "未通过";
        } else if ("1".equals(desc)) {
            str = "通过";
        }
        return str;
    }

    /**
     * Maps "1" to "4" to the four subject labels. Any other value, including null, gives an empty
     * string.
     */
    final String getSubjectName(String name) {

        String str = "";
        if ("1".equals(name)) {
            str = "科目一";
        } else if ("2".equals(name)) {
            str = "科目二";
        } else if ("3".equals(name)) {
            str = "科目三";
        } else if ("4".equals(name)) {
            str = "科目四";
        }
        return str;
    }

    ArrayList records;

    private BaseListAdapter adapter;

    /**
     * The adapter is created once, on the first non-null list. Later results only trigger
     * notifyDataSetChanged.
     */
    private void refreshList() {

        if (records != null) {
            if (adapter == null) {
                adapter = new RecordAdapter(this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        PermissionHelper.a(this, "", new String[]{UserSession.b(this),
                UserSession.a(this).h().c()}, getPermissionList(), new ExamRecordCallback(this, 30105));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        ApiResult result = null;

        try {
            result = (ApiResult) msg.obj;
            // A null result drops the message without showing an error.
            if (result == null) {
                return;
            }
        } catch (Exception e) {
        }
        switch (msg.what) {
            case 1: {// 成绩
                // Status 1 replaces records; any other status shows result.b() as the error.
                if (result.a() == 1) {
                    try {
                        records = (ArrayList) result.c();
                        if (records != null) {
                            refreshList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showError(result.b());
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void initViews(String orientation) {
        super.initViews(orientation);
        titleView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list_lv);
        // Zero divider height removes the gap between rows.
        listView.setDividerHeight(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initViews looks up list_lv.
        setContentView(R.layout.activity_list);
        initViews("我的考试");
        loadData();
    }
}
