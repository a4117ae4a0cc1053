/*
 * Fills a single StuCouponBean from a JSON array, reading imgurl as a string and isclose as an
 * int.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.StuCouponBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

/**
 * 优惠券的解析
 *
 */
public class StuCouponParser extends MyBaseJsonParser {
	private StuCouponBean stuCouponBean = null;

	public StuCouponParser(JSONArray jsonArray) {
		try {

			stuCouponBean = new StuCouponBean();
			// Every element overwrites the same two fields, so the bean ends up with the last
			// element's values. An empty array leaves both fields unset.
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				stuCouponBean.setImgurl(getJsonString("imgurl", obj));
				stuCouponBean.setIsclose(getJsonInt("isclose", obj));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return stuCouponBean;
	}
}
