/*
 * Describes one server request: its parse type picks the parameter names, and the URL picks how
 * the body is encoded. GetMsgByNet calls onLoading on the calling thread and then getMsg on a new
 * thread. getMsg pairs keys with the caller's values by position, posts them, and hands the
 * response text to onParse. onParse builds a MyJsonParser for the same parse type and passes it to
 * onOver, still on that worker thread. Subclasses supply only onOver.
 */
package com.evlerex.yunxing.control;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.util.HttpUtil;
import com.evlerex.yunxing.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 此类是一个抽象类，用以统一获取服务返回的数据，<BR>
 * 其中getMsg方法在子线程中执行，因此可以做一些耗时操作<BR>
 * onLoading方法：为开始访问网络时执行的方法，在调用线程中执行<BR>
 * onOver方法：为访问网络后解析完毕拿到最终结果后执行的方法，子线程中执行<BR>
 *<BR><BR>
 *================================<BR>
 *<BR>使用方法：<BR>
 *<BR>xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx<BR>
 *<BR>GetMsgByNet.getInternetMsg(this, params, dialog, new GetMsgAction(type) {<BR>
 *<BR>&nbsp;@Override<BR>
 *<BR>&nbsp;public void onOver(MyJsonParser parser) {<BR>
 *<BR>&nbsp;&nbsp;此处为请求完毕并对数据解析完之后执行的方法<BR>
 *<BR>&nbsp;}<BR>
 *<BR>});<BR>
 *<BR>xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx<BR>
 */
public abstract class GetMsgAction {

	/**
	 * Set once in the constructor. It selects both the key list in getMsg and the parser in
	 * onParse.
	 */
	private int mParseType = 0;

	public GetMsgAction(int parseType) {
		mParseType = parseType;
	}

