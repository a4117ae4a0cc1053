package com.evlerex.yunxing.util;

import android.text.Html;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类。Date-times are "yyyy-MM-dd HH:mm:ss" unless a pattern is given.
 */
public class DateTools {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	private static Calendar parse(String dateTime) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime));
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDateTime() {
		return format(DATE_TIME, new Date());
	}

	/** Now minus offsetMs (the gap to the server clock). */
	public static String getCurrentDateTimeJ(long offsetMs) {
		return format(DATE_TIME, new Date(System.currentTimeMillis() - offsetMs));
	}

	public static String getDate() {
		return format("yyyy-MM-dd", new Date());
	}

	/** Compact timestamp for ids. */
	public static String getTime2() {
		return format("yyyyMMddHHmmss", new Date());
	}

	public static String getYear() {
		return format("yyyy", new Date());
	}

	public static String getMonth() {
		return format("MM", new Date());
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/** Timer label HH:mm:ss. */
	public static Spanned millsToHMS(long ms) {
		long s = ms / 1000;
		return Html.fromHtml(String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
	}

	/** Minutes from start to end, 0 when either does not parse. */
	public static double timeInterval(String start, String end) {
		Calendar s = parse(start);
		Calendar e = parse(end);
		if (s == null || e == null)
			return 0;
		return (e.getTimeInMillis() - s.getTimeInMillis()) / 60000.0;
	}

	/** Day of month, -1 when the date-time does not parse. */
	public static int getDayStr(String dateTime) {
		Calendar c = parse(dateTime);
		return c == null ? -1 : c.get(Calendar.DAY_OF_MONTH);
	}

	/** Hour of day, -1 when the date-time does not parse. */
	public static int getHourStr(String dateTime) {
		Calendar c = parse(dateTime);
		return c == null ? -1 : c.get(Calendar.HOUR_OF_DAY);
	}

	public static String longToFormat(long time, String pattern) {
		return format(pattern, new Date(time));
	}

	/** Epoch millis of date in pattern, 0 when it does not parse. */
	public static long formatToLong(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
