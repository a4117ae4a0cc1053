/*
 * Turns a server's JSON reply into status fields and a result object whose kind is chosen by a
 * request-type code fixed at construction. A caller builds the parser with one of the integer
 * constants, calls one of the two parse methods with the response text, then reads code, flag,
 * errorcode, msg or message and casts getmResultBean() to whatever the matching branch stored. The
 * one-argument parse reads the status fields and, when code or flag is 1, hands the datas array to
 * parseDatas, which switches on the type and delegates to a dedicated parser class. The
 * two-argument parse instead reads a single data object when errorcode is 0. The parse methods
 * only overwrite the shared result field and never clear it, so a reused instance can still hold
 * an earlier result.
 */
package com.evlerex.yunxing.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.control.prase.AddCouponParser;
import com.evlerex.yunxing.control.prase.AllUrlPriceParse;
import com.evlerex.yunxing.control.prase.CheckOrderExamParser;
import com.evlerex.yunxing.control.prase.CoachListParser;
import com.evlerex.yunxing.control.prase.CoachTrainSumDetailParser;
import com.evlerex.yunxing.control.prase.CoachTrainSumParser;
import com.evlerex.yunxing.control.prase.CommentParser;
import com.evlerex.yunxing.control.prase.CouponParser;
import com.evlerex.yunxing.control.prase.DutyListParser;
import com.evlerex.yunxing.control.prase.ExamCommentParser;
import com.evlerex.yunxing.control.prase.ExamComplainParser;
import com.evlerex.yunxing.control.prase.ExamDutyParser;
import com.evlerex.yunxing.control.prase.ExamRoomListParser;
import com.evlerex.yunxing.control.prase.GetTrainFaceParser;
import com.evlerex.yunxing.control.prase.HadSignSchoolParser;
import com.evlerex.yunxing.control.prase.MyTestParser;
import com.evlerex.yunxing.control.prase.OrderTypeParser;
import com.evlerex.yunxing.control.prase.SchoolCommentParser;
import com.evlerex.yunxing.control.prase.SchoolComplainParser;
import com.evlerex.yunxing.control.prase.SchoolParse;
import com.evlerex.yunxing.control.prase.StuCouponParser;
import com.evlerex.yunxing.control.prase.SysMsgParser;
import com.evlerex.yunxing.control.prase.TestBespeakParser;
import com.evlerex.yunxing.control.prase.TopAdsParser;
import com.evlerex.yunxing.control.prase.TrainCountParser;
import com.evlerex.yunxing.control.prase.TrainDetailParser;
import com.evlerex.yunxing.control.prase.TrainHoursBusinessHisParser;
import com.evlerex.yunxing.control.prase.TrainHoursParse;
import com.evlerex.yunxing.control.prase.TrainHoursPriceParse;
import com.evlerex.yunxing.control.prase.TrainOrderParser;
import com.evlerex.yunxing.control.prase.TrainOrdersParser;
import com.evlerex.yunxing.control.prase.TrainstatusParser;
import com.evlerex.yunxing.control.prase.TrySeeParser;
import com.evlerex.yunxing.control.prase.UpdateParser;
import com.evlerex.yunxing.control.prase.UserParse;
import com.evlerex.yunxing.util.StringUtils;

/**
 * Holds the status of one reply plus its parsed result; getJsonString, used for every field read,
 * comes from MyBaseJsonParser.
 */
public class MyJsonParser extends MyBaseJsonParser{
	
