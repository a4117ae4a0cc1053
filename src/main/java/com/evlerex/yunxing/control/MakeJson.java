/*
 * Converts a string map to a JSON object string with fastjson, returning an empty string, not {},
 * for a null or empty map.
 */
package com.evlerex.yunxing.control;

import com.alibaba.fastjson.JSON;
import com.evlerex.yunxing.MyLog;

import java.util.Map;

/***
 * mapDate的处理<BR>
 */
public class MakeJson {

	public static String makeMapToJsonStr(Map<String, String> map) {
		String mJsonStr = "";
		if (map != null && map.size() != 0) {
			MyLog.v("yunxing", "MakeJson类makeMapToJsonStr方法收到map长度为："
					+ map.size());
			mJsonStr = JSON.toJSONString(map);
		}else {
			MyLog.v("yunxing", "MakeJson类makeMapToJsonStr方法收到map为null或者长度为0");
		}
		MyLog.v("yunxing", "MakeJson类makeMapToJsonStr方法返回数据长度为："
				+ mJsonStr.length());
		return mJsonStr;
	}

}
