/*
 * Copies camelCase coupon fields from a JSON array into one CouponBean, which getResult returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.CouponBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

/**
 * 领取优惠券
 * 
 */
public class AddCouponParser extends MyBaseJsonParser {
	
	private CouponBean couponBean = null;


	public AddCouponParser(JSONArray respArray) {
		try {

			couponBean = new CouponBean();

			// Every element writes into the same bean, so with several elements the last one's
			// values win. An empty array gives a bean on which none of these setters ran.
			for (int i = 0; i < respArray.size(); i++) {

				JSONObject respObject = respArray.getJSONObject(i);
				
				// Keys here are camelCase; CouponParser reads the same bean type from snake_case
				// keys.
				couponBean.setStuCard(getJsonString("stuCard", respObject));
				couponBean.setUseStatus(getJsonInt("useStatus", respObject));
				couponBean.setYouhuiquanAmount(getJsonDouble("youhuiquanAmount", respObject));
				
				couponBean.setReceiveTime(getJsonString("receiveTime", respObject));
				couponBean.setYouhuiquanBegintime(getJsonString("youhuiquanBegintime", respObject));
				couponBean.setYouhuiquanEndtime(getJsonString("youhuiquanEndtime", respObject));

		
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return couponBean;
	}

}
