/*
 * Captures a face photo with the front camera and either uploads it as a new face sample or
 * compares it against the stored one, depending on the "type" extra: "pai" uploads and "shi"
 * compares. The surface callback opens the camera and starts the preview, the button calls
 * takePicture, and myjpegCallback scales the shot to 640x480, Base64-encodes it and sends it to
 * the server. Each network reply is posted to handleMessage under its own code. In "shi" mode a
 * successful match stores the face ids and, if hours remain, fetches a video URL and opens
 * ClassRoomActivity. The camera handle and the isPreview and safeToTakePicture flags are shared by
 * the surface, picture and message callbacks.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyBaseJsonParser;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.Image;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

/**
 * 前置摄像头采集人脸图片
 */
public class CollectionFaceActivity extends BaseActivity {

    /**
     * Opened in surfaceCreated. It is released and set to null in surfaceDestroyed, onDestroy and
     * before the stream request.
     */
    private Camera camera;
    /**
     * True once startPreview has run. initCamera skips opening while it is set.
     */
    private boolean isPreview = false;
    /**
     * The label and clickable state of this button follow the progress of collection or
     * recognition.
     */
    private Button start_collection;
    private Button end_collection;
    private SurfaceView collection_face;
    /**
     * The holder of collection_face; initCamera hands it to setPreviewDisplay so the preview draws
     * on this view.
     */
    private SurfaceHolder sHolder;
    private TextView collection_tishi;
    /**
     * Read from the "type" extra. "pai" uploads the photo, "shi" compares it, and any other value
     * leaves the default labels and sends nothing after a shot.
     */
    private String type = "";
    /**
     * This field and the next two are filled only in "shi" mode and are forwarded to the video URL
     * request and to ClassRoomActivity.
     */
    private String mSubject = "";
    private String mTrainType = "";
    private String mIsNotTryout = "";
    /**
     * Taken from the "hours" extra; a match leads to the video URL request only when this is above
     * zero.
     */
    private long mHoursLong;

