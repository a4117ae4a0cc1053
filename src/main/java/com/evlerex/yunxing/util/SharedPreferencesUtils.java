package com.evlerex.yunxing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Wrappers over named private SharedPreferences files; objectName picks the file. Writes use
 * commit, which writes synchronously, and clearing uses apply.
 */
public class SharedPreferencesUtils {

	/**
	 * 描述：通过key值修改String类型的数据
	 *  
	 * @param context
	 * @param objectName
	 * @param key
	 * @param value
	 */
	public synchronized static void editSharedPreferences(Context context,String objectName,String key,String value){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 描述：通过key值修改Object类型的数据
	 * 
	 * @param context
	 * @param objectName
	 * @param key
	 * @param value
	 */
	public synchronized static void editObjSharedPreferences(Context context,String objectName,String key,Object value){
		try {
			ByteArrayOutputStream byOut=new ByteArrayOutputStream();
			ObjectOutputStream out=new ObjectOutputStream(byOut);
			out.writeObject(value);
			byte[] bytes = byOut.toByteArray();
			// NO_WRAP keeps the Base64 on one line and matches the flag used when decoding. value
			// must be Serializable.
			String encoded =Base64.encodeToString(bytes,Base64.NO_WRAP);
			SharedPreferences sp = context.getSharedPreferences(
					objectName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, encoded);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 描述：通过key值得到Object类型的数据
	 * @param context
	 * @param objectName
	 * @param key
	 * @return
	 */
	public synchronized static Object getObjSharedPreferences(Context context,String objectName,String key){
		Object obj=null;
		try {
			// A missing key yields "", which decodes to an empty array. ObjectInputStream then
			// throws an IOException, so the result is null.
			byte[] bas=Base64.decode(getStringValue(context, objectName, key), Base64.NO_WRAP);
			 ByteArrayInputStream bis=new ByteArrayInputStream(bas);
			 ObjectInputStream ois=new ObjectInputStream(bis);
			 obj = ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * 描述：通过key值修改int类型的数据
	 * @param context
	 * @param objectName
	 * @param key
	 * @param value
	 */
	public synchronized static void editSharedPreferences(Context context,String objectName,String key,int value){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 描述：通过key值修改boolean类型的数据
	 * @param context
	 * @param key
	 * @param isOpen
	 */
	public static void editSharedPreferences(Context context,String objectName,String key,boolean isOpen){
		// Unlike the String, int and object writers, this one is not synchronized.
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, isOpen);
		editor.commit();
	}

	/**
	 * 描述：清空SharedPreferences存储
	 * @param context
	 * @param objectName
	 */
	public static void clearSharedPreferences(Context context,String objectName){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		// apply clears the in-memory values at once and writes to disk in the background.
		sp.edit().clear().apply();
	}
	
	/**
	 * 描述：通过key值得到String类型的数据
	 * 
	 * @param context
	 * @param objectName
	 * @param key
	 * @return
	 */
	public static String getStringValue(Context context,String objectName,String key){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 描述：通过键值key得到boolean类型的数据
	 * @param context
	 * @param objectName
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBooleanValue(Context context,String objectName,String key,boolean defValue){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	/**
	 * 描述：通过键值key得到int类型的数据
	 * 
	 * @param context
	 * @param objectName
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static int getIntValue(Context context,String objectName,String key,int defValue){
		SharedPreferences sp = context.getSharedPreferences(
				objectName, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
}
