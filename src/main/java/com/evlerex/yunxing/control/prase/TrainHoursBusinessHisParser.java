/*
 * Converts a JSON array of trade records into HoursBusinessHisBean objects, copying sixteen string
 * fields per element. These are the record, school, buyer and seller ids, buyer and seller names,
 * buyer type, total and paid fees, discount, price, amount, trade status, pay type, creation time
 * and description. getResult returns the beans in array order.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.HoursBusinessHisBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TrainHoursBusinessHisParser extends MyBaseJsonParser {
	private ArrayList<HoursBusinessHisBean> businessHisBeans_list;
	public TrainHoursBusinessHisParser(JSONArray jsonArray) {
		try {
			businessHisBeans_list = new ArrayList<HoursBusinessHisBean>();
			// The catch is outside the loop, so one failing element ends parsing and keeps only
			// the beans added before it. A null array leaves the list empty.
			for(int i =0;i<jsonArray.size();i++){	
				JSONObject obj = jsonArray.getJSONObject(i);
				HoursBusinessHisBean businessHisBean = new HoursBusinessHisBean();
				// Every value stays a string, fee, price and amount included, so any arithmetic on
				// them needs parsing first.
				businessHisBean.setId(getJsonString("id",obj));
				businessHisBean.setSchool_id(getJsonString("school_id",obj));
				businessHisBean.setBuyer_id(getJsonString("buyer_id",obj));
				businessHisBean.setBuyer(getJsonString("buyer",obj));
				businessHisBean.setSeller_id(getJsonString("seller_id",obj));
				businessHisBean.setSeller(getJsonString("seller",obj));
				businessHisBean.setBuyer_type(getJsonString("buyer_type",obj));
				businessHisBean.setTotal_fee(getJsonString("total_fee",obj));
				businessHisBean.setPay_fee(getJsonString("pay_fee",obj));
				businessHisBean.setDiscount(getJsonString("discount",obj));
				businessHisBean.setPrice(getJsonString("price",obj));
				businessHisBean.setAmount(getJsonString("amount",obj));
				businessHisBean.setTrade_status(getJsonString("trade_status",obj));
				businessHisBean.setPay_type(getJsonString("pay_type",obj));
				businessHisBean.setCreate_time(getJsonString("create_time",obj));
				businessHisBean.setDescription(getJsonString("description",obj));
				businessHisBeans_list.add(businessHisBean);
			}
			
		} catch (Exception e) {
		}
		
	}
	@Override
	public Object getResult() {
		return businessHisBeans_list;
	}

}
