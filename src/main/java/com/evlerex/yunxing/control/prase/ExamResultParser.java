/*
 * Collects exam results into a list of ExamResultBeen, one per array element, with pass, score and
 * subject as strings.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.ExamResultBeen;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取考试成绩
 * 
 */
public class ExamResultParser extends MyBaseJsonParser {
	
	private List<ExamResultBeen> resultList = null;

	public ExamResultParser(JSONArray respArray) {
		try {

			// Created before the loop, so an empty array gives an empty list, not null.
			resultList = new ArrayList<ExamResultBeen>();

			for (int i = 0; i < respArray.size(); i++) {
				JSONObject respObject = respArray.getJSONObject(i);

				ExamResultBeen rlt = new ExamResultBeen();								
				
				// The result field is filled from the key "pass".
				rlt.setResult(getJsonString("pass", respObject));
				rlt.setScore(getJsonString("score", respObject));
				rlt.setSubject(getJsonString("subject", respObject));

				resultList.add(rlt);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * The declared type is Object, so callers cast to a List of ExamResultBeen.
	 */
	@Override
	public Object getResult() {
		return resultList;
	}

}
