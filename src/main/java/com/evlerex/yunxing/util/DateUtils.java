package com.evlerex.yunxing.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(dateTimeFormat, Locale.getDefault()).format(new Date());
	}

	/**
	 * Formats date with pattern: epoch millis given as digits, or a date-time in that pattern
	 * (trailing text such as ".0" is dropped). Anything else is returned as given.
	 */
	public static String format(String pattern, String date) {
		if (StringUtils.isEmpty(date))
			return date;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			if (date.matches("\\d+"))
				return sdf.format(new Date(Long.parseLong(date)));
			return sdf.format(sdf.parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
