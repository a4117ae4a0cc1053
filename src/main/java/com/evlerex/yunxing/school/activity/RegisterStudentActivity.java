/*
 * Sign-up form for a driving school. initView prefills name and ID card number from the stored
 * user and takes the school code and name from the launching Intent; two dialogs set licence type
 * and sex. The register button validates the three text fields, then sends a GUIDE_SIGN_UP
 * request. Its reply is posted back as message 102 and shown as a toast. onActivityResult closes
 * the screen on any non-OK result.
 */
package com.evlerex.yunxing.school.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

public class RegisterStudentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView tvName;
    private TextView tvCid;
    private TextView tvTelnum;
    private TextView tvSchoolcode;
    private Button register;
    private String name;
    private String cid;
    private String telnum;
    private String schoolcode;
    private String schoolname;
    /**
     * Sent as is if the user never opens the licence dialog; a pick in that dialog replaces it.
     */
    private String driveLicense = "C1";
    /**
     * Default sex value sent when the sex dialog is never used; a pick from R.array.sex replaces
     * it.
     */
    private String sex = "男";
    /**
     * Loaded in onCreate, before any click can open the sex dialog, which indexes it by the chosen
     * position.
     */
    private String[] sexArray;
    private TextView tvDriveLicense;
    private TextView tvSex;
    private int mUser_type = 0;
    private static final String TAG = "RegisterStudentActivity";
    /**
     * The request code onActivityResult matches; only that request can pass RESULT_OK on to this
     * screen's caller.
     */
    private final int Login_REQUEST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_student);
        tvName = (TextView) findViewById(R.id.name);
        tvCid = (TextView) findViewById(R.id.cid);
        tvTelnum = (TextView) findViewById(R.id.tel_num);
        tvSchoolcode = (TextView) findViewById(R.id.schoolcode);
        tvDriveLicense = (TextView) findViewById(R.id.regist_student_drive_license_tv);
        tvDriveLicense.setOnClickListener(this);
        register = (Button) findViewById(R.id.register);
        tvSex = (TextView) findViewById(R.id.regist_student_sex_tv);
        tvSex.setOnClickListener(this);
        sexArray = RegisterStudentActivity.this.getResources().getStringArray(R.array.sex);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexArray);
        register.setOnClickListener(this);
        initView("报名");
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);

        name = StaticUserManager.getUser(this).getUsername();
        cid = StaticUserManager.getUser(this).getIcard();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null goes into the
        // request array as the school code.
        schoolcode = intent.getStringExtra("school_code");
        // The school name is never displayed, only sent with the sign-up.
        schoolname = intent.getStringExtra("school_name");

        tvName.setText(name);
        tvCid.setText(cid);
        tvSchoolcode.setText(schoolcode);
    }

    /**
     * 检查用户是否填写了信息
     */
    private boolean check() {
        // Re-reads the three fields so the check sees the current text; checks run in the order
        // name, ID card, phone, and only the first empty one is reported.
        name = tvName.getText().toString();
        cid = tvCid.getText().toString();
        telnum = tvTelnum.getText().toString();

        if (StringUtils.isEmpty(name)) {
            showToast("姓名不能为空");
            return false;
        }
        if (StringUtils.isEmpty(cid)) {
            showToast("身份证号不能为空");
            return false;
        }
        if (StringUtils.isEmpty(telnum)) {
            showToast("手机号不能为空");
            return false;
        }
        return true;
    }

    /**
     * 注册
     */
    private void register() {
        name = tvName.getText().toString();
        cid = tvCid.getText().toString();
        telnum = tvTelnum.getText().toString();

        if (check()) {
            // Slot order is phone, uid, ID card, sex, school code, school name, licence type,
            // name; the array is positional, so keep this order.
            GetMsgByNet.getInternetMsg(RegisterStudentActivity.this, new String[]{telnum, StaticUserManager.getUid(this), cid, sex, schoolcode, schoolname, driveLicense, name},
                    getLoadingDialog(), new GetMsgAction(MyJsonParser.GUIDE_SIGN_UP) {
                        @Override
                        public void onOver(MyJsonParser msg) {
                            MyLog.v("yunxing", msg.getCode() + "");
                            MyLog.v("yunxing", msg.getMsg() + "");
                            // 102 must match the case in handleMessage.
                            handlerSendMsg(102, msg);
                        }
                    });
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 102:
                try {
                    MyJsonParser result = (MyJsonParser) msg.obj;
                    // Any code other than 1 shows the server's message and stops; code 1 shows a
                    // success toast but leaves the screen open. A null reply throws inside the try
                    // and is dropped.
                    if (result.getCode() != 1) {
                        showToast(result.getMsg());
                        return;
                    }
                    showToast("报名成功！");
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button itself and does not call BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.regist_student_drive_license_tv:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("驾照类型");
                // Options come from R.array.drive_license_type; the chosen entry updates both the
                // label and the value sent on register.
                final String[] types = getResources().getStringArray(R.array.drive_license_type);
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyLog.v(TAG, types[which]);
                        tvDriveLicense.setText(types[which]);
                        driveLicense = types[which];
                    }
                });
                builder.show();
                break;
            case R.id.regist_student_sex_tv:
                AlertDialog.Builder sexBuilder = new AlertDialog.Builder(this);
                sexBuilder.setTitle("性别");
                sexBuilder.setItems(sexArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyLog.v(TAG, sexArray[which]);
                        tvSex.setText(sexArray[which]);
                        sex = sexArray[which];
                    }
                });
                sexBuilder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Only logs the entry at that position; nothing else in this class reacts to the selection.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MyLog.v(TAG, sexArray[position]);
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for any request code, finishes this activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Login_REQUEST:
                    // A login reply with isLogin true marks this screen's own result as OK for its
                    // caller without closing it.
                    if (data.getBooleanExtra("isLogin", false)) {
                        setResult(RESULT_OK);
                    }
                    break;
            }
        } else {
            finish();
        }

    }

}
