/*
 * Maps a JSON array of training records to a list of TrainRecord beans in array order; the
 * constructor fills the list and getResult returns it.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainRecord;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordParser extends MyBaseJsonParser{
	
	private List<TrainRecord> recordList = null;
	public TrainRecordParser(JSONArray json){
		try {
			
			recordList = new ArrayList<TrainRecord>();
			// An exception on any element stops the loop, and the records before it are kept.
			for (int i = 0; i < json.size(); i++) {
				JSONObject jsObj = json.getJSONObject(i);
				TrainRecord record = new TrainRecord();
				// Keys are read under the server's spellings, which differ from the setter names:
				// coach_id feeds setCoach_id and starttime feeds setStartTime. The status field
				// alone is read as an int through getJsonInt.
				record.setEndTime(getJsonString("endtime", jsObj));
				record.setCoach_id(getJsonString("coach_id", jsObj));
				record.setStartTime(getJsonString("starttime", jsObj));
				record.setStudentMobile(getJsonString("studentmobile", jsObj));
				record.setStatus(getJsonInt("status", jsObj));
				record.setOrderID(getJsonString("orderid", jsObj));
				record.setDate(getJsonString("date", jsObj));
				record.setStudentName(getJsonString("studentname", jsObj));
				record.setStudentID(getJsonString("studentid", jsObj));
				record.setCoachName(getJsonString("coach_name", jsObj));
				recordList.add(record);
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public Object getResult() {
		return recordList;
	}
}