	/**人脸识别*/
	public static final int ADDFACEDATA_FROMPHOTO = 77777;
	/**新人脸识别*/
	public static final int ADDFACEDATA_NEW_FROMPHOTO = 177777;
	//检查人脸
	public static final int CHK_FACE = 88888;
	//修改头像
	public static final int UPDATE_TRAIN_PHOTO = 22222;
	//修改人脸
	public static final int UPDATE_TRAIN_FACE = 33333;
	//修改成绩
	public static final int UPDATE_TRAIN_SCORE = 66666;
	//获取网络视频
	public static final int GET_WEB_VEDIO = 99999;
	/**获取人脸,新接口，返回base64字符串*/
	public static final int GET_TRAIN_FACE = 44444;
	//获取学员mac权限
	public static final int STUAPPTRAIN = 15151;
	//获取tblicence
	public static final int GET_TRAIN_LIC = 99998;
	//获取tblicence---新
	public static final int GET_TRAIN_NEW_LIC = 199998;
	//获取内容
	public static final int GET_PAY_CONTENT = 55555;
	//申请订单信息
	public static final int OUT_TRADE_NO = 5500;
	//获取系统时间
	public static final int GET_SYSTEM_TIME = 11111;
	//驾校详情评论 3089
	public static final int STU_COMPLAIN_EXAM = 3089;
	//检查是否有新版
	public static final int SYS_CHECK_UPDATE = 105;
	//中介搜索驾校
	public static final int GUIDE_SEARCH_SCHOOL = 205;
	//教练消息
	public static final int MASTER_NOTICE = 505;
	//提交申请 2010
	public static final int GUIDE_SIGN_UP = 2010;
	//已经申请的驾校 2015
	public static final int GUIDE_HAD_SIGN_UP = 2015;
	//广告
	public static final int SYS_GUANGGAO = 1050;
	//投诉建议
	public static final int SYS_FEEDBACK = 1010;
	//系统消息
	public static final int SYS_SYSMSG = 1015;
	//注册
	public static final int SYS_REGIST = 1020;
	//登陆
	public static final int SYS_LOGIN = 1025;
	//找回密码1
	public static final int SYS_FIND_PASSWORD = 1030;
	//找回密码--获取验证码
	public static final int SYS_FIND_PASSWORD_GET_CODE = 1031;
	//找回密码2--修改
	public static final int SYS_FIND_PASSWORD_NEW = 1032;
	//个人资料
	public static final int SYS_PERSON_INFO = 1035;
	//修改密码
	public static final int SYS_CHANGE_PWD = 1040;
	//绑定设备到百度推送
	public static final int SYS_BIND_BDPUSH = 1045;
	//绑定设备到消息推送
	public static final int SYS_BIND_MSG = 1060;
	//消息绑定具体接口
	public static final int SYS_BIND = 1065;
	//获取验证码
	public static final int SYS_GET_SMSCODE = 1055;
	//广告获取
	public static final int SYS_GET_ADS = 1070;
	//广告点击计数
	public static final int SYS_UP_COUNT_ADS = 1071;
	
	
	//教练订单类型
	public static final int COACH_GET_WAIT_ORDER = 405;
	//教练历史订单
	public static final int COACH_GET_TRAIN_HISTORY = 4010;
	//教练培训汇总列表
	public static final int COACH_TRAIN_SUM = 4015;
	//教练培训汇总详情
	public static final int COACH_TRAIN_SUM_DETAIL = 4020;
	//教练录入签名
	public static final int COACH_TRAIN_SIGNATURE = 4025;
		
	//学员订单类型
	public static final int STU_GET_ORDERTYPE_LIST = 3015;
	//学员选择教练
	public static final int STU_GET_COACH_LIST = 3020;
	//学员根据经纬度,搜索教练
	public static final int STU_GET_COACH_DETAIL = 3025;
	//学员搜索驾校
	public static final int STU_SEARCH_SCHOOL = 3032;
	//附近驾校
	public static final int STU_GET_TRAIN_SCHOOL_LIST = 3030;
	//驾校详细信息
	public static final int STU_GET_SCHOOL_DETAIL = 3031;
	//排班查教练,并可直接预约
	public static final int STU_GET_COACH_DUTY = 3035;
	//提交订单
	public static final int STU_ORDER = 3040;
	//提交确认订单
	public static final int SURE_ORDER = 3041;
	//当前待训练课程
	public static final int STU_WAITING_TRAIN = 3045;
	//取消待训练订单
	public static final int STU_CANCLE_ORDER = 3050;
	//待训练历史订单
	public static final int STU_ORDER_HISTORY = 3055;
	//用户评价教练
	public static final int STU_COACH_COMMENT = 3060;
	//用户评论
	public static final int STU_GETCOMMENT = 3065;
	//学员统计课时
	public static final int STU_TRAIN_STATUS = 3070;
	//学员训练次数
	public static final int STU_TRAIN_COUNT = 3075;
	//学员训练详情
	public static final int STU_TRAIN_DETAIL = 3080;
	//研究之约(学员)
	public static final int STU_ORDER_EXAM_HISTORY = 3085;
	//驾校仿真考试详情评论
	public static final int STU_EXAM_COMMENT = 3086;
	/**
	 * No case in parseDatas uses this value, so a reply for it only yields a result through the
	 * errorcode==0 raw-string path.
	 */
	public static final int STU_ORDER_EXAM = 30100;
	/**
	 * Selects ExamCommentParser in parseDatas.
	 */
	public static final int STU_GET_EXAM_COMMENT = 3087;
	//学员考场
	public static final int STU_EXAM_ROOM_LIST = 30090;
	/**
	 * Selects TrainHoursParse in parseDatas.
	 */
	public static final int STU_BUY_HOURS = 3090;
	//学员购买课时记录(消费记录)
	public static final int STU_HOURS_BUSINESS_HIS = 3091;
	/**
	 * Selects TrainHoursPriceParse in parseDatas.
	 */
	public static final int STU_HOURS_PRICE = 3092;
	
