/*
 * Allows an activity to continue only for certain user types. userCheck compares mUser_type with
 * the allowed types: on a match it calls userCheckOver, for type 0 it opens LoginActivity, and for
 * any other type it shows a toast and finishes. When the login screen returns RESULT_OK with
 * isLogin set, the check runs again with the same types; any other result code finishes the
 * activity.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;

/**
 * 检测当前用户类型，未登录时跳转登录页
 */
public class BaseUserCheckActivity extends BaseActivity {

    /**
     * Request code used to recognise the login screen's result.
     */
    protected final int STUDENT_MAIN_MEMBER_CENTER = 112;
    /**
     * Zero is treated as not logged in; subclasses set the real type before calling userCheck.
     */
    protected int mUser_type = 0;

    /**
     * 允许访问的用户类型
     */
    private int[] mTypes = null;

    protected void userCheck(int[] types) {
        // Kept so onActivityResult can run the same check again after login.
        mTypes = types;
        boolean isCheckedOver = false;
        if (mTypes != null) {
            // A null array matches nothing, so it leads to the login screen or to finish.
            for (int t : mTypes) {
                if (mUser_type == t) {
                    isCheckedOver = true;
                }
            }
        }
        if (isCheckedOver) {
            userCheckOver();
        } else {
            if (mUser_type == 0) {
                startActivityForResult(new Intent(this,LoginActivity.class), STUDENT_MAIN_MEMBER_CENTER);
            } else {
                showToast("当前用户类型错误，请切换账号");
                finish();
            }
        }
    }

    /**
     * Called once the user type is allowed; subclasses put their real setup here.
     */
    protected void userCheckOver() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is checked first, so any result other than RESULT_OK finishes the
        // activity, whatever the request.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case STUDENT_MAIN_MEMBER_CENTER:
                        // A RESULT_OK without isLogin set to true changes nothing, and the
                        // activity stays open.
                        if(intent.getBooleanExtra("isLogin",false)){
                            setResult(RESULT_OK);
                            userCheck(mTypes);
                        }
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }
}
