/*
 * Builds a flat list of TrainGroupByStu entries, one per array element, holding train time,
 * mileage and fee as strings.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.CoachTrainSumBean;
import com.evlerex.yunxing.bean.CoachTrainSumBean.TrainGroupByStu;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class CoachTrainSumDetailParser extends MyBaseJsonParser {
	
	/**
	 * Initialised at declaration, so getResult returns a list, possibly empty, even if the
	 * constructor throws on its first access to respArray.
	 */
	private ArrayList<TrainGroupByStu> groups = new ArrayList<CoachTrainSumBean.TrainGroupByStu>();

	public CoachTrainSumDetailParser(JSONArray respArray) {
		try {
			
			for (int i = 0; i < respArray.size(); i++) {
				JSONObject object = respArray.getJSONObject(i);
				// TrainGroupByStu is an inner class and needs an enclosing CoachTrainSumBean, so a
				// throwaway one is created for each entry.
				TrainGroupByStu group = new CoachTrainSumBean().new TrainGroupByStu();
				
				group.setTraintime(getJsonString("traintime", object));
				group.setTrainmile(getJsonString("trainmile", object));
				group.setTrainfee(getJsonString("trainfee", object));
				
				groups.add(group);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return groups;
	}

}