	/***
	 * 此方法为子线程中执行，可进行耗时操作<BR>
	 */
	public void getMsg(String url, String[] params) {
		// 请求数据

		// ===========判断是否执行父类base_url=========================
		if (StringUtils.isEmpty(url)) {
			// An empty URL, including the stored base URL when none is saved, falls back to
			// Constants.BASE_URL.
			url = Constants.BASE_URL;
		}
		// ===========判断是否执行父类base_url=========================

		// ============参数赋值============================
		// 请求参数key数组，默认值0长度
		String[] keys = {};
		// 请求参数值数组，参数已拼在地址中的接口为0长度
		String[] values = params;
		// Each key array must match the caller's params in count and order. If the counts differ,
		// no request is sent.
		switch (mParseType) {
		case MyJsonParser.SYS_CHECK_UPDATE:
			keys = new String[] { "version", "imei", "softname" };
			break;
		case MyJsonParser.GUIDE_SEARCH_SCHOOL:
			keys = new String[] { "province", "city", "county", "lon", "lat",
					"sorttype", "page" };
			break;
		case MyJsonParser.COACH_GET_WAIT_ORDER:
			keys = new String[] { "uid", "schoolcode", "page" };
			break;
		case MyJsonParser.CHECK_ORDER_EXAM_LIST:
		case MyJsonParser.STU_GET_ORDERTYPE_LIST:
		case MyJsonParser.STU_TRAINED_SCHOOL_LIST:
			keys = new String[] { "uid", "schoolcode" };
			break;
		case MyJsonParser.ALL_URL:
			// Replaces the URL with a fixed address. The later contains check routes that address
			// to the JSON-post branch, and onParse uses the two-argument parse for this type.
			url = "http://addr.app.example/service.shtml";
			keys = new String[] { "authCode" };
			break;
		case MyJsonParser.SYS_FEEDBACK:
			keys = new String[] { "uid", "contact", "version", "advice", "imei" };
			break;
		case MyJsonParser.SYS_SYSMSG:
			keys = new String[] { "uid", "page", "rows" };
			break;
		case MyJsonParser.SYS_REGIST:
			keys = new String[] { "username", "email", "password" };
			break;
		case MyJsonParser.SYS_LOGIN:
			keys = new String[] { "uid", "password", "version", "imei" };
			break;
		case MyJsonParser.SYS_FIND_PASSWORD:
			keys = new String[] { "uid", "email", "password", "mobile", "smscode" };
			break;
		case MyJsonParser.SYS_FIND_PASSWORD_GET_CODE:
			keys = new String[] { "uid", "receiveAddress" };
			break;
		case MyJsonParser.SYS_FIND_PASSWORD_NEW:
			keys = new String[] { "uid", "password", "msgcode" };
			break;
		case MyJsonParser.SYS_CHANGE_PWD:
			keys = new String[] { "uid", "password", "newpassword" };
			break;
		case MyJsonParser.SYS_BIND_BDPUSH:
			keys = new String[] { "uid", "channelid", "baiduuid", "imei", "plat" };
			break;
		case MyJsonParser.SYS_BIND_MSG:
			keys = new String[] { "uid", "icard", "bindtype" };
			break;
		case MyJsonParser.SYS_BIND:
			keys = new String[] { "uid", "icard", "bindtype", "smscode" };
			break;
		case MyJsonParser.SYS_GET_ADS:
			keys = new String[] { "plat" };
			break;
		case MyJsonParser.SYS_UP_COUNT_ADS:
			keys = new String[] { "advertid" };
			break;
		case MyJsonParser.GUIDE_SIGN_UP:
			keys = new String[] { "mobile", "uid", "icard", "sex", "schoolcode",
					"schoolname", "licencetype", "name" };
			break;
		case MyJsonParser.GUIDE_HAD_SIGN_UP:
			keys = new String[] { "uid" };
			break;
		case MyJsonParser.STU_GET_COACH_LIST:
			keys = new String[] { "uid", "schoolcode", "ordertype", "subject",
					"date", "sex", "teachage", "star" };
			break;
		case MyJsonParser.STU_GET_COACH_DETAIL:
			keys = new String[] { "uid", "schoolcode", "coachid",
					"coachschoolcode" };
			break;
		case MyJsonParser.STU_GET_TRAIN_SCHOOL_LIST:
			keys = new String[] { "uid", "schoolcode", "province", "city",
					"county", "lon", "lat", "sorttype", "page" };
			break;
		case MyJsonParser.STU_GET_SCHOOL_DETAIL:
			keys = new String[] { "schoolcode" };
			break;
		case MyJsonParser.STU_SEARCH_SCHOOL:
			keys = new String[] { "data", "pageNumber", "pageSize" };
			break;
		case MyJsonParser.STU_GET_COACH_DUTY:
			keys = new String[] { "date", "coachid", "uid", "subject",
					"ordertype", "schoolcode", "classroomid" };
			break;
		case MyJsonParser.STU_ORDER:
			keys = new String[] { "uid", "schoolcode", "dutyid" };
			break;
		case MyJsonParser.SURE_ORDER:
			keys = new String[] { "uid", "imei" };
			break;
		case MyJsonParser.STU_WAITING_TRAIN:
		case MyJsonParser.STU_ORDER_HISTORY:
			keys = new String[] { "uid", "schoolcode", "page" };
			break;
		case MyJsonParser.STU_CANCLE_ORDER:
			keys = new String[] { "uid", "schoolcode", "orderid" };
			break;
		case MyJsonParser.STU_COACH_COMMENT:
			keys = new String[] { "uid", "schoolcode", "orderid", "skill",
					"attitude", "health", "content" };
			break;
		case MyJsonParser.STU_GETCOMMENT:
			keys = new String[] { "uid", "schoolcode", "orderid" };
			break;
		case MyJsonParser.STU_TRAIN_STATUS:
			keys = new String[] { "uid", "schoolcode" };
			break;
		case MyJsonParser.STU_TRAIN_COUNT:
			keys = new String[] { "uid", "schoolcode", "subject" };
			break;
		case MyJsonParser.STU_TRAIN_DETAIL:
			keys = new String[] { "uid", "schoolcode", "subject" };
			break;
		case MyJsonParser.STU_ORDER_EXAM_HISTORY:
			keys = new String[] { "uid", "schoolcode" };
			break;
		case MyJsonParser.STU_EXAM_COMMENT:
			keys = new String[] { "uid", "schoolcode", "examid", "roomstar",
					"examinerstar", "saferstar", "commnet" };
			break;
		case MyJsonParser.STU_GET_EXAM_COMMENT:
			keys = new String[] { "uid", "schoolcode", "examid" };
			break;
		case MyJsonParser.STU_COMPLAIN_EXAM:
			keys = new String[] { "uid", "complaint_user", "examid",
					"complaint_desc" };
			break;
		case MyJsonParser.STU_BUY_HOURS:
			keys = new String[] { "uid" };
			break;
		case MyJsonParser.STU_EXAM_ROOM_LIST:
			keys = new String[] { "uid", "schoolcode", "province", "city",
					"county", "lon", "lat", "sorttype", "page" };
			break;
		case MyJsonParser.STU_HOURS_BUSINESS_HIS:
			keys = new String[] { "uid", "school_id", "page" };
			break;
		case MyJsonParser.STU_HOURS_PRICE:
			keys = new String[] { "subject", "uid" };
			break;
		case MyJsonParser.STU_EXAM_DUTY_LIST:
			keys = new String[] { "uid", "schoolcode", "examroomid" };
			break;
		case MyJsonParser.COACH_GET_TRAIN_HISTORY:
			keys = new String[] { "uid", "schoolcode", "page" };
			break;
		case MyJsonParser.COACH_TRAIN_SUM:
			keys = new String[] { "uid", "schoolcode", "starttime", "endtime" };
			break;
		// =====教练学员培训汇总明细=====================
		case MyJsonParser.COACH_TRAIN_SUM_DETAIL:
			keys = new String[] { "uid", "schoolcode", "starttime", "endtime",
					"studentuid" };
			break;
		case MyJsonParser.COACH_TRAIN_SIGNATURE:
			keys = new String[] { "uid", "orderitemid" };
			break;
		case MyJsonParser.STU_COUPON:
			keys = new String[] { "popupType", "uid" };
			break;
		case MyJsonParser.STU_COUPON_POP:
			keys = new String[] { "popupType", "uid" };
			break;
		case MyJsonParser.STU_COUPON_LIST:
			keys = new String[] { "uid" };
			break;
		case MyJsonParser.STU_TRYSEE_URL:
			keys = new String[] { "uid" };
			break;
		case MyJsonParser.CHECK_CHECK_ORDER_EXAM:
			keys = new String[] { "studentid", "schoolcode", "uid", "pass" };
			break;
		// =====训练模块===========================================
		case MyJsonParser.GET_SYSTEM_TIME:
			// No keys, so the length check requires params to be empty.
			keys = new String[] {};
			url = Constants.TRAIN_URL + "getsystime";
			break;
		case MyJsonParser.STUAPPTRAIN:
			keys = new String[] { "idcard", "subject" };
			url = Constants.VIDEO_URL + "/trainperiod/stuAppTrain";
			break;
		case MyJsonParser.UPDATE_TRAIN_PHOTO:
			keys = new String[] { "recordid", "trainid", "itemcode",
					"collecttime", "photo", "idcard", "traintimes", "subject" };
			url = Constants.TRAIN_URL + "trainphoto";
			break;
		case MyJsonParser.STU_ORDER_EXAM:
			keys = new String[] { "uid", "schoolcode", "examroomid",
					"examplancode" };
			break;
		case MyJsonParser.STU_MYEXAM:
			keys = new String[] { "uid", "schoolcode" };
			break;
		case MyJsonParser.STU_LOOK_SCHOOL_COMMENT:
			keys = new String[] { "uid", "schoolcode", "commentschoolcode" };
			break;
		case MyJsonParser.STU_SCHOOL_COMMENT:
			keys = new String[] { "uid", "schoolcode", "commentschoolcode",
					"skill", "environment", "car", "service", "comment" };
			break;
		case MyJsonParser.STU_SCHOOL_COMPLAIN:
			keys = new String[] { "uid", "schoolcode", "schoolname",
					"complaint_user", "complaint_desc" };
			break;
		case MyJsonParser.STU_GET_EXAM_COMPLAIN:
		case MyJsonParser.STU_GET_SCHOOL_COMPLAIN:
			keys = new String[] { "uid" };
			break;
		case MyJsonParser.STU_WAITING_TRAINPAY:
			keys = new String[] { "uid", "page", "rows" };
			break;
		case MyJsonParser.UPDATE_TRAIN_FACE:
			keys = new String[] { "idcard", "collecttime", "type", "photo",
					"facedata" };
			url = Constants.TRAIN_URL + "addfacedata";
			break;
		case MyJsonParser.GET_TRAIN_FACE:
			keys = new String[] {};
			// The query is built into the URL from params[0] and params[1], so at least two params
			// are needed. values is emptied so that 0 keys match 0 values. For example, params {A,
			// 1} append getroomtraininfo&idcard=A&subject=1.
			url = Constants.TRAIN_URL + "getroomtraininfo&idcard=" + params[0]
					+ "&subject=" + params[1];
			values = new String[] {};
			break;
		case MyJsonParser.GET_PAY_CONTENT:
			keys = new String[] { "buyerId", "payFee", "amount", "id" };
			break;
		case MyJsonParser.UPDATE_TRAIN_SCORE:
			keys = new String[] { "trainid", "itemcode", "idcard", "subject",
					"starttime", "endtime", "traintimes", "roomtype", "faceid",
					"outfaceid", "coachidcard", "coachname", "coachfaceid",
					"coachoutfaceid", "datatype", "inphotoid" };
			url = Constants.TRAIN_URL + "trainitem";
			break;
		case MyJsonParser.ADDFACEDATA_FROMPHOTO:
			keys = new String[] { "idcard", "photo" };
			url = Constants.TRAIN_URL + "addfacedata_fromphoto";
			break;
		case MyJsonParser.CHK_FACE:
			keys = new String[] { "idcard", "photo" };
			url = Constants.TRAIN_URL + "chkface";
			break;
		case MyJsonParser.GET_TRAIN_LIC:
			keys = new String[] { "identityCard", "licenceCode" };
			url = Constants.TRAIN_KEMU
					+ "/trainsystem/trainscore/getKm1TrainStatus.shtml";
			break;
		case MyJsonParser.GET_WEB_VEDIO:
			keys = new String[] {};
			// Uses params[0] to params[2], so at least three params are needed.
			url = Constants.TRAIN_URL + "getwebvediourl&idcard=" + params[0]
					+ "&subject=" + params[1] + "&traintype=" + params[2]
					+ "&flag=1";
			values = new String[] {};
			break;
		case MyJsonParser.ADDFACEDATA_NEW_FROMPHOTO:
			keys = new String[] { "idcard", "photobase64" };
			url = Constants.VIDEO_URL + "/faceRecognition/appUploadingStuFace";
			break;
		case MyJsonParser.GET_TRAIN_NEW_LIC:
			keys = new String[] { "identityCard", "licenceCode" };
			url = Constants.VIDEO_URL + "/trainstage/getKm1TrainStatus";
			break;
		}
		// ============参数赋值============================

		String content = "";

        // The branches test the URL by substring in this order, and the first match wins. A URL
        // that contains several of the constants takes the earliest branch.
        if (url.contains(Constants.TRAIN_KEMU)) {//--------------驾考系统
	        if (keys.length == values.length) {
	            // 拼接参数得到httppost所需格式
	            String parStr = "";
	            // Builds a plain form string with values joined as given, without encoding. For
	            // example, keys {identityCard, licenceCode} with values {X, C1} give
	            // identityCard=X&licenceCode=C1.
	            for (int i = 0; i < keys.length; i++) {
	                if (i == 0) {
	                    parStr = keys[i] + "=" + values[i];
	                } else {
	                    parStr += "&" + keys[i] + "=" + values[i];
	                }
	            }
	
	            content = HttpUtil.getContentByPost(url, parStr);
	        } else {
	            // On a count mismatch, an empty string is still parsed and onOver still runs.
	            content = "";
	        }
            onParse(content);
        }else if (url.contains(Constants.TRAIN_URL)) {//--------------训练模块
	        // Posts the JSON object itself as the body through getContentByPost. An empty key list
	        // gives an empty body, because MakeJson returns an empty string for an empty map.
	        if (keys.length == values.length) {
	            Map<String, String> map = new HashMap<String, String>();
	            for (int i = 0; i < keys.length; i++) {
	                map.put(keys[i], values[i]);
	            }
	            // map转换为json
	            content = MakeJson.makeMapToJsonStr(map);
	            MyLog.v("yunxing", "GetMsgAction类map转换后json长度为："
	                    + content.length());
                MyLog.v("yunxing","GetMsgAction类请求的全部json长度为：" + content.length());
	            // 拼接参数得到httppost所需格式
	            content=HttpUtil.getContentByPost(url, content);
	        } else {
	            MyLog.v("yunxing", "GetMsgAction"+"数组长度不一致");
	            // On a count mismatch, an empty string is parsed so that onOver still runs.
	            content = "";
	        }
            onParse(content);
        }else if (url.contains(Constants.VIDEO_URL)||url.contains("http://addr.app.example/service.shtml")) {//--------------视频监控
	        // The same map-to-JSON step as above, but sent through getContentByPostJson.
	        if (keys.length == values.length) {
	            Map<String, String> map = new HashMap<String, String>();
	            for (int i = 0; i < keys.length; i++) {
	                map.put(keys[i], values[i]);
	            }
	            // map转换为json
	            content = MakeJson.makeMapToJsonStr(map);
	            MyLog.v("yunxing", "GetMsgAction类map转换后json长度为："
	                    + content.length());
                MyLog.v("yunxing","GetMsgAction类请求的全部json长度为：" + content.length());
	            // 以json格式post
	            content=HttpUtil.getContentByPostJson(url, content);
	            onParse(content);
	        } else {
	            MyLog.v("yunxing", "GetMsgAction"+"数组长度不一致");
	        }
        }else{//--------------------简约版------------------------
        	if (keys.length == values.length) {
	            Map<String, String> map = new HashMap<String, String>();
	            for (int i = 0; i < keys.length; i++) {
	                map.put(keys[i], values[i]);
	            }
	            // map转换为json
	            content = MakeJson.makeMapToJsonStr(map);
	            MyLog.v("yunxing", "GetMsgAction类map转换后json长度为："
	                    + content.length());
	            // 加上json固定参数
		        String temp = "{" + "\"" + "datas" + "\":[" + content
		                + "],\"authid\":\"<AUTH_ID>\"}";
                MyLog.v("yunxing","GetMsgAction类请求的全部json长度为：" + temp.length());
	            // 拼接参数得到httppost所需格式
	            content = "content=" + URLEncoder.encode(temp);
	
	            // The endpoint is the URL with the parse type number appended. For example, type 7
	            // posts to url + "7".
	            content = HttpUtil.getContentByPost(url + mParseType, content);
	            onParse(content);
	        }
        }

    }

