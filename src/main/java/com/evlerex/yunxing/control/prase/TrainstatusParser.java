/*
 * Parses training-status entries into TrainStatusBean objects, each with a list of Studytype
 * progress items built from its nested studytypes array. The outer constructor loop fills the
 * top-level fields, then an inner guarded loop builds the sub-list before the bean is added.
 * getResult returns the whole list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.bean.TrainStatusBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TrainstatusParser extends MyBaseJsonParser{
	 
	private ArrayList<TrainStatusBean> trainstatuslist =null;
	
	public TrainstatusParser(JSONArray json){
		try {
			
			trainstatuslist = new ArrayList<TrainStatusBean>();
		    for (int i = 0; i < json.size(); i++) {  
		    	JSONObject jsObj = json.getJSONObject(i);
		    	TrainStatusBean trainStatus = new TrainStatusBean();
		    	trainStatus.setStatus(getJsonString("status", jsObj));
		    	trainStatus.setStudytime(getJsonString("studytime", jsObj));
		    	trainStatus.setSubject(getJsonString("subject", jsObj));
		    	trainStatus.setDistance(getJsonString("distance", jsObj));
		    	trainStatus.setAvailtime(getJsonString("availtime", jsObj));
		    	trainStatus.setSubmitTime(getJsonString("submitTime", jsObj));
		    	trainStatus.setClassroomtime(getJsonString("classroomtime", jsObj));
		    	trainStatus.setDistancetime(getJsonString("distancetime", jsObj));
		    	ArrayList<TrainStatusBean.Studytype> list = new ArrayList<TrainStatusBean.Studytype>();
		    	// The inner try keeps a bad or missing studytypes array from dropping the status
		    	// entry itself. The bean is still added with whatever items were read, possibly
		    	// none.
		    	try{
		    	JSONArray json1 = jsObj.getJSONArray("studytypes");
		    	MyLog.v("yunxing","0培训项"+json1.size());
		    	for (int i2 = 0; i2 < json1.size(); i2++) {  
		    		JSONObject jsObj1 = json1.getJSONObject(i2);
		    	    // Studytype is an inner class, so each item is created through a fresh
		    	    // throwaway TrainStatusBean instance rather than through trainStatus.
		    	    TrainStatusBean.Studytype item = (new TrainStatusBean()).new Studytype();
		    	    item.setStudied(getJsonString("studied", jsObj1));
		    	    item.setPassed(getJsonString("passed", jsObj1));
		    	    item.setTime(getJsonString("time", jsObj1));
		    	    item.setName(getJsonString("name", jsObj1));
		    	    list .add(item);	
		    	}
		    	}catch(Exception e){
		    		
		    	}
		    	trainStatus.setStudytypes(list);
		    	MyLog.v("yunxing","1培训项"+trainStatus.getStudytypes().size());
		    	trainstatuslist.add(trainStatus);		    		
		    }
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return trainstatuslist;
	}
}