	//学员学校评论
	public static final int STU_SCHOOL_COMMENT = 30120;
	//课时支付百度地址
	public static final int STU_HOURS_PAY = 5210;
	//支付课时前查询
	public static final int STU_TRAINPAY_STATUS = 5500;
	//试看视频地址
	public static final int STU_TRYSEE_URL = 5013;
	//培训中订单
	public static final int STU_WAITING_TRAINPAY = 30451;
	
	//仿真考试-考官
	public static final int STU_EXAM_DUTY_LIST = 3095;
	//模拟考试-检查考生
	public static final int CHECK_ORDER_EXAM_LIST = 605;
	/**
	 * Has no case in parseDatas, so only the status fields and the errorcode==0 raw-string path
	 * apply to it.
	 */
	public static final int CHECK_CHECK_ORDER_EXAM = 6010;
	
	//学员已反馈,已评价驾校列表
	public static final int STU_TRAINED_SCHOOL_LIST = 30110;
	//学员驾校申诉页面 
	public static final int STU_SCHOOL_COMPLAIN = 30125;
	//考场投诉申诉
	public static final int STU_GET_EXAM_COMPLAIN = 30130;
	//仿真考试, 驾校申诉列表查看 30135
	public static final int STU_GET_SCHOOL_COMPLAIN = 30135;
	//学员查看自己的仿真考试,我的仿真考试, 约练,  30105
	public static final int STU_MYEXAM = 30105;
	//学员查看好中差,更多评论 30115
	public static final int STU_LOOK_SCHOOL_COMMENT = 30115;
	
	//学生优惠券列表 5010 ---生成、使用
	public static final int STU_COUPON = 5010;
	//学员订单选择优惠券弹出窗  5011
	public static final int STU_COUPON_POP = 5011;
	//3-6优惠券列表
	public static final int STU_COUPON_LIST = 5012;
	
	//访问所有的网络 URL
	public static final int ALL_URL = 1000;
	
	
	
	
	/**
	 * Chooses the branch in parseDatas; a value with no matching case leaves the result untouched.
	 * Constants sharing a value, such as OUT_TRADE_NO and STU_TRAINPAY_STATUS (both 5500), pick
	 * the same branch and could not both appear as case labels.
	 */
	private int mType = 0;// 请求的url 标志
	/**
	 * Set from the reply's "code" key, with -1 passed to StringUtils.StringToInt as the fallback;
	 * only the value 1 triggers parsing of datas.
	 */
	public int code = -1;// -1 失败 1 成功
	/**
	 * Keeps this default when parse gets empty input, because that path resets only the numeric
	 * fields.
	 */
	public String msg = "请求失败";
	public String message = "请求失败";
	/**
	 * Read from the "flag" key; a value of 1 triggers datas parsing independently of code.
	 */
	public int flag = -1;
	/**
	 * Read from the "errorcode" key; 0 makes the one-argument parse store the raw reply and makes
	 * the two-argument parse read the "data" object.
	 */
	public int errorcode = -1;
	/**
	 * Its runtime type depends on the path that set it: a parser class's result, the raw JSON
	 * text, or a single string taken from the first datas element.
	 */
	private Object mResultBean = null;

	/**
	 * Holds the last non-empty input; it is assigned before JSON parsing, so it is kept even when
	 * parsing throws.
	 */
	private String mParserStr = "";

	/**
	 * The type must be one of the constants above for parseDatas to store anything; it can still
	 * be changed later with setmType.
	 */
	public MyJsonParser(int type) {
		mType = type;
	}

