/*
 * Runs the app's home screen: a top ad carousel with page dots, a grid of feature tiles that
 * depends on the logged-in user, a drop-down account menu, and notice, coupon and update dialogs.
 * Each server request goes through GetMsgByNet, and its callback posts a numeric code with the
 * parsed MyJsonParser to handleMessage, which switches on that code. A Timer started in onResume
 * posts code 1 every five seconds to advance the carousel, and onStop cancels it. The "version"
 * preference picks the timing platform and so Constants.BASE_URL. An interstitial ad is loaded in
 * showAsPopup and shown from the onADReceive callback.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.AllUrlBean;
import com.evlerex.yunxing.bean.AppBean;
import com.evlerex.yunxing.bean.CouponBean;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.bean.StuCouponBean;
import com.evlerex.yunxing.bean.SysMsgBean;
import com.evlerex.yunxing.bean.TopAds;
import com.evlerex.yunxing.bean.UpdateAppBean;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.coach.activity.CoachMainActivity;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.control.prase.AllUrlPriceParse;
import com.evlerex.yunxing.db.AdsDbController;
import com.evlerex.yunxing.guide.activity.GuideMainActivity;
import com.evlerex.yunxing.guide.likao.LikaoMainActivity;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.student.activity.StudentMainActivity;
import com.evlerex.yunxing.student.activity.TrainTypeListActivity;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.PermisionUtils;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.ScreenUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.view.MyGallery;
import com.evlerex.yunxing.view.MyGridView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Acts as the interstitial ad's load listener and, for video ads, its media listener, so the SDK
 * calls back into this activity once loadAD has been issued.
 */
public class MainActivity extends BaseActivity implements UnifiedInterstitialMediaListener, UnifiedInterstitialADListener {
    /**
     * Holds the current interstitial ad. showAsPopup closes and replaces it, onADReceive shows it,
     * and onDestroy destroys it.
     */
    private UnifiedInterstitialAD iad;

    private TextView pintaitype;

    /**
     * Sets the final login request code to 111. onActivityResult matches the literal 111, so both
     * must keep the same value.
     */
    public MainActivity() {
        MAIN_LOGIN = 111;

    }

    //广告图片控制
    private MyGallery mTop_Mgy;
    /**
     * Sizes the carousel area; setTopViewPager gives it the screen width and a 960:511 height
     * ratio.
     */
    private RelativeLayout mTop_Rl;
    /**
     * Holds one dot ImageView per carousel item, in item order, so the selection listener can
     * highlight the dot at the selected position.
     */
    private List<ImageView> mVpControllList;
    /**
     * Holds the dot views. It is cleared and refilled whenever a new ad list arrives (message
     * 109).
     */
    private LinearLayout mPagerContoller_ll;
    /**
     * Is true between ACTION_DOWN and ACTION_UP on the carousel; message 1 skips auto-advancing
     * while it is set.
     */
    private boolean isTouching = false;
    /**
     * Carousel adapter; it reads StaticPool.mAdsList live, so replacing that list and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    private BaseAdapter mTopAdater;
    /**
     * Feature grid, filled from mAppList by mMainAdapter.
     */
    private MyGridView mMain_Mgv;
    private BaseAdapter mMainAdapter;
    /**
     * Bottom banner area, sized by setBottom.
     */
    private View mBottom_Vw;
    /**
     * Tile names, kept parallel to mAllItemDrawables by index. setAppList picks entries by index
     * (1, 2, 5 and the last three), so reordering either array changes which tiles appear. The
     * grid click listener also dispatches on these exact strings.
     */
    private String[] mAllItems = new String[]{"找驾校", "学车指导", "科目练习", "学车管理",
            "教练工作", "远程课堂", "通知信息", "功能介绍", "学时充值",};
    /**
     * Icons for mAllItems, one per name at the same index; both arrays have nine entries.
     */
    private int[] mAllItemDrawables = new int[]{
            R.drawable.main_zjx, R.drawable.main_xczd, R.drawable.main_kmlx, R.drawable.main_xcgl,
            R.drawable.main_jlgz, R.drawable.guide_main_kymn, R.drawable.main_tzxx,
            R.drawable.guide_main_kylx, R.drawable.school_main_drjy};
    /**
     * Tiles currently shown in the grid, rebuilt by setAppList. Both the grid adapter and the
     * click listener index into it by position.
     */
    private List<AppBean> mAppList = null;
    /**
     * Bundled carousel images. They fill the list when the database holds no ads, and they stand
     * in for a remote image that is not cached yet, chosen by position modulo 4.
     */
    private int[] ads = new int[]{R.drawable.hushi_01, R.drawable.hushi_02, R.drawable.hushi_01, R.drawable.hushi_02}; //本地默认广告图片
    /**
     * Timer that drives the carousel; a new one is made on each onResume because a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer topTimer = null;
    private final int MAIN_LOGIN;
    /**
     * Set when the server reports an update. It controls the "new" dot in the account menu. The
     * update branches of message 101 return before the reset at the end of that case, so it stays
     * true after an update has been offered.
     */
    private boolean needUpdate = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 3000 ms exits.
     */
    private Long mLastBackTime = 0L; // 上次返回键按下的时间
    private int mSubject = 0;    //当前考试科目
    /**
     * Items of the platform-choice dialog. Index 0 selects version 2 (BASE_URL_NEW) and index 1
     * selects version 1 (BASE_URL_OLD).
     */
    private String[] platformNames = {"新计时平台", "旧版本计时"};
    /**
     * Filled lazily from the cached "allurl" JSON the first time the platform dialog is answered.
     */
    private AllUrlBean allUrlBean = null;
    /**
     * Account drop-down menu, created once on first open and reused after that.
     */
    private PopupWindow mPopWindow;
    private View mPop_Vw;
    private TextView mPerson_Tv;
    /**
     * "New version" dot inside the menu; it is null until the menu has been opened once.
     */
    private View updateNewVw;
    /**
     * Anchor view (main_top) below which the menu drops down.
     */
    private View mPopParent;
    /**
     * Database "ads_db" that caches the carousel ads between launches. It must exist before
     * setTopViewPager reads it.
     */
    private AdsDbController mAdsDbControll;