	/***
	 * 此方法为子线程中执行，可进行耗时操作,除了能访问网络外还可做一些其他操作<BR>
	 */
	public void getMsg(String url, String outTradeNo) {
		String content = "";
		// outTradeNo is sent as the out_trade_no form field and parsed with this action's parse
		// type.
		content = HttpUtil.getContentByPost(url, "out_trade_no=" + outTradeNo);

        onParse(content);
	}

	/***
	 * 此方法为UI线程中执行
	 */
	public void onLoading(Dialog dialog) {
		// A null dialog is skipped. Exceptions from show, such as when the window can no longer
		// host a dialog, are swallowed.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Called from the worker thread that ran getMsg, so code here must not touch views directly.
	 */
	public abstract void onOver(MyJsonParser parser);

	/***
	 * 網絡未鏈接時執行此方法
	 * 
	 * @param ctx
	 */
	public void netUnConnect(Context ctx) {
		// Any exception from the toast is swallowed, so an offline notice never throws.
		try {
			Toast.makeText(ctx,"网络未连接，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

    /**
     * A fresh parser is created for every response. ALL_URL uses the two-argument parse with an
     * empty second argument, and every other type uses the one-argument parse. onOver is called
     * even when content is empty.
     */
    public void onParse(String content){
        MyJsonParser parser = new MyJsonParser(mParseType);
        if (mParseType == MyJsonParser.ALL_URL) {
        	parser.parse(content, "");
        }else{
            parser.parse(content);
        }
        onOver(parser);
    }

}
