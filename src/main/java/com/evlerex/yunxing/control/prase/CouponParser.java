/*
 * Converts each element of a JSON array into its own CouponBean. The beans are collected in a list
 * that getResult returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.CouponBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class CouponParser extends MyBaseJsonParser {

	/**
	 * Initialised at declaration, so the result is never null, even when the constructor throws at
	 * once.
	 */
	private List<CouponBean> couponBeanlist = new ArrayList<CouponBean>();

	public CouponParser(JSONArray respArray) {
		try {
			for (int i = 0; i < respArray.size(); i++) {

				CouponBean couponBean = new CouponBean();

				JSONObject respObject = respArray.getJSONObject(i);

				// Snake_case keys, unlike AddCouponParser's camelCase ones. use_status goes
				// through the int helper and youhuiquan_amount through the double helper.
				couponBean.setStuCard(getJsonString("stu_card", respObject));
				couponBean.setUseStatus(getJsonInt("use_status", respObject));
				couponBean.setYouhuiquanAmount(getJsonDouble("youhuiquan_amount", respObject));

				couponBean.setReceiveTime(getJsonString("receive_time", respObject));
				couponBean.setYouhuiquanBegintime(getJsonString("youhuiquan_begintime", respObject));
				couponBean.setYouhuiquanEndtime(getJsonString("youhuiquan_endtime", respObject));

				// An element that throws ends the loop; coupons added before it remain.
				couponBeanlist.add(couponBean);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return couponBeanlist;
	}

}
