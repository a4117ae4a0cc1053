/*
 * Reads coach training totals and a nested "details" array of per-target breakdowns into one
 * CoachTrainSumBean. Each array element overwrites the totals and replaces the group list, so the
 * bean reflects the last element read.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.CoachTrainSumBean;
import com.evlerex.yunxing.bean.CoachTrainSumBean.TrainGroupByStu;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class CoachTrainSumParser extends MyBaseJsonParser {

	private CoachTrainSumBean coachtrainsum = null;

	public CoachTrainSumParser(JSONArray respArray) {
		try {

			coachtrainsum = new CoachTrainSumBean();

			// Example: two elements, with 3 and 1 details, leave a bean with the second element's
			// totals and 1 group.
			for (int i = 0; i < respArray.size(); i++) {
				JSONObject respObject = respArray.getJSONObject(i);

				coachtrainsum
						.setTrainfees(getJsonString("trainfees", respObject));
				coachtrainsum.setTrainfrequencys(getJsonString("trainfrequencys", respObject));
				coachtrainsum.setTrainmiles(getJsonString("trainmiles", respObject));
				coachtrainsum.setTraintimesum(getJsonString("traintimesum", respObject));

				// A new list for each element; setTrainGroups below replaces whatever list an
				// earlier element set.
				ArrayList<TrainGroupByStu> mTrainGroups = new ArrayList<CoachTrainSumBean.TrainGroupByStu>();
				// If "details" is missing or an entry fails, the exception stops here. The groups
				// read so far are still attached, and the totals above are kept.
				try {
					JSONArray detailArray = respObject.getJSONArray("details");
					for(int t = 0; t < detailArray.size(); t++){
						// The inner class needs an enclosing CoachTrainSumBean instance, so a new
						// one is made for each detail.
						TrainGroupByStu  mTrainGroupByStuBean = new CoachTrainSumBean().new TrainGroupByStu();
						
						JSONObject respObjectsDe = detailArray.getJSONObject(t);
						mTrainGroupByStuBean.setTargetid(getJsonString("targetid", respObjectsDe));
						mTrainGroupByStuBean.setTargetname(getJsonString("targetname", respObjectsDe));
						mTrainGroupByStuBean.setTrainfee(getJsonString("trainfee", respObjectsDe));
						mTrainGroupByStuBean.setTrainfrequency(getJsonString("trainfrequency", respObjectsDe));
						mTrainGroupByStuBean.setTrainmile(getJsonString("trainmile", respObjectsDe));
						mTrainGroupByStuBean.setTraintime(getJsonString("traintime", respObjectsDe));
						
						mTrainGroups.add(mTrainGroupByStuBean);
					}
				} catch (Exception e) {
				}
				coachtrainsum.setTrainGroups(mTrainGroups);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return coachtrainsum;
	}

}
