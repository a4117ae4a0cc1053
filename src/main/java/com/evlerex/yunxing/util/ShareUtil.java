/*
 * Shares a web page link to WeChat with the WeChat SDK: it registers the app, shows a toast and
 * stops if WeChat is not installed, otherwise builds a webpage message with title, description and
 * a thumbnail decoded from a drawable resource, and sends it.
 */
package com.evlerex.yunxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareUtil {
	public static void wechatShare(Context mContext,int shareTo,String title,String description,String url, int resoursId){
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID");
		api.registerApp("WECHAT_APP_ID");
		
		//检测是否安装微信
		if(!api.isWXAppInstalled()){
			Toast.makeText(mContext, R.string.noweixin, Toast.LENGTH_SHORT).show();
			return;
		}
		
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = url;
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = title;
	    msg.description = description;
	    Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), resoursId);
	    msg.setThumbImage(thumb);
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The current time in milliseconds serves as the request's transaction id.
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.message = msg;
	    // shareTo 0 sends to a chat session; any other value posts to the timeline.
	    req.scene = shareTo != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	    api.sendReq(req); 
	}
}
