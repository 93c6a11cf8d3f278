package com.rentetec.cang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，服务器的时间是以秒为单位的时间戳
 */
public class DateUtil {

	/**
	 * Formats a timestamp in seconds with the given pattern, e.g. ("yyyy-MM", 1500000000).
	 */
	public static String getTimeUnitSecond(String pattern, long seconds) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	public static String getYMDTimeUnitSecond(long seconds) {
		return getTimeUnitSecond("yyyy-MM-dd", seconds);
	}

	/**
	 * A timestamp string in seconds (or milliseconds, 13 digits) becomes "yyyy-MM-dd HH:mm"; any
	 * other text is shown as it is, null as "".
	 */
	public static String stringToDate(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		if (t.length() == 0 || !t.matches("\\d+")) {
			return time;
		}
		long value = Long.parseLong(t);
		if (t.length() < 13) {
			value = value * 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value));
	}
}
