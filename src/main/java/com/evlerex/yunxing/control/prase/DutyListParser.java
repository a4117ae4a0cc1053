/*
 * Builds a DutyListBean from the first array element: coach profile fields, then a "workdates"
 * array. Each work day in it holds a nested "duties" array of slots. For each work day the duty
 * loop runs, then the duty list is attached and the day appended. The coach and the work-day list
 * are attached to the bean only after every loop finishes.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.Coach;
import com.evlerex.yunxing.bean.DutyListBean;
import com.evlerex.yunxing.bean.DutyListBean.Duty;
import com.evlerex.yunxing.bean.DutyListBean.WorkDay;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class DutyListParser extends MyBaseJsonParser {

	private DutyListBean dutylistBean = null;

	public DutyListParser(JSONArray respArray) {
		try {
			dutylistBean = new DutyListBean();

			// Both are created up front, so an empty array still yields a bean with a bare Coach
			// and an empty work-day list.
			Coach coach = new Coach();
			
			ArrayList<DutyListBean.WorkDay> mWorkDayList = new ArrayList<DutyListBean.WorkDay>();

			// Only index 0 is read; any further elements are ignored.
			if(respArray.size() > 0){
				JSONObject mCoachObject = respArray.getJSONObject(0);
				coach.setCoachstar(getJsonString("coachstar", mCoachObject));
				coach.setCoachname(getJsonString("coachname", mCoachObject));
				coach.setCoachsex(getJsonString("coachsex", mCoachObject));
				coach.setTeachage(getJsonString("teachage", mCoachObject));
				coach.setMobile(getJsonString("mobile", mCoachObject));
				coach.setCoachimg(getJsonString("coachimg", mCoachObject));
				
				// There is no inner try here. A missing "workdates" or "duties" array throws to
				// the outer catch, which skips the setters below, so neither coach nor days are
				// attached.
				JSONArray workDayArray = mCoachObject.getJSONArray("workdates");
				for (int i = 0; i < workDayArray.size(); i++) {
					JSONObject respObject = workDayArray.getJSONObject(i);

					// WorkDay and Duty are inner classes, so each instance needs a new enclosing
					// DutyListBean.
					WorkDay mWorkDay = new DutyListBean().new WorkDay();
					mWorkDay.setDate(getJsonString("date", respObject));
					mWorkDay.setSubject(getJsonString("subject", respObject));

					ArrayList<Duty> mDutyList = new ArrayList<DutyListBean.Duty>();
					JSONArray dutyArrayDu = respObject.getJSONArray("duties");
					for (int j = 0; j < dutyArrayDu.size(); j++) {
						JSONObject objectDu = dutyArrayDu.getJSONObject(j);
						Duty mDuty = new DutyListBean().new Duty();

						mDuty.setStarttime(getJsonString("starttime", objectDu));
						mDuty.setEndtime(getJsonString("endtime", objectDu));
						mDuty.setPrice(getJsonString("price", objectDu));
						mDuty.setDutyid(getJsonString("dutyid", objectDu));
						mDuty.setOnlinePay(getJsonString("onlinePay", objectDu));
						// Each duty also stores its own date and subject, next to the ones on its
						// work day.
						mDuty.setDate(getJsonString("date", objectDu));
						mDuty.setSubject(getJsonString("subject", objectDu));
						mDuty.setLicenceCode(getJsonString("licenceCode", objectDu));
						mDuty.setSchoolName(getJsonString("schoolName", objectDu));
						mDuty.setRemainAmount(getJsonString("remainAmount", objectDu));
						
						mDutyList.add(mDuty);
					}
					
					mWorkDay.setDutyList(mDutyList);
					
					mWorkDayList.add(mWorkDay);
				}
			}

			// Reached only when every loop completed without an exception.
			dutylistBean.setCoach(coach);
			dutylistBean.setWorkDayList(mWorkDayList);

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return dutylistBean;
	}

}
