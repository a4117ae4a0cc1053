/*
 * Shows a student's remote-class training record for subjects 1 and 4, and checks several
 * conditions before timed training can start. On creation it requests each subject's record and
 * the purchased hours. Each network reply comes back as a message whose what code picks the branch
 * in handleMessage: the subject number for a subject's record, and 0x0c12 for purchased hours.
 * Subject replies store the elapsed duration, train type and reply time in fields. TipTrain and
 * car_jb check those fields before serdialog opens TrainSignActivity, and returning from that
 * activity requests both subjects again.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.bean.TopAds;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.StringUtils;

public class RemoteGaoNewDaActivity extends BaseActivity{
	/**
	 * Fields ending in 1 belong to subject 1 and fields ending in 4 to subject 4; each set is
	 * filled only by the reply branch for its own subject.
	 */
	private TextView remote_count_hours1,remote_count_hours4,remote_today_hours1,remote_today_hours4,
					remote_stu_status1,remote_stu_status4;
	/**
	 * bn_study2 and bn_study5 are made visible when purchased hours remain; the trial, training
	 * and pay buttons are made visible when none remain or no hours record exists.
	 */
	private Button bn_trysee1,bn_study1,bn_trysee4,bn_study4,bn_pay,bn_study2,bn_study5;
	private ImageView img_shenhe1,img_shenhe4,img_head;
    private String mSubject="";
    private HoursBean mHoursBean=null;
    /**
     * Both subject replies write this field, so it holds the duration from whichever reply was
     * handled last.
     */
    private Integer mHoursLong=0;//已计时长（分钟）
    /**
     * Set on every subject reply, whether it succeeds or fails; car_jb measures how long ago this
     * was.
     */
    private String mInTime = "";//进入时间
    /**
     * Stays empty until a subject reply succeeds, and car_jb refuses to start training while it is
     * empty.
     */
    private String trainType = "";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_gaoda);
		bannerContainer = (ViewGroup) this.findViewById(R.id.remote_banner);
		initBanner("YOUR_BANNER_POS_ID");
        remote_count_hours1=(TextView)findViewById(R.id.validtraintime);
        remote_today_hours1=(TextView)findViewById(R.id.todaytraintime);
        remote_stu_status1=(TextView)findViewById(R.id.trianstatus);
        
        remote_count_hours4=(TextView)findViewById(R.id.validtraintime4);
        remote_today_hours4=(TextView)findViewById(R.id.todaytraintime4);
        remote_stu_status4=(TextView)findViewById(R.id.trianstatus4);
        
        img_shenhe1=(ImageView)findViewById(R.id.imageView2);
        img_shenhe4=(ImageView)findViewById(R.id.imageView3);
        img_head=(ImageView)findViewById(R.id.imageView1);
        bn_trysee1=(Button) findViewById(R.id.bn_trysee);
        bn_study1=(Button) findViewById(R.id.bn_trianing);
        bn_trysee4=(Button) findViewById(R.id.bn_trysee4);
        bn_study4=(Button) findViewById(R.id.bn_trianing4);
        bn_study2=(Button) findViewById(R.id.bn_trianing2);
        bn_study5=(Button) findViewById(R.id.bn_trianing5);
        
        bn_pay=(Button) findViewById(R.id.bn_pay);
        bn_trysee1.setOnClickListener(this);
        bn_study1.setOnClickListener(this);
        bn_trysee4.setOnClickListener(this);
        bn_study4.setOnClickListener(this);
        bn_pay.setOnClickListener(this);
        bn_study2.setOnClickListener(this);
        bn_study5.setOnClickListener(this);
       
        initView("远程课堂");
        // The two subject requests and the hours request run independently, so their replies can
        // be handled in any order.
        getOracleHours(1);
        getOracleHours(4);
        getHours();
    }

    @Override
	protected void initView(String title){
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("客服");
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		// The back button closes the screen, and the right-hand button opens customer service.
		mLeft_Btn.setOnClickListener((v)-> finish());
		mRight_Btn.setOnClickListener((v)->{
					Intent i = new Intent( RemoteGaoNewDaActivity.this,CustomerServiceActivity.class );
					startActivity(i);
				}
		);
		setTopAds();
	};

    @Override
    @SuppressLint("ResourceAsColor")
	protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser mParser = null;
        // A failed cast leaves mParser null, so the first use below throws and ends in the toast
        // at the bottom.
        try {
            mParser = (MyJsonParser)msg.obj;
        } catch (Exception e) {
        }

        // Any exception in any branch, including unboxing a missing integer field, is caught here
        // and shown only as a generic toast.
        try {
            switch (msg.what) {
				case 1:
                    /** 查询当前时间段的驾培学时信息*/
                    if(mParser.getErrorcode()==0) {
                        String mInfoText=(String) mParser.getmResultBean();

                        if (mInfoText != null) {
                        	
                        	// The payload is itself a JSON string with its own errorcode, which is
                        	// checked after the parser's errorcode.
                        	JSONObject json=JSONObject.parseObject(mInfoText);
                        	JSONObject data=json;
                            Integer errorcode=data.getInteger("errorcode");
                        	if(errorcode==0){
                        	String trainstatus="未达到";
                        	// Unboxes the Integer, so a missing trainStatus throws instead of
                        	// counting as not reached.
                        	if(1==data.getInteger("trainStatus")){
                        		trainstatus="达到";
                        		remote_stu_status1.setTextColor(0xFF228B22);
                        	}
                        	
                        	remote_stu_status1.setText(trainstatus);
                        	if(data.getInteger("regulateValidStatus")==1){
                        		img_shenhe1.setVisibility(View.VISIBLE);
                        	}
                        	// Overwrites the duration shared with the subject 4 branch.
                        	mHoursLong=data.getInteger("duration");
                        	remote_count_hours1.setText(mHoursLong+"分钟");
                        	// Requests the purchased hours again only after a first hours reply
                        	// has arrived, so the 0x0c12 branch can recompute button visibility
                        	// with the new duration.
                        	if(mHoursBean!=null) getHours();
	                        remote_today_hours1.setText(data.getInteger("todayTotalTime")+"分钟");	  

                        	this.trainType = data.getString("traintype");
                        	// Records when this reply arrived; car_jb compares the current time
                        	// against it.
                        	this.mInTime = DateTools.getDateTime();
                        	}else{
                        		// Also stamped on failure, so the staleness check in car_jb counts
                        		// from this reply too.
                        		mInTime = DateTools.getDateTime();
                        		String err=data.getString("message");
                         		showDialog(err);
                        	}
                        }else{
                        	mInTime = DateTools.getDateTime();
                     		showDialog("您还没有培训数据！");
                        }
                    }else{
                    	mInTime = DateTools.getDateTime();
                    	showDialog(mParser.getMessage());
                    }
                    break;
                case 0x0c12:/**查询学时*/
                    // This branch treats getCode()==1 as success, while the subject branches test
                    // getErrorcode()==0.
                    if (mParser.getCode() == 1) {
                        mHoursBean = (HoursBean)mParser.getmResultBean();
                        if(mHoursBean!=null){
                            // Uses mHoursLong as it stands when this reply is handled; a subject
                            // reply handled after it asks for the hours again. The remainder must be
                            // strictly positive: a total of 300 with a duration of 300 gives 0, so
                            // the trial, training and pay buttons are shown instead.
                            if(mHoursBean.getTotal_time()-mHoursLong>0){
                                bn_study2.setVisibility(View.VISIBLE);
                                bn_study5.setVisibility(View.VISIBLE);
                            }else{
                          bn_trysee1.setVisibility(View.VISIBLE);
                          bn_study1.setVisibility(View.VISIBLE);
                          bn_trysee4.setVisibility(View.VISIBLE);
                          bn_study4.setVisibility(View.VISIBLE);
                          bn_pay.setVisibility(View.VISIBLE);
                        }
                        }else{
                            // A missing hours record is handled like having no hours left.
                            bn_trysee1.setVisibility(View.VISIBLE);
                            bn_study1.setVisibility(View.VISIBLE);
                            bn_trysee4.setVisibility(View.VISIBLE);
                            bn_study4.setVisibility(View.VISIBLE);
                            bn_pay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showDialog(mParser.getMessage());
                    }
                    break;
                // Mirrors case 1 but updates the subject 4 views; it writes the same mHoursLong,
                // trainType and mInTime fields.
                case 4:
                    /** 查询当前时间段的驾培学时信息*/
                    if(mParser.getErrorcode()==0) {
                        String mInfoText=(String) mParser.getmResultBean();

                        if (mInfoText != null) {

                            JSONObject json=JSONObject.parseObject(mInfoText);
                            JSONObject data=json;
                            Integer errorcode=data.getInteger("errorcode");
                            if(errorcode==0){
                                String trainstatus="未达到";
                                if(1==data.getInteger("trainStatus")){
                                    trainstatus="达到";
                                    remote_stu_status4.setTextColor(0xFF228B22);
                                }
                                remote_stu_status4.setText(trainstatus);
                                if(data.getInteger("regulateValidStatus")==1){
                                	img_shenhe4.setVisibility(View.VISIBLE);
                                }
                                mHoursLong=data.getInteger("duration");
                                remote_count_hours4.setText(mHoursLong+"分钟");
                                if(mHoursBean!=null) getHours();
                                remote_today_hours4.setText(data.getInteger("todayTotalTime")+"分钟");

                                this.trainType = data.getString("traintype");
                                this.mInTime = DateTools.getDateTime();
                            }else{
                                mInTime = DateTools.getDateTime();
                                String err=data.getString("message");
                                showDialog(err);
                            }
                        }else{
                            mInTime = DateTools.getDateTime();
                            showDialog("您还没有培训数据！");
                        }
                    }else{
                        mInTime = DateTools.getDateTime();
                        showDialog(mParser.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            showToast("出现异常了！");
        }
    }

    private void getHours() {
        // Sends the user's uid and posts the reply under 0x0c12, which handleMessage uses to set
        // mHoursBean and the button visibility.
        GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUser(this).getUid()}, getLoadingDialog(), new GetMsgAction(0x0c12) {
            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(0x0c12, parser);
            }
        });
    }

    private void getOracleHours(int mSubject) {
		// The request always uses code 0x3b2f, but the reply is posted with the subject number as
		// the message code, so only subjects 1 and 4 have a branch in handleMessage. The parameter
		// hides the mSubject field.
		GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUser(this).getIcard(),""+mSubject}, getLoadingDialog(), new GetMsgAction(0x3b2f) {
            @Override
            public void onOver(MyJsonParser parser) {
                handlerSendMsg(mSubject, parser);
            }
        });
	}

    /** 开始培训JB*/
    public void car_jb(int subject) {
        String millis=DateTools.getDateTime();
        // Measures the time from the last subject reply to now; a gap over 3 asks the user to
        // fetch the records again instead of starting.
        double d=DateTools.timeInterval(this.mInTime, millis);
        if(d > 3){
            DownDialog("长时间停留在此界面，开始学习前需重新获取信息！");
            return;
        }  
        // Training is refused when the hour is 23 or 0.
        if(DateTools.getHour()>=23||DateTools.getHour()<=0){
        	showDialog("当前时间段禁止培训学习，请注意休息！");
        	return;

        }
        if (StringUtils.isEmpty(trainType)){
            showDialog("未查询到学员信息！");
            return;
        }
        String flag=StaticUserManager.getUser(this).getFlag();
        // When the user's flag is "1", training is refused with a message; any other value, or an
        // empty one, goes on to the confirmation dialog.
        if(StringUtils.isNotEmpty(flag)&&flag.equals("1")) {
            showDialog("请用示例驾校APP点击进入培训！");
            return;
        }else{
        	serdialog(subject);
        }

    }

    /**
     * Uses the same strictly positive remainder rule as the 0x0c12 branch: a total of 300 with a
     * duration of 120 leaves 180, so car_jb runs; with a duration of 300 the remainder is 0 and
     * only the recharge toast is shown.
     */
    public void TipTrain(int subject) {
        if(this.mHoursBean!=null) {
            if (this.mHoursBean.getTotal_time() - mHoursLong > 0) {
                car_jb(subject);
            } else {
                Toast.makeText(this, "购买学时不足,不能计时培训,请先充值！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "购买学时不足,不能计时培训,请先充值！", Toast.LENGTH_SHORT).show();
        }
    }

    protected void DownDialog(String text) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Any failure while building or showing the dialog is only printed, so no dialog
            // appears in that case.
            builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
            builder.setTitle(text);
            builder.setNegativeButton("重新获取",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Fetching both subjects again resets mInTime when the replies arrive, which
                    // clears the staleness check in car_jb.
                    dialog.dismiss();
                    getOracleHours(1);
                    getOracleHours(4);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as the subject version below, but it adds loginout set to 1 and takes the
     * subject from the mSubject field.
     */
    public void serdialog() {
		new AlertDialog.Builder(this)
				.setTitle("重要提示")
				.setMessage("有未签退的培训，请先签退！")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Icard=StaticUserManager.getUser(RemoteGaoNewDaActivity.this).getIcard();
						Intent intent=new Intent(RemoteGaoNewDaActivity.this,TrainSignActivity.class);
						JSONObject json=new JSONObject();
						json.put("subject", mSubject);
						json.put("traintype", trainType);
						json.put("idcard", Icard);
						json.put("loginout", 1);
						json.put("commurl",Constants.VIDEO_URL);
						intent.putExtra("data",json.toJSONString());
						startActivityForResult(intent,1);
					}
				}).show();
	}

    /**
     * Shows the daily-limit notice; only the positive button continues, and dismissing the dialog
     * starts nothing.
     */
    public void serdialog(final int subject) {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("1、培训时间一天最多累计4小时，超出4小时部分时间视为无效学时。" +
						"\n2、查询累计学时，请返回首页学时管理查看累计时间。" +
						"\n3、查看当日时间，请在科一或科四课堂查看当日累计时间。")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Icard=StaticUserManager.getUser(RemoteGaoNewDaActivity.this).getIcard();
						Intent intent=new Intent(RemoteGaoNewDaActivity.this,TrainSignActivity.class);
						// All launch data goes into a single "data" extra as a JSON string:
						// subject, train type, ID card number and VIDEO_URL.
						JSONObject json=new JSONObject();
						json.put("subject", subject);
						json.put("traintype", trainType);
						json.put("idcard", Icard);
						json.put("commurl",Constants.VIDEO_URL);
						intent.putExtra("data",json.toJSONString());
						// Request code 1; onActivityResult does not check it and refreshes both
						// subjects on any return.
						startActivityForResult(intent,1);
					}
				}).show();
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		// The two trial buttons open the same screen. bn_trianing and bn_trianing2 both train
		// subject 1, and bn_trianing4 and bn_trianing5 both train subject 4.
		switch(v.getId()){
		case R.id.bn_trysee:
			Intent intent=new Intent(this,TrainTrySeeActivity.class);
			startActivity(intent);
			break;
		case R.id.bn_trianing:
            TipTrain(1);
            break;
        case R.id.bn_trianing2:
            TipTrain(1);
            break;
        case R.id.bn_trysee4:
            Intent intent44=new Intent(this,TrainTrySeeActivity.class);
            startActivity(intent44);
            break;
        case R.id.bn_trianing4:
            TipTrain(4);
            break;
        case R.id.bn_trianing5:
            TipTrain(4);
            break;
        case R.id.bn_pay:
            Intent intentr=new Intent(this,HoursRechargeActivity.class);
            startActivity(intentr);
            break;
		default:
			break;
        }	
	}

	private void setTopAds(){
		// Uses only the first cached ad. With a null or empty list, or an empty URL, img_head is
		// left as the layout set it.
		if(StaticPool.mAdsList!=null&&StaticPool.mAdsList.size()!=0){
			/**只取第一条数据*/
			TopAds mTopAds=StaticPool.mAdsList.get(0);
			if(mTopAds!=null){
			String mUrl=mTopAds.getImageurl_960();
			if(StringUtils.isNotEmpty(mUrl)){
				mAsyncImageLoader=AsyncImageLoader.getInstance();
				// The loader may return a drawable at once; otherwise the callback sets the image
				// later, replacing the default image set below.
				Drawable mDrawable = mAsyncImageLoader.loadDrawable(mUrl, (imageDrawable, imageUrl) -> {
                    if (imageDrawable != null) {
                        img_head.setBackgroundDrawable(imageDrawable);
                    }
                });
				if(mDrawable==null){
					img_head.setBackgroundResource(R.drawable.main_top_vp_bg_03);//默认图片//
				}else{
					img_head.setBackgroundDrawable(mDrawable);
				}				
			}
			}else{
				// A null first ad shows the default header image.
				img_head.setBackgroundResource(R.drawable.main_top_vp_bg_03);//默认图片//
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request or result code, so the durations, train type and reply time are
		// refreshed after every return from a started activity.
		getOracleHours(1);
        getOracleHours(4);
	}

	
}
