/*
 * Formats the current time, or a millisecond string, as text in the device's time zone. Each call
 * builds its own SimpleDateFormat, so no formatter is shared across threads.
 */
package com.pelbetia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/** 当前时间 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 毫秒数转为日期时间 */
	public static String millisToDateTime(String millis) {
		// Empty or non-numeric input throws NumberFormatException to the caller.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/** 毫秒数转为日期 */
	public static String millisToDate(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}
}
