/*
 * Builds one User from the first element of a JSON array, copying profile strings and then turning
 * its userapps array into a map of AppBean entries keyed by appcode. Only two app codes are kept,
 * each tagged with a drawable icon resource, and getResult returns the User.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.bean.AppBean;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.MyBaseJsonParser;
import com.evlerex.yunxing.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserParse extends MyBaseJsonParser{

	private User user = null;
	public UserParse(JSONArray json){
		try {
			JSONObject jsObj = json.getJSONObject(0);
			// The user is created before the app loop, so a failure while reading userapps still
			// returns a User with profile fields set but no app map assigned.
			user = new User();
			 user.setUid(getJsonString("uid", jsObj));
			 user.setEmail(getJsonString("email", jsObj));
			 user.setFlag(getJsonString("flag", jsObj));
			 user.setSex(getJsonString("sex", jsObj));
			 user.setUsername(getJsonString("username", jsObj));
			 user.setIcard(getJsonString("icard", jsObj));
			 user.setPhone(getJsonString("phone", jsObj));
			 user.setMoreschool(getJsonString("moreschool", jsObj));
			 user.setName(getJsonString("name", jsObj));
			 user.setOrder(getJsonString("order", jsObj));
			 
			 Map<String,AppBean> hashMap = new HashMap<String,AppBean>();
			 JSONArray json1 = jsObj.getJSONArray("userapps");
			 for(int i = 0;i<json1.size();i++){
				 JSONObject jsObj1 = json1.getJSONObject(i);
		    	 AppBean bean = new AppBean();
		    	 bean.setAuth(getJsonString("auth", jsObj1));
		    	 bean.setDurl(getJsonString("durl", jsObj1));
		    	 bean.setSyscode(getJsonString("syscode", jsObj1));
		    	 bean.setWeburl(getJsonString("weburl", jsObj1));
		    	
		    	 bean.setRecordcode(getJsonString("recordcode", jsObj1));
		    	 bean.setSchoolcode(getJsonString("schoolcode", jsObj1));
		    	 bean.setSchoolname(getJsonString("schoolname", jsObj1));
		    	 bean.setAppname(getJsonString("appname", jsObj1));
		    	 bean.setLicence(getJsonString("licence", jsObj1));
		    	 bean.setAppcode(getJsonString("appcode", jsObj1));
		    	 // An element whose appcode matches neither app01_nm nor app02_nm is parsed but
		    	 // never stored. When two elements share a code, the later one replaces the
		    	 // earlier in the map.
		    	 if(StringUtils.isNotEmpty(getJsonString("appcode", jsObj1))){
		    		 
		    		 if(getJsonString("appcode", jsObj1).equals("app01_nm")){
			    		 bean.setIconDrawable( R.drawable.main_xcgl);
			    		 hashMap.put(getJsonString("appcode", jsObj1), bean);
			    	 }
		    		 if(getJsonString("appcode", jsObj1).equals("app02_nm")){
			    		 bean.setIconDrawable( R.drawable.main_jlgz);
			    		 hashMap.put(getJsonString("appcode", jsObj1), bean);
			    	 }
		    	 }
		    	 
			
			 }
			 user.setUserapps(hashMap);
			 
		} catch (Exception e) {
			
		}
	}

	@Override
	public Object getResult() {
		return user;
	}

}
