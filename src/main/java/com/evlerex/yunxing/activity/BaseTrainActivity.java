/*
 * Base FragmentActivity that provides view-field injection, dialogs, toasts and a message handler
 * for its subclasses. Both setContentView overrides run autoInjectAllField after the layout is
 * set, filling fields marked with ViewInject from their view ids. onCreate registers the activity
 * with ActivityManager, and onDestroy closes the loading dialog and then removes the activity
 * again. Messages sent through handlerSendMsg go to MyHandler, which holds the activity weakly and
 * forwards them to handleMessage. The base handleMessage closes the loading dialog, so a subclass
 * that overrides it should call super to keep that behaviour.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.util.ActivityManager;
import com.evlerex.yunxing.util.ViewInject;
import com.evlerex.yunxing.util.ViewUtils;
import com.maning.mndialoglibrary.config.MDialogConfig;
import com.maning.mndialoglibrary.listeners.OnDialogDismissListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BaseTrainActivity extends FragmentActivity implements View.OnClickListener{


    /**
     * Set in onCreate, so it is null before then.
     */
    protected Context mContext;
    private ProgressDialog mLoadingDialog;
    /**
     * Created during field initialisation, before onCreate, and bound to the looper of the thread
     * that constructs the activity.
     */
    protected Handler mBaseHandler = new MyHandler(this);

    /**
     * 自动注入所有的一个字段。
     */
    protected void autoInjectAllField() {
        try {
            // getDeclaredFields sees only the fields of the runtime subclass itself, so annotated
            // fields declared in a superclass are not injected.
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(ViewInject.class)) {
                    int idValue = field.getAnnotation(ViewInject.class).value();
                    // An id of zero or less is skipped and the field is left as it is.
                    if (idValue > 0) {
                        field.setAccessible(true);
                        View targetView = findViewById(idValue);
                        // The field type must equal the view's exact class: a field typed as a
                        // superclass, such as View for a Button, is rejected.
                        String viewType = targetView.getClass().getCanonicalName();
                        String fieldType = field.getType().getCanonicalName();
                        if (viewType.equals(fieldType) == false) {
                            // This is caught below, so injection stops at the first mismatch and
                            // any later fields stay unset.
                            throw new IllegalArgumentException(field.getName() + "的类型与布局文件不符");
                        }
                        field.set(this, targetView);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        autoInjectAllField();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        autoInjectAllField();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.addActivity(this);
    }

    /**
     * showWarningDialog
     *
     * @param title    A title for the new dialog
     * @param message  A message for the new dialog
     * @param listener A listener for the new dialog
     */
    protected void showWarningDialog(CharSequence title, CharSequence message,
                                     DialogInterface.OnClickListener listener) {
        ViewUtils.showWarningDialog(this, title, message, listener);
    }

    /**
     * showErrorDialog (This is a convenience method to show an error dialog
     * with the given message)
     *
     * @param message The message to display in the dialog
     */
    protected void showErrorDialog(CharSequence message) {
        ViewUtils.showErrorDialog(this, message);
    }

    /**
     * This is a convenience method to show an error dialog with the given
     * message and given title
     *
     * @param title   The title to display in the dialog
     * @param message The message to display in the dialog
     */
    protected void showErrorDialog(CharSequence title, CharSequence message) {
        ViewUtils.showErrorDialog(this, title, message);
    }

    public void toast(final int message) {
        // Resolves the string resource on the calling thread, then uses the text overload.
        toast(getString(message));
    }

    /**
     * toast
     *
     * @param message
     */
    public void toast(final CharSequence message) {
        // Posting to the UI thread lets toast be called from background threads, such as network
        // callbacks.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ViewUtils.toast(BaseTrainActivity.this, message);
            }
        });
    }

    public void showProgressDialog(int message) {
        // Closes any earlier loading dialog first, so at most one is held in mLoadingDialog; a
        // finishing activity gets no new dialog.
        dismissProgressDialog();

        if (isFinishing())
            return;

        mLoadingDialog = ViewUtils.showLoadingDialog(this,message,false);


    }

    public void onClick(View v) {

    }

    public void updateProgressDialog(String message) {
        // Only a dialog that is currently visible gets the new text; otherwise the call does
        // nothing.
        if (null != mLoadingDialog && mLoadingDialog.isShowing())
            mLoadingDialog.setMessage(message);
    }

    public MDialogConfig getMDialogConfig() {
        return new MDialogConfig.Builder()
                //是否可手动关闭(点击对话框之外的地方可以主动关闭对话框)
                .isCanceledOnTouchOutside(false)
                //是否可取消(此设置会覆盖上一个设置，即设置为false,调用方法设置为true也不会弹出)
                .isCancelable(false)
                //窗口背景色
                .setBackgroundWindowColor(getResources().getColor(R.color.black1))
                //内容区域背景色
                .setBackgroundViewColor(getResources().getColor(R.color.backg))
                //进度条颜色
                .setProgressColor(getResources().getColor(R.color.colorDialogProgressBarColor))
                //进度条宽度
                .setProgressWidth(3f)
                //进度条边颜色
                .setProgressRimColor(Color.WHITE)
                //进度条边宽度
                .setProgressRimWidth(4)
                //提示文字颜色
                .setTextColor(getResources().getColor(R.color.white))
                //提示文字大小
                .setTextSize(15f)
                //进度条颜色
                .setProgressColor(Color.WHITE)
                //内容区域间距
                .setPadding(40, 10, 40, 10)
                //对话框关闭通知
                .setOnDialogDismissListener(new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
    }

    public void dismissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed before the activity is torn down, so its window is not left
        // attached to a destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }


    /**************************
     * Start 重新Handler
     ************************************/
    static class MyHandler extends Handler {

        /**
         * Weak reference, so messages still queued do not keep a finished activity in memory.
         */
        WeakReference<BaseTrainActivity> mActivity;

        MyHandler(BaseTrainActivity activity) {
            mActivity = new WeakReference<BaseTrainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Once the activity has been collected, get() returns null; the resulting
                // NullPointerException is caught and the message is dropped.
                mActivity.get().handleMessage(msg);
            } catch (NullPointerException e) {
            }
        }

    }

    /**
     * 通过mBaseHandler发送消息
     *
     * @param what
     * @param obj
     */
    protected void handlerSendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mBaseHandler.sendMessage(msg);
    }

    /**
     * 处理消息，默认关闭加载对话框
     *
     * @param message
     */
    protected void handleMessage(Message message) {
        // Any message handled here closes an open loading dialog, which is how network results end
        // the waiting spinner.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**************************
     * End Handler
     *********************************/
    /**
     * 显示短时提示
     *
     * @param str
     */
    protected void showToast(String str) {
        try {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * show dialog
     *
     * @param msg
     */
    protected void showDialog(String msg) {
        // A title-only alert with the launcher icon and a single button that just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(
                R.drawable.ic_launcher22));
        builder.setTitle(msg);
        //设置一个按钮，叫OK，这个是关闭当前对话框
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