	/**
	 * Steps run in a fixed order, so later ones win: a code==1 parse, then a flag==1 parse, then
	 * the errorcode==0 raw string. For example, with type SYS_LOGIN, the reply
	 * {"code":"1","flag":"0","errorcode":"-1","datas":[{...}]} leaves a UserParse result. The same
	 * reply with "errorcode":"0" ends with the whole JSON string as the result instead.
	 */
	public void parse(String jsonStr) {
		// Empty input resets the three numeric statuses to -1 but leaves msg, message, mParserStr
		// and any earlier result as they were.
		if (StringUtils.isEmpty(jsonStr)) {
			code = -1;
			flag = -1;
			errorcode = -1;
		} else {
			// Any exception, such as text that is not JSON, is swallowed: the fields assigned
			// before the failure keep their new values and the rest keep their old ones.
			try{
				mParserStr = jsonStr;
				JSONObject jsonObject = JSON.parseObject(jsonStr);
				code = StringUtils.StringToInt(getJsonString("code", jsonObject),-1);
				flag = StringUtils.StringToInt(getJsonString("flag", jsonObject),-1);
				errorcode = StringUtils.StringToInt(getJsonString("errorcode", jsonObject),-1);
				// Both msg and message are read on every reply, so a caller can use whichever key
				// the server filled.
				msg = getJsonString("msg", jsonObject);
				message = getJsonString("message", jsonObject);
				//只对code==1时，才去解析datas字段
				if(this.code==1){
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					parseDatas(jsonArray);
				}
				//只对flag==1时，才去解析datas字段
				if(this.flag==1){
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					parseDatas(jsonArray);
				}
				//errorcode==0时，直接保存原始字符串
				if(this.errorcode==0){
					setmResultBean(jsonStr);
				}
			}catch (Exception e) {
			}
		}
	}
	
	
	

	/**
	 * Serves replies that carry a "data" object rather than a "datas" array. It updates only
	 * errorcode, message and, on success, the result, so code and flag keep their previous values.
	 * Empty input sets errorcode to -1 and leaves everything else unchanged.
	 */
	public void parse(String jsonStr, String mParserStr) {
		if (StringUtils.isEmpty(jsonStr)) {
			this.errorcode = -1;
		} else {
			try{
				this.mParserStr = jsonStr;
				JSONObject jsonObject = JSON.parseObject(jsonStr);
				errorcode = StringUtils.StringToInt(getJsonString("errorcode", jsonObject),-1);
				message = getJsonString("message", jsonObject);
				// On errorcode 0 the "data" object goes to AllUrlPriceParse, and its result
				// becomes the result bean whatever mType is.
				if(errorcode==0){
					JSONObject datas = jsonObject.getJSONObject("data");
					setmResultBean(new AllUrlPriceParse(datas).getResult());
				}
			}catch (Exception e) {
			}
		}
	}

