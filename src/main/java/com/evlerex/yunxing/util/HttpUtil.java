package com.evlerex.yunxing.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST helpers (HttpURLConnection, UTF-8). Call them off the UI thread.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 15000;

	/** Posts body as given (form encoded). Returns the reply, or "" on failure. */
	public static String getContentByPost(String url, String body) {
		String result = post(url, body, "application/x-www-form-urlencoded", "utf-8");
		return result == null ? "" : result;
	}

	/** Posts json. Returns the reply, or "" on failure. */
	public static String getContentByPostJson(String url, String json) {
		String result = post(url, json, "application/json; charset=utf-8", "utf-8");
		return result == null ? "" : result;
	}

	/** Posts params as a form, values URL-encoded in encoding. Returns the reply, or "-1" on failure. */
	public static String submitPostData(String url, Map<String, String> params, String encoding) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encoding));
			}
			String result = post(url, body.toString(), "application/x-www-form-urlencoded", encoding);
			return result == null ? "-1" : result;
		} catch (Exception e) {
			Log.e(TAG, "submitPostData", e);
			return "-1";
		}
	}

	/** null on any failure or a reply other than 200. */
	private static String post(String url, String body, String contentType, String encoding) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			byte[] data = (body == null ? "" : body).getBytes(encoding);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString(encoding);
		} catch (Exception e) {
			Log.e(TAG, "post " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