    // 人脸对比错误次数
    private int countNum = 0;
    // 照片获取到之后才能执行人脸 识别
    // 拍照是否成功标识
    private boolean safeToTakePicture = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_face);
        Bundle bundle = this.getIntent().getExtras();
        type = bundle.getString("type");
        // The dialog finishes the activity only when it is confirmed, so the rest of the setup
        // still runs meanwhile.
        if (StringUtils.isEmpty(type)) {
            this.showDialogR("异常进入，请退出重新打开！");
        }
        if ("shi".equals(type)) {
            mSubject = bundle.getString("subjects");
            mTrainType = bundle.getString("traintype");
            mHoursLong = bundle.getLong("hours");
            mIsNotTryout = bundle.getString("isNotTryout");
        }
        // Registers the surface callbacks; the camera itself opens later, in surfaceCreated, once
        // the surface exists.
        video();
        start_collection = (Button) findViewById(R.id.start_collection);
        start_collection.setOnClickListener(this);
        end_collection = (Button) findViewById(R.id.end_collection);
        end_collection.setOnClickListener(this);
        collection_tishi = (TextView) findViewById(R.id.collection_tishi);
        if ("pai".equals(type)) {
            start_collection.setText("开始采集");
            collection_tishi.setText("* 请正确对准摄像头，点击下方按钮进行采集…");
        }
        if ("shi".equals(type)) {
            start_collection.setText("开始识别");
            collection_tishi.setText("* 请正确对准摄像头，点击下方按钮进行比对…");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_collection:
                finish();
                break;
            case R.id.start_collection:
                if ("shi".equals(type)) {
                    // While recognising, the button stays disabled until six failed comparisons
                    // re-enable it, or until a match moves on.
                    start_collection.setText("正在识别…");
                    start_collection.setClickable(false);
                }
                if (camera != null) {
                    // Blocks a second takePicture before myjpegCallback has handled the first; the
                    // callback sets the flag back to true.
                    if (safeToTakePicture) {
                        camera.takePicture(null, null, myjpegCallback);
                        safeToTakePicture = false;
                    }
                } else {
                    showDialogR("相机异常!");
                }
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser parser = null;
        try {
            // msg.obj is the parser handed over by the onOver callbacks through handlerSendMsg.
            parser = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }
        switch (msg.what) {
            // 拍照
            case 77777:
                // A reply to the version-1 upload counts as a success when flag is 1. The
                // version-2 reply below uses errorcode 0 and getMessage instead.
                if (parser.getFlag() == 1) {
                    showDialogR("人脸特征采集成功！");
                    start_collection.setText("采集成功");
                    start_collection.setClickable(false);
                } else {
                    start_collection.setText("重新采集");
                    showToast(parser.getMsg());
                }
                break;
            // 拍照
            case 177777:
                if (parser.getErrorcode() == 0) {
                    showDialogR("人脸特征采集成功！");
                    start_collection.setText("采集成功");
                    start_collection.setClickable(false);
                } else {
                    start_collection.setText("重新采集");
                    showToast(parser.getMessage());
                }
                break;

            // 现场比对
            case 88888:
                // Counts every comparison reply. Failures trigger a new shot while the count is
                // below six, so the sixth failed reply stops the retries.
                countNum++;
                if (parser.getFlag() == 1) {
                    // The first element of the "datas" array in the raw reply holds the matched
                    // record; its id and photoid are saved as "faceid" and "photoid".
                    JSONArray jsonArray = JSON.parseObject(parser.getmParserStr()).getJSONArray("datas");
                    JSONObject object = jsonArray.getJSONObject(0);
                    String facial = new MyBaseJsonParser().getJsonString("id", object);
                    String photoid = new MyBaseJsonParser().getJsonString("photoid", object);
                    PreferencesUtils.save(CollectionFaceActivity.this, "photoid", photoid);
                    PreferencesUtils.save(CollectionFaceActivity.this, "faceid", facial);
                    showToast("识别成功！");
                    // 请求直播地址
                    if (mHoursLong > 0) {
                        // No further pictures are taken on this path, so the camera is stopped and
                        // released before the flow leaves for the classroom screen.
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        getWebVedioUrl();
                    } else {
                        showDialogR("学时不够，请购买学时！");
                    }
                } else {
                    showToast(parser.getMsg());
                    if (countNum < 6) {
                        if (camera != null) {
                            // The retake goes straight through takePicture; its result comes back
                            // as another 88888 message.
                            camera.takePicture(null, null, myjpegCallback);
                        } else {
                            showDialogR("相机异常!");
                        }
                    } else {
                        start_collection.setText("重新识别");
                        start_collection.setClickable(true);
                        showDialogR("人脸比对不成功，请前去个人资料中进行人脸采集！");
                    }
                }
                break;
            // 获取直播地址
            case 99999:
                if (parser.getFlag() == 1) {
                    // The video URL is read from "vediourl" in the first element of "datas", in
                    // the same way as the face ids above.
                    JSONArray jsonArray = JSON.parseObject(parser.getmParserStr()).getJSONArray("datas");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String vedioUrl = new MyBaseJsonParser().getJsonString("vediourl", jsonObject);
                    // 启动直播页面
                    Intent intent = new Intent(CollectionFaceActivity.this, ClassRoomActivity.class);
                    intent.putExtra("URL", vedioUrl);
                    // The hours are sent as text, so 120 becomes "120".
                    intent.putExtra("timingHours", "" + mHoursLong);
                    intent.putExtra("subjects", mSubject + "");
                    intent.putExtra("isNotTryout", mIsNotTryout);
                    startActivity(intent);
                    finish();
                } else {
                    this.showDialogR(parser.getMsg());
                }
                break;
        }
    }

    // 获取直播地址
    private void getWebVedioUrl() {
        // The request sends the user's ID card number, the subject and the train type, in that
        // order; the reply comes back as message 99999.
        String[] informations = new String[]{StaticUserManager.getUser(CollectionFaceActivity.this).getIcard(), mSubject + "", mTrainType};
        GetMsgByNet.getInternetMsg(CollectionFaceActivity.this, informations, getLoadingDialog(), new GetMsgAction(MyJsonParser.GET_WEB_VEDIO) {

            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(99999, parser);
            }
        });
    }

    /**
     * 显示 dialog
     */
    @SuppressWarnings("deprecation")
    protected void showDialogR(String title) {
        // Every dialog built here finishes the activity when it is confirmed, so success, error
        // and shortage messages all close the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(CollectionFaceActivity.this);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
        builder.setTitle(title);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CollectionFaceActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 拍照 采集人脸
     *
     */

    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // The raw picture is turned into a 640x480 JPEG, then Base64 with NO_WRAP so the
            // string carries no line breaks.
            byte[] b = Image.toJpeg640x480(data);
            String imgBase64 = Base64.encodeToString(b, Base64.NO_WRAP);
            if ("pai".equals(type)) {
                // The stored "version" preference picks the upload endpoint. With any value other
                // than 1 or 2, "pai" mode uploads nothing, but the preview is still restarted.
                int version = PreferencesUtils.getPreferencesInt(CollectionFaceActivity.this, "version");
                if (version == 1) {
                    upCollectionPhoto(imgBase64);
                } else if (version == 2) {
                    upCollectionNewPhoto(imgBase64);
                }
            }
            if ("shi".equals(type)) {
                upContrastFacePhoto(imgBase64);
            }
            // Taking a picture stops the preview, so it is restarted to allow the next shot.
            camera.stopPreview();
            camera.startPreview();
            // isPreview stays true so that a later initCamera call does not reopen the camera.
            isPreview = true;
            // 可以拍照
            safeToTakePicture = true;
        }
    };

    // 上传人脸
    private void upCollectionPhoto(String imgBase64) {
        // The ID card number and the image are sent; the reply arrives as message 77777.
        String[] informations = new String[]{StaticUserManager.getUser(CollectionFaceActivity.this).getIcard(), imgBase64};
        GetMsgByNet.getInternetMsg(CollectionFaceActivity.this, informations, getLoadingDialog(), new GetMsgAction(MyJsonParser.ADDFACEDATA_FROMPHOTO) {

            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(77777, parser);
            }
        });
    }
    // 上传人脸
    private void upCollectionNewPhoto(String imgBase64) {
        // Same payload as upCollectionPhoto, but sent to the newer endpoint; the reply arrives as
        // message 177777.
        String[] informations = new String[]{StaticUserManager.getUser(CollectionFaceActivity.this).getIcard(), imgBase64};
        GetMsgByNet.getInternetMsg(CollectionFaceActivity.this, informations, getLoadingDialog(), new GetMsgAction(MyJsonParser.ADDFACEDATA_NEW_FROMPHOTO) {

            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(177777, parser);
            }
        });
    }
    // 比对人脸照片
    private void upContrastFacePhoto(String imgBase64) {
        // The reply arrives as message 88888; its handler either retakes the shot or goes on to
        // the video URL request.
        String[] informations = new String[]{StaticUserManager.getUser(CollectionFaceActivity.this).getIcard(), imgBase64};
        GetMsgByNet.getInternetMsg(CollectionFaceActivity.this, informations, getLoadingDialog(), new GetMsgAction(MyJsonParser.CHK_FACE) {

            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(88888, parser);
            }
        });
    }

    /**
     * 拍照过程 摄像头变化处理
     */

    private void video() {

        try {
            collection_face = (SurfaceView) findViewById(R.id.collection_face);
            sHolder = collection_face.getHolder();
            sHolder.addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                    // Clearing isPreview along with the release lets the next surfaceCreated open
                    // the camera again.
                    if (camera != null) {

                        isPreview = false;
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                    initCamera();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }
            });
            // Push buffers was the surface type the camera preview needed on older Android
            // releases; newer ones ignore this call.
            sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开前置摄像头
     *
     */

    @SuppressWarnings("deprecation")
    private void openFrontCamera() {

        // Opens the first camera that reports front facing; if none does, Camera.open() opens the
        // default back camera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(camIdx);
                return;
            }
        }
        camera = Camera.open();
    }

    /**
     * 初始化摄像头
     *
     */

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void initCamera() {
        // When isPreview is already set, the open camera is kept and the setup below is skipped.
        if (!isPreview) {
            openFrontCamera();
        }

        if (camera != null && !isPreview) {

            try {
                Camera.Parameters parameters = camera.getParameters();
                // 设置 flash mode 默认auto
                parameters.setFlashMode("auto");
                // 设置照片质量等级
                String photoModeLevel = PreferencesUtils.getPreferences(this, "PHOTO_MODE");
                // 判断摄像头适配
                if ("2".equals(photoModeLevel)) {
                    // In photo mode "2" the current preview size is reused as the picture size, so
                    // shots match the preview resolution.
                    int width = parameters.getPreviewSize().width;
                    int height = parameters.getPreviewSize().height;
                    parameters.setPreviewSize(width, height);
                    parameters.setPictureSize(width, height);
                }
                parameters.setPreviewFrameRate(15);
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.set("jpeg-quality", 95);

                // Only in mode "2" are the parameters applied; otherwise the flash, frame rate and
                // JPEG settings above are built but not set.
                if ("2".equals(photoModeLevel)) {
                    camera.setParameters(parameters);
                }
                // The display must be attached before startPreview, or no frames are drawn.
                camera.setPreviewDisplay(sHolder);

                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // "portrait"竖屏
                    camera.setDisplayOrientation(0);
                } else {
                    // "landscape"横屏
                    camera.setDisplayOrientation(0);
                }

                camera.startPreview();
                // One-shot autofocus with no callback; takePicture does not wait for it to finish.
                camera.autoFocus(null);
                isPreview = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if the surface callback has not already done so, so the device is
        // freed for other apps.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}
