/*
 * Turns a JSON array of order objects into a list of TrainOrder beans, one per element and in
 * array order, copying each field as a string through the inherited getJsonString helper. All
 * parsing happens in the constructor, and getResult only hands back the list built there, so
 * callers read it after construction and cast it back to a list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainOrder;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TrainOrderParser  extends MyBaseJsonParser{
	 
	private ArrayList<TrainOrder> orderList = null;
	
	public TrainOrderParser(JSONArray json){
		try {
			
			orderList = new ArrayList<TrainOrder>();
		    // Any exception ends the loop early, and the list keeps the orders added before the
		    // failing element. For example, a bad fifth element yields four orders, and a null
		    // array yields an empty list, because the list is created before json.size() is
		    // called.
		    for (int i = 0; i < json.size(); i++) {  
		    	JSONObject jsObj = json.getJSONObject(i);
		    	TrainOrder order  = new TrainOrder();
				order.setDate(getJsonString("date", jsObj));
				order.setStarttime(getJsonString("starttime", jsObj));
				order.setEndtime(getJsonString("endtime", jsObj));
				order.setSchoolname(getJsonString("schoolname", jsObj));
				order.setSchoolcode(getJsonString("schoolcode", jsObj));
				order.setCoachname(getJsonString("coachname", jsObj));
				order.setCoachmobile(getJsonString("coachmobile", jsObj));
				order.setSubject(getJsonString("subject", jsObj));
				order.setPrice(getJsonString("price", jsObj));
				order.setOrderid(getJsonString("orderid", jsObj));
				order.setPaystatus(getJsonString("paystatus", jsObj));
				order.setCancleable(getJsonString("cancleable", jsObj));
				order.setCoachid(getJsonString("coachid", jsObj));
				order.setOrderstatus(getJsonString("orderstatus", jsObj));
				order.setComment(getJsonString("comment", jsObj));
				order.setReply(getJsonString("reply", jsObj));
				order.setStudentmobile(getJsonString("studentmobile", jsObj));
				order.setStudentname(getJsonString("studentname", jsObj));
				order.setCoachSignFlag(getJsonString("coachSignFlag", jsObj));
				order.setOrderitemid(getJsonString("orderitemid", jsObj));
				order.setClassroomid(getJsonString("classroomid", jsObj));
				order.setClassroomname(getJsonString("classroomname", jsObj));
				orderList.add(order);
		    }
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return orderList;
	}
}