	/**
	 * 解析 datas
	 * 
	 * @param datas
	 */
	private void parseDatas(JSONArray datas) {
		// A null or empty array skips the switch entirely, so the result keeps whatever value it
		// held before.
		MyLog.v("yunxing", "parseDatas开始");
		if (datas != null && datas.size() != 0) {
			MyLog.v("yunxing", "parseDatas不为空");
			switch (this.mType) {
			//检查是否有新版
			case SYS_CHECK_UPDATE:
				UpdateParser updateParser = new UpdateParser(datas);
				setmResultBean(updateParser.getResult());
				break;
				//系统消息
			case SYS_SYSMSG:
				SysMsgParser sysMsgParser = new SysMsgParser(datas);
				setmResultBean(sysMsgParser.getResult());
				break;
				//注册
			case SYS_REGIST:
				//登陆
			case SYS_LOGIN:
				UserParse userParse = new UserParse(datas);
				setmResultBean(userParse.getResult());
				break;
				//绑定到消息推送
			case SYS_BIND_MSG:
				try{
					JSONObject obj = datas.getJSONObject(0);
					setmResultBean(getJsonString("smscode", obj));
				}catch (Exception e) {
				}
				break;
				//广告获取
			case SYS_GET_ADS:
				TopAdsParser parseAds = new TopAdsParser(datas);
				setmResultBean(parseAds.getResult());
				break;
			// Same pattern as SYS_BIND_MSG but reads the "msgcode" field.
			case SYS_FIND_PASSWORD_GET_CODE:
				try{
					JSONObject obj = datas.getJSONObject(0);
					setmResultBean(getJsonString("msgcode", obj));
				}catch (Exception e) {
				}
				break;
				//学员订单类型列表
			case STU_GET_ORDERTYPE_LIST://
				OrderTypeParser orderTypeParser = new OrderTypeParser(datas);
				setmResultBean(orderTypeParser.getResult());
				break;
				//学员查看已申请的驾校 2015
			case GUIDE_HAD_SIGN_UP://
				HadSignSchoolParser hadSignSchool = new HadSignSchoolParser(datas);
				setmResultBean(hadSignSchool.getResult());
				break;
				//学员根据经纬度搜教练, 搜驾校共用
			case STU_GET_COACH_LIST:
				CoachListParser coachListParser = new CoachListParser(datas);
				setmResultBean(coachListParser.getResult());
				break;
				//根据教练id查询教练详情
			case STU_GET_COACH_DETAIL:
				CoachListParser coachListParsers = new CoachListParser(datas);
				setmResultBean(coachListParsers.getResult());
				break;
				//中介搜索驾校
			case GUIDE_SEARCH_SCHOOL:
				//附近驾校, 搜索驾校 3030 
			case STU_SEARCH_SCHOOL:
				SchoolParse schoolParse = new SchoolParse(datas);
				setmResultBean(schoolParse.getResult());
				break;
			case STU_GET_TRAIN_SCHOOL_LIST:
				SchoolParse trainSchoolParse = new SchoolParse(datas);
				setmResultBean(trainSchoolParse.getResult());
				break;
				//学员已反馈,已评价驾校列表 30110
			case STU_TRAINED_SCHOOL_LIST:
				SchoolParse trainedSchoolParse = new SchoolParse(datas);
				setmResultBean(trainedSchoolParse.getResult());
				break;
				//驾校详情 3031 
			case STU_GET_SCHOOL_DETAIL:
				try{
					// Stores the first element as text and leaves its decoding to the caller;
					// other elements are ignored.
					setmResultBean(datas.getString(0));
				} catch (Exception e) {
				}
				break;
				//排班查教练, 并可直接预约 3035
			case STU_GET_COACH_DUTY:
				DutyListParser dutyListParser = new DutyListParser(datas);
				setmResultBean(dutyListParser.getResult());
				break;
			// Uses the plural TrainOrdersParser, unlike STU_WAITING_TRAIN and STU_ORDER_HISTORY
			// below, which use TrainOrderParser.
			case STU_WAITING_TRAINPAY:
				TrainOrdersParser trainOrdersParser = new TrainOrdersParser(datas);
				setmResultBean(trainOrdersParser.getResult());
				break;
				//当前待训练订单
			case STU_WAITING_TRAIN:
				//订单历史
			case STU_ORDER_HISTORY:
				TrainOrderParser trainOrderParser = new TrainOrderParser(datas);
				setmResultBean(trainOrderParser.getResult());
				break;
				//用户评价
			case STU_GETCOMMENT:
				CommentParser commentParser = new CommentParser(datas);
				setmResultBean(commentParser.getResult());
				break;
				//学员统计课时 3070 
			case STU_TRAIN_STATUS:
				TrainstatusParser trainstatusParser = new TrainstatusParser(datas);
				setmResultBean(trainstatusParser.getResult());
				break;
				//学员训练次数
			case STU_TRAIN_COUNT:
				TrainCountParser trainCountParser = new TrainCountParser(datas);
				setmResultBean(trainCountParser.getResult());
				break;
				//学员训练详情
			case STU_TRAIN_DETAIL:
				TrainDetailParser trainDetailParser = new TrainDetailParser(datas);
				setmResultBean(trainDetailParser.getResult());
				break;
			case STU_ORDER_EXAM_HISTORY:
				TestBespeakParser testBespeakParser = new TestBespeakParser(datas);
				setmResultBean(testBespeakParser.getResult());
				break;
				//学员课时
			case STU_BUY_HOURS:
				TrainHoursParse hoursParse = new TrainHoursParse(datas);
				setmResultBean(hoursParse.getResult());
				break;
				//学员考场
			case STU_EXAM_ROOM_LIST:
				ExamRoomListParser examRoomListParser = new ExamRoomListParser(datas);
				setmResultBean(examRoomListParser.getResult());
				break;
			case STU_GET_EXAM_COMMENT:
				ExamCommentParser examCommentParser = new ExamCommentParser(datas);
				setmResultBean(examCommentParser.getResult());
				break;
				//消费记录
			case STU_HOURS_BUSINESS_HIS:
				TrainHoursBusinessHisParser hisParser = new TrainHoursBusinessHisParser(datas);
				setmResultBean(hisParser.getResult());
				break;
				//3092
			case STU_HOURS_PRICE:
				TrainHoursPriceParse priceParse = new TrainHoursPriceParse(datas);
				setmResultBean(priceParse.getResult());
				break;
				//学生优惠券列表
			case STU_COUPON:
				AddCouponParser addCouponParser = new AddCouponParser(datas);
				setmResultBean(addCouponParser.getResult());
				break;
				//学员优惠券列表 数据
			case STU_COUPON_POP:
				StuCouponParser stuCouponParser = new StuCouponParser(datas);
				setmResultBean(stuCouponParser.getResult());
				break;
				//3-6 弹出窗 数据
			case STU_COUPON_LIST:
				CouponParser couponParserAlert = new CouponParser(datas);
				setmResultBean(couponParserAlert.getResult());
				break;
				//试看视频段
			case STU_TRYSEE_URL:
				TrySeeParser seeParser = new TrySeeParser(datas);
				setmResultBean(seeParser.getResult());
				break;
			case GET_TRAIN_FACE:
				GetTrainFaceParser faceParser = new GetTrainFaceParser(datas);
				setmResultBean(faceParser.getResult());
				break;
				//我的仿真考试
			case STU_MYEXAM:
				MyTestParser myTestParser = new MyTestParser(datas);
				setmResultBean(myTestParser.getResult());
				break;
				//学员查看好中差,更多评论
			case STU_LOOK_SCHOOL_COMMENT:
				SchoolCommentParser schoolCommentParser = new SchoolCommentParser(datas);
				setmResultBean(schoolCommentParser.getResult());
				break;
				//教练历史订单
			case COACH_GET_TRAIN_HISTORY:
				//教练待训练订单
			case COACH_GET_WAIT_ORDER:
				TrainOrderParser tOrder = new TrainOrderParser(datas);
				setmResultBean(tOrder.getResult());
				break;
				//教练已完订单
			case COACH_TRAIN_SUM:
				CoachTrainSumParser coachTrainSumParser = new CoachTrainSumParser(datas);
				setmResultBean(coachTrainSumParser.getResult());
				break;
				//教练已完订单详情
			case COACH_TRAIN_SUM_DETAIL:
				CoachTrainSumDetailParser coachTrainSumDetailParser = new CoachTrainSumDetailParser(datas);
				setmResultBean(coachTrainSumDetailParser.getResult());
				break;
				//考场投诉, 申诉查看  30130
			case STU_GET_EXAM_COMPLAIN:
				ExamComplainParser examComplainParser = new ExamComplainParser(datas);
				setmResultBean(examComplainParser.getResult());
				break;
				//仿真考试, 驾校申诉列表查看 30135
			case STU_GET_SCHOOL_COMPLAIN:
				SchoolComplainParser schoolComplainParser = new SchoolComplainParser(datas);
				setmResultBean(schoolComplainParser.getResult());
				break;
				//仿真考试-考官列表
			case STU_EXAM_DUTY_LIST:
				ExamDutyParser examDutyParser = new ExamDutyParser(datas);
				setmResultBean(examDutyParser.getResult());
				break;
				//考官待审核考试列表
			case CHECK_ORDER_EXAM_LIST:
				// The parser is built and read inline, with no local variable.
				setmResultBean(new CheckOrderExamParser(datas).getResult());
				break;
			// Types with no case here, such as SYS_FEEDBACK, STU_ORDER or ALL_URL, get no result
			// from datas.
			default:
				break;
			}
		}
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns an Object that the caller must cast to match the branch chosen by mType; it may be
	 * null or left over from an earlier parse.
	 */
	public Object getmResultBean() {
		return mResultBean;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Every parsing path stores its result through this setter.
	 */
	public void setmResultBean(Object mResultBean) {
		this.mResultBean = mResultBean;
	}

	public int getmType() {
		return mType;
	}

	/**
	 * Changing the type before calling parse changes which branch parseDatas takes.
	 */
	public void setmType(int mType) {
		this.mType = mType;
	}

	/**
	 * Returns the raw reply text kept by the last parse call that got non-empty input.
	 */
	public String getmParserStr() {
		return mParserStr;
	}

	public void setmParserStr(String mParserStr) {
		this.mParserStr = mParserStr;
	}

}
