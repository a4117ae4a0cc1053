/*
 * Reads only the first element of the array and takes two nested arrays from it. traintypes
 * becomes OrderType entries and orderhistory becomes TrainTypeHis entries, which carry coach,
 * subject, order type, school and classroom fields. Both lists are stored on the single
 * OrderTypeBean that getResult returns. An empty array yields a bean with two empty lists.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.bean.OrderTypeBean;
import com.evlerex.yunxing.bean.OrderTypeBean.OrderType;
import com.evlerex.yunxing.bean.OrderTypeBean.TrainTypeHis;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeParser extends MyBaseJsonParser {
	/**
	 * The bean is created before jsonArray is touched. A null array therefore throws at size() and
	 * leaves getResult returning a bean whose lists were never set.
	 */
	private OrderTypeBean orderTypeBean = null;

	public OrderTypeParser(JSONArray jsonArray) {
		try {
			orderTypeBean = new OrderTypeBean();
			List<OrderType> orderTypeList = new ArrayList<OrderType>();
			List<TrainTypeHis> trainTypesHisList =  new ArrayList<TrainTypeHis>();
			if (jsonArray.size()>0) {
				JSONObject typeobj = jsonArray.getJSONObject(0);	

				JSONArray typearray = typeobj.getJSONArray("traintypes");
				JSONArray hisarray = typeobj.getJSONArray("orderhistory");
				
				for(int i=0;typearray!=null&&i<typearray.size();i++){
					
					JSONObject obj = typearray.getJSONObject(i);
					// OrderType and TrainTypeHis are inner classes of OrderTypeBean, so each entry
					// is created through a throwaway OrderTypeBean instance, not through the
					// orderTypeBean being filled.
					OrderType orderType = new OrderTypeBean().new OrderType();
					orderType.setTypeid(getJsonString("typeid", obj));
					orderType.setTypename(getJsonString("typename", obj));
					orderTypeList.add(orderType);
				}
				for(int j=0;hisarray!=null&&j<hisarray.size();j++){
					JSONObject jobj = hisarray.getJSONObject(j);
					TrainTypeHis tth = new OrderTypeBean().new TrainTypeHis();
					tth.setCoachid(getJsonString("coachid", jobj));
					tth.setCoachname(getJsonString("coachname", jobj));
					tth.setOrdertypeid(getJsonString("ordertypeid", jobj));
					tth.setSubject(getJsonString("subject", jobj));
					tth.setOrdertypename(getJsonString("ordertypename", jobj));
					tth.setSchoolcode(getJsonString("schoolcode", jobj));
					// Logs each history entry's schoolcode under the yunxing tag.
					MyLog.v("yunxing", "第一次设置"+getJsonString("schoolcode", jobj));
					tth.setSchoolname(getJsonString("schoolname", jobj));
					tth.setClassroomid(getJsonString("classroomid", jobj));
					tth.setClassroomname(getJsonString("classroomname", jobj));
					trainTypesHisList.add(tth);
				}
			}
			// A missing array leaves its list empty. An exception in either loop skips both
			// setters, so nothing collected so far reaches the bean.
			orderTypeBean.setOrderTypes(orderTypeList);
			orderTypeBean.setTrainTypesHisList(trainTypesHisList);
		} catch (Exception e) {

		}

	}

	@Override
	public Object getResult() {
		return orderTypeBean;
	}
}
