/*
 * Wraps SharedPreferences in three separate private files: one for string values, Verson for int
 * values, and staticUser for objects, which are Java-serialized and stored as uppercase hex text.
 * bytesToHexString and hexStringToBytes are inverse helpers used by saveObject and readObject.
 * Missing keys read back as an empty string, 0 or null.
 */
package com.evlerex.yunxing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/********************************************************
 * PreferencesUtils.java-获取Preferences
 *
 ********************************************************/
public class PreferencesUtils {
	/**
	 * 
	 * method 描述：保存字符串
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void save(Context context, String key, String value) {
		// save and setPreferences write the same file that getPreferences reads, so either setter
		// works.
		SharedPreferences sp = context.getSharedPreferences("",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * method 描述：获取字符串,不存在时返回空串
	 *@param context
	 * @return
	 */
	public static String getPreferences(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences("",Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	/**
	 * method 描述：设置字符串
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * method 描述： 获取整数,不存在时返回0
	 *
	 * @param context
	 * @return
	 */
	public static int getPreferencesInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("Verson",
				Context.MODE_PRIVATE);
		// Int values live in their own file, so a string and an int under the same key do not
		// clash.
		return sp.getInt(key, 0);
	}
	/**
	 * 
	 * method 描述： 设置整数
	 * @param context
	 */
	public static void setPreferencesInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("Verson",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * 序列化对象并以十六进制字符串保存
	 * @param context
	 */
	public static void saveObject(Context context, String key,Object obj) {
		try {
			SharedPreferences  sp = context.getSharedPreferences("staticUser", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			ByteArrayOutputStream byOut=new ByteArrayOutputStream();
			// obj must be Serializable; otherwise writeObject throws an IOException, which is only
			// printed and nothing is stored.
			ObjectOutputStream out=new ObjectOutputStream(byOut);
			out.writeObject(obj);
			byte[] bytes = byOut.toByteArray();

			// Hex doubles the size: each serialized byte becomes two characters.
			String hex = bytesToHexString(bytes);

			editor.putString(key, hex);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when the key is missing, the stored text is empty, or reading fails with a
	 * caught exception.
	 */
	public static Object readObject(Context context, String key){
		try {

			SharedPreferences  sp = context.getSharedPreferences("staticUser", Context.MODE_PRIVATE);

			if (sp.contains(key)) {
				String hex = sp.getString(key, "");
				if (TextUtils.isEmpty(hex)) {
					return  null;
				}else{
					byte[] bas = hexStringToBytes(hex);

					ByteArrayInputStream bis=new ByteArrayInputStream(bas);

					ObjectInputStream ois=new ObjectInputStream(bis);
					return ois.readObject();
				}
			
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * bytes转换成16进制字符串
	 *
	 * @return String 大写,每个Byte两位,无分隔
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null)
			return null;
		if (bytes.length == 0)
			return "";

		StringBuffer sb = new StringBuffer(bytes.length);
		String sTemp;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns the signed byte into 0 to 255: byte -1 gives "ff", printed
			// as "FF", and byte 10 gives "a", padded to "0A".
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}

		return sb.toString();
	}


	/**
	 * 转化十六进制编码为字节数组
	 *
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String hexString)
	{
		// Uppercasing first lets lowercase a to f pass the letter checks below; surrounding spaces
		// are trimmed.
		hexString = hexString.toUpperCase().trim();
		// Each byte needs exactly two characters, so an odd length cannot be decoded.
		if (hexString.length() % 2 != 0)
			return null;
		byte[] retData = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length();)
		{
			int int_ch;// 两位16进制数转化后的10进制数
			char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
			int int_ch1;

			if (hex_char1 >= '0' && hex_char1 <= '9')
				int_ch1 = (hex_char1 - 48) * 16; //// 0 的Ascii 为 48
			else if (hex_char1 >= 'A' && hex_char1 <= 'F')
				int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascii 为 65, 减 55 得 10
			else
				return null;

			i++;

			char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
			int int_ch2;

			if (hex_char2 >= '0' && hex_char2 <= '9')
				int_ch2 = (hex_char2 - 48); //// 0 的Ascii 为 48
			else if (hex_char2 >= 'A' && hex_char2 <= 'F')
				int_ch2 = hex_char2 - 55; //// A 的Ascii 为 65, 减 55 得 10
			else
				return null;

			// Pair "7F" gives 7 times 16 is 112 plus 15, so 127.
			int_ch = int_ch1 + int_ch2;

			// i was incremented once inside the loop, so it is odd here: i of 1 fills index 0, i
			// of 3 fills index 1.
			retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
			i++;
		}
		return retData;
	}

	public static void initUserInfo(Context context) {
	}

}
