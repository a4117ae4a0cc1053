/*
 * Keeps app-wide static state that any screen can read or replace, and maps a subject code to its
 * display name.
 */
package com.evlerex.yunxing;

import com.baidu.location.BDLocation;
import com.evlerex.yunxing.bean.TopAds;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享数据:最近一次定位结果与顶部广告列表
 */
public class StaticPool {
	public static BDLocation bDLocation;
	public static List<TopAds> mAdsList = new ArrayList<TopAds>();

	/**
	 * 科目编号转名称
	 */
	public static String getSubject(String code) {
		// The comparison starts from the literal, so a null code falls through to the empty result
		// without throwing. For example, "3" returns 科目三, while "5" or null returns "".
		if ("1".equals(code)) {
			return "科目一";
		} else if ("2".equals(code)) {
			return "科目二";
		} else if ("3".equals(code)) {
			return "科目三";
		} else if ("4".equals(code)) {
			return "科目四";
		}
		return "";
	}
}
