/*
 * Builds a list of TrainOrders from a JSON array, each holding its own list of OrderItem entries
 * read from the nested orderItems array. The constructor does the two-level walk, and getResult
 * returns the outer list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.OrderItem;
import com.evlerex.yunxing.bean.TrainOrders;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class TrainOrdersParser  extends MyBaseJsonParser{
	 
	private ArrayList<TrainOrders> orderList = null;
	
	public TrainOrdersParser(JSONArray json){
		try {
			
			orderList = new ArrayList<TrainOrders>();
		    // An order is added only after all its items are read, so a failure inside an item
		    // loop leaves the list holding just the fully parsed orders before it.
		    for (int i = 0; i < json.size(); i++) {  
		    	JSONObject jsObj = json.getJSONObject(i);
		    	TrainOrders order  = new TrainOrders();
				order.setId(getJsonString("id", jsObj));
				order.setSchoolId(getJsonString("schoolId", jsObj));
				order.setSchoolName(getJsonString("schoolName", jsObj));
				order.setPrice(getJsonString("price", jsObj));
				order.setPayStatus(getJsonString("payStatus", jsObj));
				order.setTrainStatus(getJsonString("trainStatus", jsObj));

				// The nested array is read with no guard, so an element lacking orderItems makes
				// json1.size() throw. That ends the whole parse and drops that order and every one
				// after it.
				JSONArray json1 = jsObj.getJSONArray("orderItems");
				
				List<OrderItem> list = new ArrayList<OrderItem>();
				for (int i2 = 0; i2 < json1.size(); i2++) {
					OrderItem item = new OrderItem();
					JSONObject jsObj2 = json1.getJSONObject(i2);
					item.setStarttime(getJsonString("starttime", jsObj2));
					item.setEndtime(getJsonString("endtime", jsObj2));
					item.setSchoolName(getJsonString("schoolName", jsObj2));
					item.setId(getJsonString("id", jsObj2));
					item.setCoachName(getJsonString("coachName", jsObj2));
					item.setCoachMobile(getJsonString("coachMobile", jsObj2));
					item.setLicenceCode(getJsonString("licenceCode", jsObj2));
					item.setTrainClass(getJsonString("trainClass", jsObj2));
					item.setCoachId(getJsonString("coachId", jsObj2));
					item.setTrainDay(getJsonString("trainDay", jsObj2));
					item.setTrainStatus(getJsonString("trainStatus", jsObj2));
					item.setCoachId(getJsonString("coachId", jsObj2));
					list.add(item);
				}
				order.setmOrderItem(list);
				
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
