/*
 * Shows the student's exam records in a list. onCreate sets the layout, then initView finds the
 * list, then initData requests the records with the user id and school code. The reply arrives in
 * handleMessage as message 1. Code 1 replaces records and calls refreshList; any other code shows
 * the server message. RecordAdapter reads records through the activity, so a new list shows up on
 * the next notifyDataSetChanged.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.MyBaseAdapter;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.MyTestBean;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;

import java.util.ArrayList;

public class StudentMyTestActivity extends BaseActivity {

    private ListView listView;

    /**
     * Maps "0" and "1" to fail and pass text. Any other value, including null, gives an empty
     * string.
     */
    final String getPassStatus(String passed) {
        String str = "";
        if ("0".equals(passed)) {
            str = "未通过";
        } else if ("1".equals(passed)) {
            str = "通过";
        }
        return str;
    }

    /**
     * Maps "1" to "4" to the subject labels. Any other value or null gives an empty string.
     */
    final String getSubjectName(String subject) {

        String str = "";
        if ("1".equals(subject)) {
            str = "科目一";
        } else if ("2".equals(subject)) {
            str = "科目二";
        } else if ("3".equals(subject)) {
            str = "科目三";
        } else if ("4".equals(subject)) {
            str = "科目四";
        }
        return str;
    }

    /**
     * Shared with RecordAdapter, which reads this field on every getCount and getView call. It is
     * replaced as a whole by each successful reply.
     */
    ArrayList<MyTestBean> records;

    private MyBaseAdapter adapter;

    private void refreshList() {

        // The adapter is created for the first non-null list. Later calls only notify, since the
        // adapter reads records from the activity each time.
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
    protected void initData() {
        super.initData();
        // The school code comes from the stored user's student record, so a logged-in user is
        // needed before this screen opens.
        GetMsgByNet.getInternetMsg(this, "", new String[]{StaticUserManager.getUid(this),
                StaticUserManager.getUser(this).getStuApp().getSchoolcode()}, getLoadingDialog(), new ExamRecordCallback(this, MyJsonParser.STU_MYEXAM));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        MyJsonParser result = null;

        try {
            result = (MyJsonParser) msg.obj;
            // An empty reply is ignored without a toast.
            if (result == null) {
                return;
            }
        } catch (Exception e) {
        }
        switch (msg.what) {
            case 1: {// 成绩
                // Status 1 replaces records; any other status shows the server's msg.
                if (result.getCode() == 1) {
                    try {
                        // The generic cast is unchecked. A wrong element type fails later, when
                        // getView reads an element, not here.
                        records = (ArrayList<MyTestBean>) result.getmResultBean();
                        if (records != null) {
                            refreshList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(result.getMsg());
                }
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
        listView = (ListView) findViewById(R.id.list_lv);
        // A divider height of 0 lets each row's own layout set the spacing.
        listView.setDividerHeight(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left button is made visible in initView and closes the screen.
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
        // The content view must exist before initView looks up list_lv.
        setContentView(R.layout.activity_list);
        initView("我的考试");
        initData();
    }

    /** Posts the 30105 reply to handleMessage as message 1. */
    static class ExamRecordCallback extends HandlerAction {
        ExamRecordCallback(StudentMyTestActivity activity, int type) {
            // Passes 1 so the reply reaches the case 1 branch in handleMessage.
            super(activity, type, 1);
        }
    }

    /** One row per MyTestBean in records: subject, date, score, result and the per-item results. */
    static class RecordAdapter extends MyBaseAdapter {
        private final StudentMyTestActivity activity;

        RecordAdapter(StudentMyTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Safe to read records directly, because refreshList creates this adapter only after
            // records is non-null.
            return activity.records.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row if there is one; every field is rewritten below, so no old
            // values remain.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_mytest, null);
            }
            MyTestBean bean = activity.records.get(position);
            ((TextView) convertView.findViewById(R.id.item_mytest_subject_tv)).setText(activity.getSubjectName(bean.getSubject()));
            ((TextView) convertView.findViewById(R.id.item_mytest_date_tv)).setText(bean.getDate());
            ((TextView) convertView.findViewById(R.id.item_mytest_score_tv)).setText("得分：" + bean.getScore());
            ((TextView) convertView.findViewById(R.id.item_mytest_result_tv)).setText(activity.getPassStatus(bean.getResult()));
            // One line per item, as "typename：pass text". For example, two items give
            // "A：通过\nB：未通过", with the final newline removed by trim.
            StringBuilder detail = new StringBuilder();
            for (MyTestBean.TestStatus status : bean.getTestStatus()) {
                detail.append(status.getTypename()).append("：").append(activity.getPassStatus(status.getIfpassed())).append("\n");
            }
            ((TextView) convertView.findViewById(R.id.item_mytest_detail_tv)).setText(detail.toString().trim());
            return convertView;
        }
    }
}
