/*
 * Base for the JSON parsers. getResult is meant to be overridden. The getters read a key from a
 * fastjson JSONObject and return a default value instead of throwing.
 */
package com.evlerex.yunxing.control;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.util.StringUtils;

/**
 *
 *  Json解析基类
 */
public class MyBaseJsonParser {

    /**
     * 解析结果,由各解析器重写
     */
    public Object getResult() {
        // The base returns null. Subclasses override it to return their parsed result.
        return null;
    }

    /**
     * Json获取String 解析
     *
     * @param key
     * @param jObject
     * @return
     */
    public String getJsonString(String key, JSONObject jObject) {
        String result = "";
        try {
            // A null object throws and is caught, leaving an empty string. A null or empty value
            // also gives an empty string, so callers never get null.
            String value = jObject.getString(key);
            if (StringUtils.isNotEmpty(value)) result = value;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Json获取int 解析
     * @param key
     * @param jObject
     * @return
     */
    public int getJsonInt(String key, JSONObject jObject) {
        int result = 0;
        try {
            // fastjson's getIntValue gives 0 for a missing key. A failure, such as a null object
            // or a non-numeric value, is caught and also leaves 0.
            result = jObject.getIntValue(key);
        } catch (Exception e) {
        }

        return result;
    }
    /**
     * Json获取double 解析
     * @param key
     * @param jObject
     * @return
     */
    public Double getJsonDouble(String key, JSONObject jObject) {
        Double result = 0.0;
        try {
            // The result is boxed from the primitive getter, so it is never null. It defaults to
            // 0.0 on a missing key or on failure.
            result = jObject.getDoubleValue(key);
        } catch (Exception e) {
        }

        return result;
    }
}