    /**
     * Receives every code posted through handlerSendMsg. Network callbacks post 101, 109, 1015,
     * 5010, 5011 and 3090 with a MyJsonParser, and the carousel timer posts 1 with a null object.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser json = null;
        // The cast happens inside a try because obj may not be a parser. Message 1 carries null,
        // so json stays null there.
        try {
            json = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }
        switch (msg.what) {
            // Moves to the next ad and wraps to the first after the last. With four ads, position
            // 3 goes to 0 and position 1 goes to 2. The move is skipped while the user is touching
            // so it does not fight a drag.
            case 1:// 广告自动轮播
                int pos = mTop_Mgy.getSelectedItemPosition();
                if (pos == StaticPool.mAdsList.size() - 1) {
                    pos = 0;
                } else {
                    pos += 1;
                }
                if (isTouching) {
                    MyLog.v("yunxing", "touchingbugundong" + isTouching);
                } else {
                    MyLog.v("yunxing", "touchinggundong" + isTouching);
                    mTop_Mgy.setSelection(pos);
                }
                break;
            // Version-check result. update_must "1" offers an optional update and "2" a forced
            // one. A null bean means no update; in that case a logged-in user whose order is "0"
            // is sent to the training-type list.
            case 101:
                if (json != null) {
                    if (json.getCode() == 1) {
                        try {
                            UpdateAppBean bean = (UpdateAppBean) json.getmResultBean();
                            if (bean != null) {
                                if (bean.getUpdate_must().equals("1")) {
                                    needUpdate = true;
                                    update(false, bean.getUrl());
                                    return;
                                } else if (bean.getUpdate_must().equals("2")) {
                                    needUpdate = true;
                                    update(true, bean.getUrl());
                                    return;
                                }
                            } else {
                                if (StaticUserManager.getUser(this) != null) {
                                    User user = StaticUserManager.getUser(this);
                                    if (!StringUtils.isEmpty(user.getOrder())) {
                                        if (user.getOrder().equals("0")) {
                                            toTrainOrder();
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reflects needUpdate on the menu dot only if the menu has already been
                    // inflated; showPoPWindow applies it again when the menu is opened later.
                    if (updateNewVw != null) {
                        updateNewVw.setVisibility(needUpdate ? View.VISIBLE : View.GONE);
                    }
                }
                needUpdate = false;
                showToast("当前为最新版本" + PhoneUtil.getAppVersionCode(MainActivity.this));
                break;
            // Coupon-popup status. When isclose is 0, the coupon image URL opens in the web dialog
            // with the fixed id "11". Otherwise the notice request (message 1015) runs instead.
            case 5011:
                if (json != null) {
                    if (json.getCode() == 1) {
                        try {
                            StuCouponBean bean = (StuCouponBean) json.getmResultBean();
                            if (bean != null) {
                                if (bean.getIsclose() == 0) {
                                    showPup(bean.getImgurl(), "11");
                                } else {
                                    getSystemMsg();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Coupon claim result. On success the amount goes into the contact dialog text; on any
            // other code the server's message is shown in the same dialog.
            case 5010:
                if (json != null) {
                    if (json.getCode() == 1) {
                        try {
                            CouponBean bean = (CouponBean) json.getmResultBean();
                            if (bean != null) {

                                chooseSystem("恭喜您获取科一科四远程课堂课程优惠券" + bean.getYouhuiquanAmount() + "元");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        chooseSystem(json.getMsg());
                    }
                }
                break;
            // Notice result. It acts only when exactly one message comes back and its
            // popup_isclose is 0. The notice is skipped if its id equals the saved "MSGID".
            // msg_type 2 shows its URL in the web dialog; any other type shows its text in an
            // alert.
            case 1015://请求通知信息
                if (json != null && json.getCode() == 1) {
                    List<SysMsgBean> beans = null;
                    try {
                        beans = (List<SysMsgBean>) json.getmResultBean();
                        if (beans != null && beans.size() == 1) {
                            //这里只取一个
                            SysMsgBean msgBean = beans.get(0);
                            if (msgBean.getPopup_isclose() == 0) {

                                // "MSGID" is written when the user dismisses a notice for good
                                // (serdialog's confirm, or showPup's no-tip button). That
                                // suppresses the same notice next time.
                                String msgid = PreferencesUtils.getPreferences(this, "MSGID");
                                if (!StringUtils.isEmpty(msgid)) {
                                    //说明保存过
                                    if (!msgBean.getId().equals(msgid)) {
                                        if (msgBean.getMsg_type() == 2) {
                                            showPup(msgBean.getUrl(), msgBean.getId());
                                        } else {
                                            serdialog(msgBean.getContent(), msgBean.getId());
                                        }
                                    }
                                } else {
                                    if (msgBean.getMsg_type() == 2) {
                                        showPup(msgBean.getUrl(), msgBean.getId());
                                    } else {
                                        serdialog(msgBean.getContent(), msgBean.getId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            // Ad list result. An empty or null list keeps the current ads. A new list replaces
            // StaticPool.mAdsList, is saved to the database, refreshes the carousel, is announced
            // by the "fresh" broadcast, and gets a rebuilt row of 10x8 dp dots with the first one
            // highlighted.
            case 109:
                if (json != null && json.getCode() == 1) {
                    List<TopAds> temp = null;
                    try {
                        temp = (List<TopAds>) json.getmResultBean();
                        if (temp != null && temp.size() > 0) {
                            StaticPool.mAdsList = temp;
                            MyLog.v("yunxing", "广告的图片个数为" + StaticPool.mAdsList.size());
                            mAdsDbControll.insertAds(StaticPool.mAdsList);
                            mTopAdater.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("fresh");
                            MainActivity.this.sendBroadcast(intent);
                            mVpControllList = new ArrayList<ImageView>();
                            // Removes the old dots first so the dot count always equals the new ad
                            // count; the selection listener indexes dots by ad position.
                            mPagerContoller_ll.removeAllViews();
                            for (int i = 0; i < StaticPool.mAdsList.size(); i++) {
                                ViewGroup.LayoutParams autoImageParams = new ViewGroup.LayoutParams(ScreenUtil.dip2px(
                                        MainActivity.this, 10), ScreenUtil.dip2px(
                                        MainActivity.this, 8));
                                ImageView imageView = new ImageView(MainActivity.this);
                                imageView.setLayoutParams(autoImageParams);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                                imageView.setImageResource(i == 0 ? R.drawable.page_selected_bg
                                        : R.drawable.page_default_bg);
                                mPagerContoller_ll.addView(imageView);
                                // 添加许多ImageView到一个数组当中
                                mVpControllList.add(imageView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Purchased-hours result. The total is read but not stored; a non-success code shows
            // an error dialog.
            case 3090:
                if (json.getCode() == 1) {
                    HoursBean time = (HoursBean) json.getmResultBean();
                    if (time != null) {
                        time.getTotal_time();
                    }
                } else {
                    showDialog("获取学员购买学时失败！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The ads database is created before initView, whose setTopViewPager reads
     * it, and checkVersion runs before the URL constants are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PermisionUtils.verifyStoragePermissions(this);
        MyLog.v("yunxing", "main类onCreate");
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        mAdsDbControll = new AdsDbController(this, "ads_db");
        initView("首页");
        checkVersion();
        int version = PreferencesUtils.getPreferencesInt(this, "version");
        // Service URLs come from the cached "allurl" JSON; the constants are only overwritten when
        // addresses are cached, else they keep their built-in values.
        String allurl = SharedPreferencesUtils.getStringValue(this, "yunxing", "allurl");
        JSONObject json = JSON.parseObject(allurl);
        AllUrlPriceParse parse = new AllUrlPriceParse(json);
        AllUrlBean result = (AllUrlBean) parse.getResult();
        if (json != null) {
            Constants.TRAIN_URL = result.getOldRemoteTrain();
            Constants.VIDEO_URL = result.getNewRemoteTrain();
            Constants.TRAIN_KEMU = result.getMenuNotice();
            Constants.PAY_URL = result.getPaySet();
            Constants.BASE_URL_OLD = result.getOldmenmian();
            Constants.BASE_URL_NEW = result.getNewmenmian();
        }
        // Version 1 selects the old base URL and version 2 the new one, and both then fetch
        // notices. Version 0 opens the platform-choice dialog, which fetches no notices itself.
        if (version == 1) {
            Constants.BASE_URL = Constants.BASE_URL_OLD;
            getSystemMsg();
        } else if (version == 2) {
            Constants.BASE_URL = Constants.BASE_URL_NEW;
            getSystemMsg();
        } else if (version == 0) {
            chooseSystem();
        }
        // CHAPING_STATUS is a comma list in which field 0 set to "1" enables the interstitial and
        // field 2 is a count limit. A counter stored as "main" rises on each onCreate until it
        // reaches limit/2, and then the ad is requested and the counter resets. With limit 6, the
        // counter goes 0→1→2→3, and the ad is requested on the fourth entry. Short lists or
        // non-numeric limits land in the empty catch.
        try {
            if (StringUtils.isNotEmpty(Constants.CHAPING_STATUS)) {
                String[] values = Constants.CHAPING_STATUS.split(",");
                //获取main页面的进入次数
                int main = PreferencesUtils.getPreferencesInt(this, "main");
                if ("1".equals(values[0])) {
                    int limit = Integer.parseInt(values[2]);
                    if (main >= limit / 2) {
                        showAsPopup();
                        PreferencesUtils.setPreferencesInt(this, "main", 0);
                    } else {
                        PreferencesUtils.setPreferencesInt(this, "main", main + 1);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops any previous ad before creating a new one so only one instance is alive. loadAD only
     * starts the request; the ad is shown later from onADReceive.
     */
    private void showAsPopup() {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", this);
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // Builds the video options with muted autoplay on the ad and on its detail page, and
        // applies them before loading.
        VideoOption option = builder.setAutoPlayMuted(true).setAutoPlayPolicy(1)
                .setDetailPageMuted(true).build();
        iad.setVideoOption(option);
        iad.setMinVideoDuration(0);
        iad.setMaxVideoDuration(0);
        iad.loadAD();
    }

