/*
 * Shows the signed-in user's profile and account settings, and runs two kinds of ads from the same
 * activity. onCreate reads the launch extra and builds the views through initView. It then uses a
 * persisted counter and the comma-separated Constants.CHAPING_STATUS to decide whether to load an
 * interstitial, which shows itself from the onADReceive callback. initView fills the fields from
 * StaticUserManager's cached User, then creates and loads a reward video that onClick shows later.
 * The bind buttons open BindStudentActivity for a result, and onActivityResult uses it to refresh
 * the bind labels. chooseSystem rewrites Constants.BASE_URL and sends the user back to login with
 * the saved credentials cleared.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.AllUrlBean;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.control.prase.AllUrlPriceParse;
import com.evlerex.yunxing.student.activity.BindStudentActivity;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.view.MyDialog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Hashtable;
import java.util.Map;

/**
 * The activity registers itself as the listener for both interstitial and reward video ads, so
 * every callback of those interfaces must be implemented here; only onADReceive does any work.
 */
@SuppressLint("NewApi")
public class UserInfoActivity extends BaseActivity
        implements
        UnifiedInterstitialADListener, // 插屏广告回调
        UnifiedInterstitialMediaListener,
        RewardVideoADListener {// 视频相关回调

    /**
     * Set once in onCreate from the "user_type" launch extra; it stays null when the extra is
     * absent.
     */
    private String mUserTypeStr = null;

    private TextView  mNickName_Tv;// 昵称
    private TextView  mUserType_tv;
    private TextView  mName_Tv;// 姓名
    private TextView  mCid_tv;// 身份证
    private TextView  mTelNum_tv;// 电话
    private TextView  mEmail_Tv;// 邮箱
    private TextView  mSex_Tv;// 性别

    private View      mShared_Vw;

    private TextView  mBindStu_Tv;
    private TextView  mBindCoach_Tv;

    private Button    mBindStu_Btn;
    private Button    mBindCoach_Btn;

    private Button    verson_mode_type;//切换版本


    private Button  photo_mode_type;//切换相机模式
    private TextView coupan_tv;  //查看优惠券
    private TextView photo_mode;
    private TextView verson_mode;
    private TextView newspromotion;
    private TextView  yszc;

    private LinearLayout showQRCodeLL;   //二维码

    /**
     * Current interstitial; showAsPopup replaces it on each call and onDestroy releases it.
     */
    private UnifiedInterstitialAD iad;
    /**
     * Created once in initView through getRewardVideoAD and reused by loadAD; while it is null,
     * loadAD only shows a toast.
     */
    private RewardVideoAD mRewardVideoAD;

    private final int EDIT_USERNAME  = 1111;
    private final int EDIT_PHONE     = 1121;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mUserTypeStr = getIntent().getStringExtra("user_type");
        // Views must exist before the ad code below runs, because showAsPopup can lead to
        // onADReceive, which shows the ad over this layout.
        initView("个人资料");
        // Any exception here is swallowed, for example too few comma parts or a non-numeric third
        // part, so the screen still opens, just without an ad.
        try {
            if (StringUtils.isNotEmpty(Constants.CHAPING_STATUS)) {
                String[] values = Constants.CHAPING_STATUS.split(",");
                int count = PreferencesUtils.getPreferencesInt(UserInfoActivity.this, "user");
                if ("1".equals(values[0])) {
                    // values[0] equal to "1" enables the ad, and values[2] is halved with integer
                    // division. For "1,0,6" the threshold is 3: opens with stored counts 0, 1 and
                    // 2 only increment the count, and the fourth open, with count 3, shows the ad
                    // and resets the count to 0. A value of 7 also gives a threshold of 3.
                    if (count >= (Integer.parseInt(values[2])) / 2) {
                        showAsPopup();
                        PreferencesUtils.setPreferencesInt(UserInfoActivity.this,"user",0);
                    } else {
                        count = count + 1;
                        PreferencesUtils.setPreferencesInt(UserInfoActivity.this,"user",count);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 弹出插屏广告
     */
    private void showAsPopup() {
        // The previous instance is closed and destroyed before it is replaced, so an old ad is not
        // left loaded or holding this listener.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        // Passing this as listener means the ad is displayed from onADReceive once loading
        // finishes, not here.
        iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", this);
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // Both autoplay and the detail page start muted.
        VideoOption videoOption =
                builder.setAutoPlayMuted(true)
                        .setAutoPlayPolicy(1)
                        .setDetailPageMuted(true)
                        .build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(0);
        iad.setMaxVideoDuration(0);
        // Loading is asynchronous; on success the SDK calls onADReceive, which shows the ad.
        iad.loadAD();
    }



    /**
     * Closes the current interstitial if there is one, but keeps the instance, so onDestroy still
     * releases it.
     */
    private void closeAsPopup() {
        if (iad != null) {
            iad.close();
        }

    }



    @Override
    protected void initView(String title) {
        super.initView(title);
        // The back button's clicks reach onClick, where the left_btn case finishes the activity.
        mLeft_Btn.setVisibility(View.VISIBLE);

        mNickName_Tv = (TextView) findViewById(R.id.user_info_nickname_tv);
        mNickName_Tv.setOnClickListener(this);
        mUserType_tv = (TextView) findViewById(R.id.user_info_type_tv);
        mName_Tv = (TextView) findViewById(R.id.user_info_name_tv);
        mCid_tv = (TextView) findViewById(R.id.user_info_id_num_tv);
        mTelNum_tv = (TextView) findViewById(R.id.user_info_phone_tv);
        mEmail_Tv = (TextView) findViewById(R.id.user_info_email_tv);
        mSex_Tv = (TextView) findViewById(R.id.user_info_sex_tv);


        mTelNum_tv.setOnClickListener(this);

        mBindStu_Tv = (TextView) findViewById(R.id.user_info_bind_stu_tv);
        mBindCoach_Tv = (TextView) findViewById(R.id.user_info_bind_coach_tv);

        showQRCodeLL=(LinearLayout) findViewById(R.id.show_QRcode_ll);
        mBindStu_Btn = (Button) findViewById(R.id.user_info_bind_stu_btn);
        mBindCoach_Btn = (Button) findViewById(R.id.user_info_bind_coach_btn);


        mBindStu_Btn.setOnClickListener(this);
        mBindCoach_Btn.setOnClickListener(this);
        mBindCoach_Btn = (Button) findViewById(R.id.user_info_bind_coach_btn);

        verson_mode=(TextView)findViewById(R.id.verson_mode);

        // A stored value of 1 means the old platform and 2 the new one. A value of 0 opens the
        // chooseSystem dialog right away, and any other value leaves the label as laid out.
        int vsion_type= PreferencesUtils.getPreferencesInt(UserInfoActivity.this,"version");
        if(vsion_type == 1){
            verson_mode.setText("老版计时平台");

        }else if(vsion_type == 2){
            verson_mode.setText("新版计时平台");
        } else if (vsion_type==0){
            chooseSystem();
        }

        verson_mode_type=(Button) findViewById(R.id.verson_mode_type);
        verson_mode_type.setOnClickListener(this);




        photo_mode=(TextView)findViewById(R.id.photo_mode);
        String type=PreferencesUtils.getPreferences(UserInfoActivity.this,"PHOTO_MODE");
        // An empty value or "1" means the default camera mode and any other value means switched;
        // onClick toggles between "1" and "2".
        if (StringUtils.isEmpty(type)||"1".equals(type)){
            photo_mode.setText("相机模式切换(默认)");
        }else {
            photo_mode.setText("相机模式切换(已切换)");
        }

        photo_mode_type=(Button) findViewById(R.id.photo_mode_type);
        photo_mode_type.setOnClickListener(this);

        coupan_tv=(TextView) findViewById(R.id.user_coupon_tv);
        coupan_tv.setOnClickListener(this);

        mShared_Vw = findViewById(R.id.user_info_share_ll);

        mShared_Vw.setOnClickListener(this);
        newspromotion=(TextView) findViewById(R.id.newspromotion);
        newspromotion.setOnClickListener(this);

        yszc=(TextView) findViewById(R.id.yszc);
        yszc.setOnClickListener(this);


        // A null user means nobody is signed in: both "bound" labels are hidden and the bind
        // buttons stay visible.
        User u = StaticUserManager.getUser(this);
        if (u != null) {
            mNickName_Tv.setText(u.getUsername());
            mTelNum_tv.setText(u.getPhone());


            mCid_tv.setText(u.getIcard());
            mEmail_Tv.setText(u.getEmail());

            // A non-null stuApp counts as bound, so the button is hidden and the label shows the
            // user's real name, not the username.
            if(null == u.getStuApp()){
                mBindStu_Tv.setVisibility(View.GONE);
            } else {
                mBindStu_Btn.setVisibility(View.GONE);
                mBindStu_Tv.setVisibility(View.VISIBLE);
                mBindStu_Tv.setText("已绑定"+u.getName());
            }

            if(null == u.getCoachApp()){
                mBindCoach_Tv.setVisibility(View.GONE);
            }else{
                mBindCoach_Btn.setVisibility(View.GONE);
                mBindCoach_Tv.setVisibility(View.VISIBLE);
                mBindCoach_Tv.setText("已绑定"+u.getName());
            }

        }else{
            mBindStu_Tv.setVisibility(View.GONE);
            mBindCoach_Tv.setVisibility(View.GONE);
        }

        //创建激励视频广告对象
        mRewardVideoAD = getRewardVideoAD();
        //拉取广告
        mRewardVideoAD.loadAD();

    }

    @Override
    public void onClick(View v) {
        // The BaseActivity handler runs first for every click, before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.yszc:
                startActivity(new Intent(UserInfoActivity.this,PriPolicyActivity.class));
                break;
            case R.id.newspromotion:
              loadAD();
                break;
            case R.id.photo_mode_type:
                // The current mode is read back from the label text, so these strings must match
                // the ones initView sets exactly, or the toggle always takes the else branch.
                if (photo_mode.getText().toString().equals("相机模式切换(默认)")){
                    photo_mode.setText("相机模式切换(已切换)");
                    PreferencesUtils.save(this,"PHOTO_MODE","2");
                }else {
                    photo_mode.setText("相机模式切换(默认)");
                    PreferencesUtils.save(this,"PHOTO_MODE","1");
                }
                break;
            case R.id.verson_mode_type:
                chooseSystem();
                break;
            case R.id.user_coupon_tv:
                showcoupop(v);
                break;
            // The request codes 4251516 and 4251517 must match the cases in onActivityResult. The
            // "type" extra is 1 from the student button and 2 from the coach button.
            case R.id.user_info_bind_stu_btn:
                Intent studentIntent = new Intent(this, BindStudentActivity.class);
                studentIntent.putExtra("type", 1);
                startActivityForResult(studentIntent, 4251516);
                break;
            case R.id.user_info_bind_coach_btn:
                Intent coachIntent = new Intent(this, BindStudentActivity.class);
                coachIntent.putExtra("type", 2);
                startActivityForResult(coachIntent, 4251517);
                break;
        }

    }

    /**
     * Shows the cached reward video after a validity check. SHOWED and OVERDUE stop with a toast,
     * NONE_CACHE only warns and then shows, and any other state goes straight to showAD. A load
     * happens only in initView, so after one showing, later taps get the SHOWED toast until the
     * activity is created again.
     */
    private void loadAD() {

        if (mRewardVideoAD != null) {
            VideoAdValidity validity = mRewardVideoAD.checkValidity();
            switch (validity) {
                case SHOWED:
                    Toast.makeText(UserInfoActivity.this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                    return;
                case OVERDUE:
                    Toast.makeText(UserInfoActivity.this, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                    return;
                case NONE_CACHE:
                    Toast.makeText(UserInfoActivity.this, "广告素材未缓存成功", Toast.LENGTH_SHORT).show();
                    break; // 未缓存时仍继续展示
             }
            mRewardVideoAD.showAD(this);
        } else {
            Toast.makeText(UserInfoActivity.this, "成功加载广告后再进行广告展示！", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * 创建RewardVideoAD实例，已存在时直接返回
     */
    protected RewardVideoAD getRewardVideoAD() {
        RewardVideoAD ad;
        if (mRewardVideoAD == null) {
            ad =
                    new RewardVideoAD(
                            this,
                            "YOUR_REWARD_VIDEO_POS_ID",
                            this,
                            true
                    );

            // The custom data and user id are attached for the ad server's reward verification.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData("APP's custom data")
                    .setUserId("APP's user id for server verify")
                    .build();

            ad.setServerSideVerificationOptions(options);

            // The load parameters come from WelcomeSplashActivity under the "reward_video" key.
            ad.setLoadAdParams(WelcomeSplashActivity.getLoadAdParams("reward_video"));
        } else {
            ad = mRewardVideoAD;
        }
        return ad;
    }




    /**
     * 显示用户的二维码
     */
    public void showQRcode(View view){
        // Without a signed-in user the QR row is hidden. Otherwise the uid is encoded only when a
        // coach or student app is bound; if neither is bound, nothing happens.
        User u = StaticUserManager.getUser(this);
        if (u == null){
            showQRCodeLL.setVisibility(View.GONE);
            return;
        }
        if(null != u.getCoachApp()){
            showQRCodeDialog(u.getUid());
        }else if(null != u.getStuApp()){
            showQRCodeDialog(u.getUid());
        }
    }


    /**
     * 采集人脸
     */

    public void add_face(View view){
        // Opens face capture with the "pai" type extra.
        Intent intent = new Intent();
        intent.setClass(this, CollectionFaceActivity.class);
        intent.putExtra("type", "pai");
        startActivity(intent);
    }

    /**
     * 跳转到优惠券界面
     */
    public void showcoupop(View view){
        startActivity(new Intent(UserInfoActivity.this,CouponActivity.class));
    }

    /**
     * Requests face data for the current user's ID card number. The parsed result goes to the
     * BaseActivity handler with message code 44444.
     */
    private void getFace() {
        GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUser(this).getIcard()}, getLoadingDialog(), new GetMsgAction(MyJsonParser.GET_TRAIN_FACE) {
            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(44444, parser);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed bindings leave the screen unchanged.
        if(RESULT_OK != resultCode)
            return ;

        switch (requestCode) {
            case 4251516:
                User u = StaticUserManager.getUser(this);

                // Passes RESULT_OK on to whoever started this screen, so it can refresh after a
                // binding.
                setResult(RESULT_OK);
                if (u != null) {

                    if(null == u.getStuApp()){
                        mBindStu_Tv.setVisibility(View.GONE);
                    }else{
                        // A student binding also refreshes the ID card and phone text; the coach
                        // branch below updates only the bind label and button.
                        mCid_tv.setText(u.getIcard());
                        mTelNum_tv.setText(u.getPhone());
                        mBindStu_Btn.setVisibility(View.GONE);
                        mBindStu_Tv.setVisibility(View.VISIBLE);
                        mBindStu_Tv.setText("已绑定"+u.getName());
                    }

                } else {
                    mBindStu_Tv.setVisibility(View.GONE);
                }
                break;

            case 4251517:
                User u2 = StaticUserManager.getUser(this);
                setResult(RESULT_OK);
                if (u2 != null) {
                    if(null == u2.getCoachApp()){
                        mBindCoach_Tv.setVisibility(View.GONE);
                    }else{
                        mBindCoach_Btn.setVisibility(View.GONE);
                        mBindCoach_Tv.setVisibility(View.VISIBLE);
                        mBindCoach_Tv.setText("已绑定"+u2.getName());
                    }
                } else {
                    mBindCoach_Tv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 显示二维码对话框
     */
    private void showQRCodeDialog(String content){
        // createQRCodeImage returns null for empty content or an encoding failure, and then no
        // dialog is shown.
        Bitmap qrcode = createQRCodeImage(content);
        if(null == qrcode)
            return ;
        MyDialog myDialog=new MyDialog(this, qrcode);
        myDialog.show();
    }



    /**
     * 生成二维码
     */
    private Bitmap createQRCodeImage(String content) {
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bmp = null;
        try {
            if (TextUtils.isEmpty(content)) {
                return bmp;
            }

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // The UTF-8 character set lets non-ASCII content be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 600, 600, hints);
            // These sizes must match the 600 by 600 passed to encode, or the loops would read
            // outside the matrix.
            int width = 600;
            int height = 600;

            int[] pixels = new int[width * height];

            // bitMatrix.get takes (x, y), so j is the column and i the row. The pixels are stored
            // row by row: j=5, i=2 lands at index 2*600+5=1205. Set modules become opaque black
            // and all others opaque white.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i * width + j] = 0xff000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bmp;
    }


    /**
     * 显示切换服务器对话框
     */
    private void chooseSystem(){

        // Index 0 selects the new platform (stored as 2) and index 1 the old one (stored as 1).
        final String[] items={"新计时平台","旧版本计时"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择计时平台版本");
        // The dialog cannot be cancelled, so when initView opens it for an unset version, the user
        // has to pick one.
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int version_type= PreferencesUtils.getPreferencesInt(UserInfoActivity.this,"version");

                // Both base URLs come from the "allurl" JSON kept in the "yunxing" preferences,
                // parsed into an AllUrlBean.
                String allurl= SharedPreferencesUtils.getStringValue(UserInfoActivity.this, "yunxing", "allurl");
                JSONObject json = JSON.parseObject(allurl);
                AllUrlPriceParse allUrl=new AllUrlPriceParse(json);
                AllUrlBean bean = (AllUrlBean) allUrl.getResult();
                if(which == 0){
                    // Picking the platform already in use returns without changing anything and
                    // without logging out.
                    if(version_type == 2){
                        return;
                    }
                    PreferencesUtils.setPreferencesInt(UserInfoActivity.this,"version",2);

                    // BASE_URL is switched for the whole app before the logout, so the next login
                    // goes to the chosen platform.
                    Constants.BASE_URL =bean.getNewmenmian();
                    verson_mode.setText("新版计时平台");
                    Login();
                }else{
                    if(version_type == 1){
                        return;
                    }
                    PreferencesUtils.setPreferencesInt(UserInfoActivity.this,"version",1);
                    Constants.BASE_URL = bean.getOldmenmian();
                    verson_mode.setText("老版计时平台");
                    Login();
                }

            }
        });
        builder.show();
    }




    @Override
    protected void onDestroy() {
        // Only the interstitial is released here; the reward video is not destroyed in this
        // method.
        super.onDestroy();
        if (iad != null) {
            iad.destroy();
        }

    }

    /**
     * Called when the interstitial from showAsPopup has loaded; it is shown at once.
     */
    @Override
    public void onADReceive() {
        // 视频类插屏需设置媒体监听
        if (iad.getAdPatternType() == 2) {
            iad.setMediaListener(this);
        }
        iad.show();

    }

    /**
     * This and the media callbacks that follow do nothing, so the playback stages of a video
     * interstitial cause no change on this screen.
     */
    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    /**
     * The exposure, click and close events of both ad kinds are ignored.
     */
    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    /**
     * A failed ad load is ignored: there is no retry and no message, so the user simply sees no
     * ad.
     */
    @Override
    public void onError(AdError adError) {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADLoad() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {

    }

    /**
     * A granted reward triggers nothing in this screen.
     */
    @Override
    public void onReward(Map<String, Object> map) {

    }


    /**
     * Clears the remembered flag, password, account and per-user cached user string, clears the
     * in-memory user, and then opens LoginActivity. This activity is not finished.
     */
    private void Login() {
        //清除保存的登录信息并返回登录界面
        SharedPreferencesUtils.editSharedPreferences(UserInfoActivity.this, "userInfo", "isRemember", false);
        SharedPreferencesUtils.editSharedPreferences(UserInfoActivity.this, "userInfo", "password", "");
        // The per-user key uses getUid while the user is still set, because saveUserStr and
        // setUser(null) run only after this line.
        SharedPreferencesUtils.editSharedPreferences(this,"userInfo","userStr"+StaticUserManager.getUid(this),"");
        SharedPreferencesUtils.editSharedPreferences(UserInfoActivity.this, "userInfo", "account", "");
        StaticUserManager.saveUserStr("", this);
        StaticUserManager.setUser(null);
        startActivity(new Intent(this, LoginActivity.class));
    }

}