    /**
     * Handles intents delivered to the running activity. "type" 10 opens system messages and 11 or
     * 12 opens the coach screen, each passing the type along. A logged-out user gets the login
     * screen instead, and the original target is not opened after login. A logged-in user whose
     * uid differs from the intent's "uid" is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String temp = intent.getStringExtra("type");
        final int typeValue = StringUtils.StringToInt(temp, 10);
        final String id = intent.getStringExtra("uid");
        MyLog.v("yunxing", "main类收到消息" + typeValue);
        switch (typeValue) {
            case 10://系统消息 逻辑处理
                if (StaticUserManager.getUser(this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class), MAIN_LOGIN);
                } else {
                    if (!StaticUserManager.getUid(this).equals(id)) {
                        return;
                    }
                    Intent myIntent = new Intent(this, SystemMsgActivity.class);
                    myIntent.putExtra("type", typeValue);
                    startActivity(myIntent);
                }
                break;
            case 11:
            case 12:
                if (StaticUserManager.getUser(this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class), MAIN_LOGIN);
                } else {
                    if (!StaticUserManager.getUid(this).equals(id)) {
                        return;
                    }
                    // Coach screens need the user's coach app; without it only a toast is shown.
                    if (StaticUserManager.getUser(this).getCoachApp() == null) {
                        showToast("用户权限错误");
                        return;
                    }
                    Intent myIntent = new Intent(this, CoachMainActivity.class);
                    myIntent.putExtra("type", typeValue);
                    startActivity(myIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires the header button to toggle the account menu, then builds the bottom banner, the
     * carousel and the grid, and starts the ad request. setTopViewPager shows cached or bundled
     * ads at once, and message 109 replaces them when the server answers.
     */
    @Override
    protected void initView(String text) {
        super.initView(text);
        mRight_Btn.setVisibility(View.VISIBLE);
        mRight_Btn.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            } else {
                showPoPWindow();
            }
        });
        mPopParent = findViewById(R.id.main_top);
        setBottom();
        setTopViewPager();
        setMainGv();
        getTopAds();
    }

    /**
     * The menu is inflated once, but its text and listeners are set on every open so they match
     * the current login state. It fills the screen below the anchor, and tapping its background or
     * the anchor dismisses it.
     */
    private void showPoPWindow() {
        if (mPopWindow == null) {
            mPop_Vw = LayoutInflater.from(this).inflate(R.layout.main_pop, null);
            mPopWindow = new PopupWindow(mPop_Vw, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setOutsideTouchable(true);
        }
        mPopWindow.showAsDropDown(mPopParent, 0, 0);
        mPop_Vw.setOnClickListener(v -> {
            mPopWindow.dismiss();
        });
        mPopParent.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        });
        mPerson_Tv = (TextView) mPop_Vw.findViewById(R.id.main_pop_person_tv);
        TextView mInfo_Tv = (TextView) mPop_Vw.findViewById(R.id.main_pop_info_tv);
        TextView mOpinion_Tv = (TextView) mPop_Vw.findViewById(R.id.main_pop_opinion_tv);
        TextView mUpdate_Tv = (TextView) mPop_Vw.findViewById(R.id.main_pop_update_tv);
        updateNewVw = mPop_Vw.findViewById(R.id.main_pop_update_new_vw);
        // Applies any update flag that message 101 set before the menu existed.
        updateNewVw.setVisibility(needUpdate ? View.VISIBLE : View.GONE);
        View mChangePassword_Ll = mPop_Vw.findViewById(R.id.main_pop_change_password_ll);
        //*********设置事件处理******************

        if (StaticUserManager.getUser(this) != null) {
            // logined
            mPerson_Tv.setText(StaticUserManager.getUser(this).getUsername() + "\n" + "注销登录");
            // Logout clears the remember flag, password, account and the per-user cached string,
            // then clears the in-memory user and opens login. The "userStr" key is built from
            // getUid before setUser(null), so that order must be kept.
            mPerson_Tv.setOnClickListener(v -> {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                SharedPreferencesUtils.editSharedPreferences(this, "userInfo",
                        "isRemember", false);
                SharedPreferencesUtils.editSharedPreferences(this, "userInfo",
                        "password", "");
                SharedPreferencesUtils.editSharedPreferences(this, "userInfo",
                        "userStr" + StaticUserManager.getUid(this), "");
                SharedPreferencesUtils.editSharedPreferences(this, "userInfo",
                        "account", "");
                StaticUserManager.saveUserStr("", this);
                StaticUserManager.setUser(null);
                // 跳转到登陆页面
                startActivityForResult(new Intent(this, LoginActivity.class), MAIN_LOGIN);
            });
            // Password change is only offered to a logged-in user; the logged-out branch hides it.
            mChangePassword_Ll.setVisibility(View.VISIBLE);
            mChangePassword_Ll.setOnClickListener(v -> {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                startActivity(new Intent(getApplicationContext(), ChangePwdActivity.class));
            });
        } else {
            // not login
            mPerson_Tv.setText("立即登陆");
            mPerson_Tv.setOnClickListener(v -> {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                startActivityForResult(new Intent(this, LoginActivity.class), MAIN_LOGIN);
            });
            mChangePassword_Ll.setVisibility(View.GONE);
        }
        // Profile needs a login. The profile screen uses request code 65535, so onActivityResult
        // rebuilds the grid when it returns OK.
        mInfo_Tv.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            if (StaticUserManager.getUser(this) == null) {
                startActivityForResult(new Intent(this, LoginActivity.class),
                        MAIN_LOGIN);
            } else {
                startActivityForResult(new Intent(this, UserInfoActivity.class),
                        65535);
            }
        });
        mOpinion_Tv.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            startActivity(new Intent(this, FeedbackActivity.class));
        });
        // Re-runs the version check on demand; the result arrives as message 101.
        mUpdate_Tv.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            checkVersion();
        });
    }

    /**
     * Requests the carousel ads with no loading dialog, so the home screen stays usable; the
     * result arrives as message 109.
     */
    private void getTopAds() {
        String[] values = new String[]{"1"};
        GetMsgByNet.getInternetMsg(this, values, null, new GetMsgAction(
                MyJsonParser.SYS_GET_ADS) {
            @Override
            public void onOver(MyJsonParser json) {
                handlerSendMsg(109, json);
            }
        });
    }

    /**
     * Fetches notices only for a logged-in user, because the request carries the uid; the result
     * arrives as message 1015.
     */
    private void getSystemMsg() {
        if (StaticUserManager.getUser(this) == null) {
            return;
        }
        String[] values = new String[]{StaticUserManager.getUid(this), "1", "1",};
        GetMsgByNet.getInternetMsg(this, values, getLoadingDialog(), new GetMsgAction(
                MyJsonParser.SYS_SYSMSG) {
            @Override
            public void onOver(MyJsonParser json) {
                handlerSendMsg(1015, json);
            }
        });
    }

    /**
     * Asks whether the coupon popup should show for the current user; the result arrives as
     * message 5011.
     */
    private void getIsPopup() {
        if (StaticUserManager.getUser(this) == null) {
            return;
        }
        String[] values = new String[]{"coupon", StaticUserManager.getUid(this)};
        GetMsgByNet.getInternetMsg(this, values, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COUPON_POP) {
            @Override
            public void onOver(MyJsonParser json) {
                handlerSendMsg(5011, json);
            }
        });
    }

    /**
     * Requests the coupon for the current uid; the result arrives as message 5010.
     */
    private void getPopupInfo() {
        String[] values = new String[]{"coupon", StaticUserManager.getUid(this)};
        GetMsgByNet.getInternetMsg(this, values, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COUPON) {
            @Override
            public void onOver(MyJsonParser json) {
                handlerSendMsg(5010, json);
            }
        });

    }


    /**
     * Sends the installed version code, a fresh 32-character UUID with its dashes removed, and the
     * app name; the result arrives as message 101.
     */
    private void checkVersion() {
        String[] values = new String[]{PhoneUtil.getAppVersionCode(this) + "",
                UUID.randomUUID().toString().replaceAll("-", ""),
                getString(R.string.app_name)};
        GetMsgByNet.getInternetMsg(this, values, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_CHECK_UPDATE) {
            @Override
            public void onOver(MyJsonParser json) {
                handlerSendMsg(101, json);
            }
        });
    }

    /**
     * Builds the tile list from the login state. Logged out: indexes 1 to 8, eight tiles. Logged
     * in: indexes 1 and 2, then each of the user's app beans in the map's key order, with the
     * index-5 tile inserted right after the "app01_nm" entry, then indexes 6 to 8. A user with
     * only app01_nm gets tiles 1, 2, that app, 5, 6, 7, 8.
     */
    private void setAppList() {
        mAppList = new ArrayList<AppBean>();
        User user = StaticUserManager.getUser(this);
        if (user == null) {
            // not login
            for (int i = 1; i < mAllItems.length; i++) {
                String appname = mAllItems[i];
                int icondrawable = mAllItemDrawables[i];
                AppBean app = new AppBean();
                app.setAppname(appname);
                app.setIconDrawable(icondrawable);
                mAppList.add(app);
            }
        } else {
            // logined
            for (int i = 1; i < 3; i++) {
                String appname = mAllItems[i];
                int icondrawable = mAllItemDrawables[i];
                AppBean app = new AppBean();
                app.setAppname(appname);
                app.setIconDrawable(icondrawable);
                mAppList.add(app);
            }
            if (StaticUserManager.getUser(this).getUserapps() != null) {
                Map<String, AppBean> apps = StaticUserManager.getUser(this).getUserapps();
                Set<String> keys = apps.keySet();
                for (String key : keys) {
                    AppBean appBean = apps.get(key);
                    mAppList.add(appBean);
                    if (key.equals("app01_nm")) {
                        String appname = mAllItems[5];
                        int icondrawable = mAllItemDrawables[5];
                        AppBean app = new AppBean();
                        app.setAppname(appname);
                        app.setIconDrawable(icondrawable);
                        mAppList.add(app);
                    }
                }
            }
            for (int i = mAllItems.length - 3; i < mAllItems.length; i++) {
                String appname = mAllItems[i];
                int icondrawable = mAllItemDrawables[i];
                AppBean app = new AppBean();
                app.setAppname(appname);
                app.setIconDrawable(icondrawable);
                mAppList.add(app);
            }

        }
    }

    // 主界面功能列表
    private void setMainGv() {
        // A transparent selector removes the default highlight on tapped grid cells.
        mMain_Mgv = (MyGridView) this.findViewById(R.id.main_mgv);
        mMain_Mgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        setAppList();
        // Reads mAppList live, so setAppList followed by notifyDataSetChanged refreshes the grid.
        // A recycled cell is re-bound with the icon and name for its index.
        mMainAdapter = new BaseAdapter() {
            public View getView(int index, View convertview, ViewGroup arg2) {
                if (convertview == null) {
                    convertview = MainActivity.this.getLayoutInflater()
                            .inflate(R.layout.main_item, null);
                }
                AppBean app = mAppList.get(index);
                TextView appname_tv = (TextView) convertview.findViewById(R.id.main_item_tv);
                ImageView icon_iv = (ImageView) convertview.findViewById(R.id.main_item_image_iv);
                icon_iv.setBackgroundResource(app.getIconDrawable());
                appname_tv.setText(app.getAppname());
                return convertview;
            }

            public long getItemId(int index) {
                return index;
            }

            public Object getItem(int arg0) {
                return null;
            }

            public int getCount() {
                return mAppList.size();
            }
        };
        mMain_Mgv.setAdapter(mMainAdapter);
        // Dispatches on the tile's display name, so user app beans only open something when their
        // name matches one of these strings. Student features need the user's student app, and
        // coach work needs the coach app.
        mMain_Mgv.setOnItemClickListener((parent, view, position, id) -> {
            String name = mAppList.get(position).getAppname();
            if (name.equals("找驾校")) {
                startActivity(new Intent(MainActivity.this,
                        SearchSchoolListActivity.class));
            } else if (name.equals("学车指导")) {
                startActivity(new Intent(this, GuideMainActivity.class));
            } else if (name.equals("科目练习")) {
                startActivity(new Intent(this, LikaoMainActivity.class));
            } else if (name.equals("学车管理")) {
                if (StaticUserManager.getUser(MainActivity.this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            MAIN_LOGIN);
                } else {
                    if (StaticUserManager.getUser(this).getStuApp() == null) {
                        showToast("获取用户数据异常");
                        return;
                    }
                    Intent myintent = new Intent(this, StudentMainActivity.class);
                    startActivity(myintent);
                }
            } else if (name.equals("教练工作")) {
                if (StaticUserManager.getUser(MainActivity.this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            MAIN_LOGIN);
                } else {
                    if (StaticUserManager.getUser(this).getCoachApp() == null) {
                        showToast("用户角色不存在");
                        return;
                    }
                    Intent myintent = new Intent(this, CoachMainActivity.class);
                    startActivity(myintent);
                }

            } else if (name.equals("通知信息")) {
                startActivity(new Intent(this, SystemMsgActivity.class));
            } else if (name.equals("驾校导航")) {
                startActivity(new Intent(this, SchoolNavigationActivity.class));
            } else if (name.equals("功能介绍")) {
                startActivity(new Intent(this, FunctionIntroActivity.class));
            } else if (name.equals("远程课堂")) {
                if (StaticUserManager.getUser(MainActivity.this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            MAIN_LOGIN);
                } else {
                    if (StaticUserManager.getUser(this).getStuApp() == null) {
                        showToast("获取用户数据异常");
                        return;
                    }
                    // Remote classroom opens the old screen for version 1 and the new one for
                    // version 2; any other stored value does nothing.
                    int version = PreferencesUtils.getPreferencesInt(this, "version");
                    if (version == 1) {
                        startActivity(new Intent(this, RemoteGaoDaActivity.class));
                    } else if (version == 2) {
                        startActivity(new Intent(this, RemoteGaoNewDaActivity.class));
                    }
                }
            } else if (name.equals("学时充值")) {
                if (StaticUserManager.getUser(MainActivity.this) == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            MAIN_LOGIN);
                } else {
                    if (StaticUserManager.getUser(this).getStuApp() == null) {
                        showToast("获取用户数据异常");
                        return;
                    }
                    Intent myintent = new Intent(this, HoursRechargeActivity.class);
                    startActivity(myintent);
                }
            }
        });

    }

    // 顶部广告显示
    private void setTopViewPager() {
        mTop_Mgy = (MyGallery) this.findViewById(R.id.main_top_gy);
        mPagerContoller_ll = (LinearLayout) this
                .findViewById(R.id.main_top_page_ll);
        mTop_Rl = (RelativeLayout) this.findViewById(R.id.main_top_rl);
        int width = mScreenWidth;
        int height = width * 511 / 960;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mTop_Rl.setLayoutParams(params);  //设置布局比例
        // Ads cached in the database win; otherwise the list holds just the four bundled
        // drawables, by resource id.
        List<TopAds> dbAdsList = mAdsDbControll.getAdsList();
        if (dbAdsList != null && dbAdsList.size() != 0) {
            StaticPool.mAdsList = mAdsDbControll.getAdsList();
        } else {
            StaticPool.mAdsList = new ArrayList<TopAds>();
            for (int i = 0; i < ads.length; i++) {
                TopAds topAds = new TopAds();
                topAds.setResId(ads[i]);
                StaticPool.mAdsList.add(topAds);
            }
        }
        // Builds one dot per ad and highlights only the first, matching the gallery's initial
        // selection.
        mVpControllList = new ArrayList<ImageView>();
        for (int i = 0; i < StaticPool.mAdsList.size(); i++) {
            ViewGroup.LayoutParams autoImageParams = new ViewGroup.LayoutParams(ScreenUtil.dip2px(
                    MainActivity.this, 10), ScreenUtil.dip2px(
                    MainActivity.this, 8));
            ImageView imageView = new ImageView(MainActivity.this);
            imageView.setLayoutParams(autoImageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(i == 0 ? R.drawable.page_selected_bg
                    : R.drawable.page_default_bg);
            mPagerContoller_ll.addView(imageView);
            // 添加许多ImageView到一个数组当中
            mVpControllList.add(imageView);
        }

        // Makes each item a screen-wide ImageView of the carousel height. A remote image is
        // fetched through the async loader and shown from cache when available. Otherwise a
        // bundled image stands in until the callback arrives. Items without a URL use their own
        // resource id.
        mTopAdater = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = new ImageView(MainActivity.this);
                    Gallery.LayoutParams view_layoutParams = (Gallery.LayoutParams) convertView
                            .getLayoutParams();
                    if (view_layoutParams == null) {
                        view_layoutParams = new Gallery.LayoutParams(mScreenWidth,
                                height);
                        convertView
                                .setLayoutParams(view_layoutParams);
                    } else {
                        view_layoutParams.width = mScreenWidth;
                        view_layoutParams.height = height;
                    }
                }
                TopAds ads = StaticPool.mAdsList.get(position);
                String picUrl = ads.getImageurl_960();
                if (StringUtils.isNotEmpty(picUrl)) {
                    // The view is tagged with its URL so the async callback can find the view
                    // still showing that URL. A recycled view that has moved to another ad carries
                    // a different tag and is not overwritten.
                    convertView.setTag(picUrl); //设置tag 直接比较图片地址
                    Drawable cacheImage = mAsyncImageLoader.loadDrawable(
                            picUrl, (imageDrawable, imageUrl) -> {
                                View view = mTop_Mgy.findViewWithTag(imageUrl);
                                if (view != null && imageDrawable != null) {
                                    view
                                            .setBackgroundDrawable(imageDrawable);
                                }
                            });
                    if (cacheImage == null) { //返加空的时候设置本地的
                        convertView.setBackgroundResource(
                                MainActivity.this.ads[position % MainActivity.this.ads.length]);

                    } else {
                        convertView.setBackgroundDrawable(cacheImage);
                    }
                } else {
                    convertView.setBackgroundResource(ads.getResId());
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return StaticPool.mAdsList.size();
            }
        };
        mTop_Mgy.setAdapter(mTopAdater);
        // 设置广告栏改变选定项时的相关处理
        mTop_Mgy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    // 在选中相应项时将表示该项的指示图片替换为高亮显示
                    for (int index = 0; index < mVpControllList.size(); index++) {
                        mVpControllList.get(index)
                                .setImageResource(index == position ? R.drawable.page_selected_bg
                                        : R.drawable.page_default_bg);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only tracks touches for the auto-advance check. It returns false so the gallery still
        // receives and handles the gesture.
        mTop_Mgy.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    MyLog.v("yunxing", "touchingdown" + isTouching);
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    MyLog.v("yunxing", "touchingup" + isTouching);
                    break;
                default:
                    break;
            }
            return false;
        });
        // Opens the ad's web URL when it has one and reports the click by id when it has one.
        // Bundled ads have neither, so tapping them does nothing.
        mTop_Mgy.setOnItemClickListener((parent, view, position, id) -> {
            try {
                TopAds topAds = StaticPool.mAdsList.get(position);
                if (StringUtils.isNotEmpty(topAds.getWeburl())) {
                    IntentUtil.gotoWebViewActivity(MainActivity.this, topAds.getWeburl());
                }
                if (StringUtils.isNotEmpty(topAds.getId())) {
                    getUpTopAds(topAds.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Reports an ad click; the response is ignored.
     */
    private void getUpTopAds(String id) {
        String[] values = new String[]{id};
        GetMsgByNet.getInternetMsg(this, values, null, new GetMsgAction(
                MyJsonParser.SYS_UP_COUNT_ADS) {
            @Override
            public void onOver(MyJsonParser json) {
            }
        });

    }

    // 底部广告
    private void setBottom() {
        mBottom_Vw = findViewById(R.id.main_bottom_vw);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerParent);
        ViewGroup.LayoutParams params = mBottom_Vw.getLayoutParams();
        int height = mScreenWidth * 72 / 477;
        if (params == null) {
            params = new ViewGroup.LayoutParams(mScreenWidth, height);
        } else {
            params.height = height;
        }
        mBottom_Vw.setLayoutParams(params);
    }

    /**
     * Back first closes an open menu. Otherwise the first press shows a toast, and a second press
     * within 3000 ms broadcasts "exit_app" and finishes. Presses at 0 ms and 2500 ms exit; a press
     * at 4000 ms only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            return;
        }
        Long mCurrentTime = System.currentTimeMillis();
        if (mCurrentTime - mLastBackTime > 3000) {
            showToast("再按一次退出");
            mLastBackTime = mCurrentTime;
        } else {
            Intent appExit = new Intent();
            appExit.setAction("exit_app");
            MainActivity.this.sendBroadcast(appExit);
            finish();
        }
    }

    /**
     * Cancels any previous timer so only one drives the carousel. The first advance comes after 1
     * s and then every 5 s.
     */
    public void onResume() {
        super.onResume();
        if (topTimer != null) {
            try {
                topTimer.cancel();
            } catch (Exception e) {
            }
        }
        topTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                MainActivity.this.handlerSendMsg(1, null);
            }
        };
        topTimer.schedule(task, 1000, 5000L);
    }

    /**
     * Stops auto-advance while the activity is not visible; onResume makes a new timer.
     */
    protected void onStop() {
        super.onStop();
        if (topTimer != null) {
            try {
                topTimer.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * After login (111) or a profile change (65535) returns OK, the tile list is rebuilt because
     * it depends on the current user.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    setAppList();
                    mMainAdapter.notifyDataSetChanged();
                    break;
                case 65535:
                    setAppList();
                    mMainAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. On a forced update, cancel finishes the
     * activity; on an optional one, cancel goes on to the same order check that message 101 uses.
     * "Update" opens the URL with ACTION_VIEW and finishes the activity.
     */
    private void update(boolean force, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("有新版本要更新" + (force ? "\r\n若取消将退出" : ""));
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            if (force) {
                finish();
            } else {
                if (StaticUserManager.getUser(MainActivity.this) != null && !StringUtils.isEmpty(StaticUserManager.getUser(this).getOrder())) {
                    if (StaticUserManager.getUser(this).getOrder().equals("0")) {
                        toTrainOrder();
                    }
                }
            }
        });
        builder.setPositiveButton("更新", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows a message in the contact-info dialog, offset 40 px down, closed by its confirm button
     * or by tapping outside it.
     */
    private void chooseSystem(String msg) {
        final Dialog dialog = new Dialog(this,
                R.style.MyDialogStyle);
        dialog.setContentView(R.layout.coupop_dialog);
        dialog.setCancelable(false);
        TextView contenttv = (TextView) dialog.findViewById(R.id.contenttv);
        TextView tel_num = (TextView) dialog.findViewById(R.id.tel_num);
        Button make_sure = (Button) dialog.findViewById(R.id.make_sure);
        contenttv.setText(msg);
        tel_num.setText("联系电话(微信)13800000000 13900000000");
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 40;

        dialog.onWindowAttributesChanged(lp);

        make_sure.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /***
     * 对话框
     *
     * @param result
     * @param msgid
     */
    public void serdialog(String result, String msgid) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                // 设置标题
                .setTitle("重要通知")
                // 设置内容
                .setMessage(result)
                // 添加确定按钮
                .setPositiveButton("确定", (dialog, which) -> {
                    PreferencesUtils.save(MainActivity.this, "MSGID", msgid);
                }).setNegativeButton("返回", (dialog, which) -> {
                    String result_Err = "alertdialog";
                    Log.i(result_Err, " 请保存数据！");
                }).show();
    }

    /***
     * choose system
     */
    private void chooseSystem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择计时平台版本");
        builder.setCancelable(false);
        builder.setItems(platformNames, (dialog, which) -> {
            // allUrlBean is only filled in by this dialog. The base URL is taken, as in onCreate,
            // from the constants set there from the same cache, or their built-in values.
            if (allUrlBean == null) {
                String allurl = SharedPreferencesUtils.getStringValue(this, "yunxing", "allurl");
                JSONObject json = JSON.parseObject(allurl);
                AllUrlPriceParse parse = new AllUrlPriceParse(json);
                allUrlBean = (AllUrlBean) parse.getResult();
            }
            if (which == 0) {
                PreferencesUtils.setPreferencesInt(this, "version", 2);
                Constants.BASE_URL = Constants.BASE_URL_NEW;
            } else {
                PreferencesUtils.setPreferencesInt(this, "version", 1);
                Constants.BASE_URL = Constants.BASE_URL_OLD;
            }

        });
        builder.show();
    }

    /**
     * WebView of the most recent web dialog, kept so onDestroy can destroy it.
     */
    WebView mWeb_Wv;

    /**
     * Shows a URL in a dialog whose WebView has JavaScript enabled and the "jzjObj" bridge
     * attached. "No more tips" stores msgid as "MSGID", while close only dismisses. For the coupon
     * popup the stored id is "11", which then becomes the id that notice handling compares
     * against.
     */
    private void showPup(String url, final String msgid) {
        final Dialog dialog = new Dialog(MainActivity.this,
                R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.img_dialog);

        mWeb_Wv = (WebView) dialog.findViewById(R.id.web_msg);
        Button no = (Button) dialog.findViewById(R.id.bn_notip);
        ImageView close = (ImageView) dialog.findViewById(R.id.bn_close);

        WebSettings settings = mWeb_Wv.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture only exists from API 17, hence the check; with it
        // off, page media can start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        mWeb_Wv.setVisibility(View.VISIBLE);
        mWeb_Wv.addJavascriptInterface(getHtmlObject(), "jzjObj");
        mWeb_Wv.loadUrl(url);
        mWeb_Wv.setWebViewClient(new HelloWebViewClient());
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 40;
        dialog.onWindowAttributesChanged(lp);

        no.setOnClickListener(v -> {
            PreferencesUtils.setPreferences(MainActivity.this,
                    "MSGID", msgid);
            dialog.dismiss();
        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Keeps navigation inside the dialog's WebView. tel: links go to an ACTION_VIEW intent, so the
     * dialer handles them, and any other URL is loaded in place. Returning true tells the WebView
     * the URL has been handled.
     */
    class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }


    public Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public void goPayTrainTime() {
                Intent mIntent = new Intent(MainActivity.this, HoursRechargeActivity.class);
                startActivity(mIntent);
            }

            @JavascriptInterface
            public void goTrySee() {
                Intent intent = new Intent(MainActivity.this, TrainTrySeeActivity.class);
                MainActivity.this.startActivity(intent);
            }
        };
        return insertObj;
    }

    /**
     * Opens the training-type list; it is reached when a logged-in user's order is "0".
     */
    private void toTrainOrder() {
        startActivity(new Intent(this, TrainTypeListActivity.class));
    }

    /**
     * Releases the interstitial and the last dialog WebView when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iad != null) {
            iad.destroy();
        }
        if (mWeb_Wv != null) {
            mWeb_Wv.destroy();
            mWeb_Wv = null;
        }
    }

    /**
     * Called after showAsPopup's loadAD succeeds. The ad is shown immediately, and a video ad
     * (pattern type 2) first gets this activity as its media listener.
     */
    @Override
    public void onADReceive() {
        // 视频类插屏广告需要监听视频回调
        if (iad.getAdPatternType() == 2) {
            iad.setMediaListener(this);
        }
        iad.show();
    }


    /**
     * The video callbacks below are required by UnifiedInterstitialMediaListener and take no
     * action.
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
     * The ad callbacks below are required by UnifiedInterstitialADListener and take no action, so
     * a failed load (onNoAD) simply shows nothing.
     */
    @Override
    public void onADExposure() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    /**
     * Required by the ad listener interface and takes no action.
     */
    @Override
    public void onVideoCached() {

    }
}
