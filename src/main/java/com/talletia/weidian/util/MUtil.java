/*
 * Static time helpers: two Unix timestamps in seconds and date formatting with a pattern.
 */
package com.talletia.weidian.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MUtil {

	/** 接口签名用的时间戳（秒） */
	public static String getTimeStamp() {
		// Truncates to whole seconds; for example, 1,500,999 ms gives "1500".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 请求参数中的时间戳（秒） */
	public static String getTimeStamp2() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String getStringTime(long time, String pattern) {
		// Creates a new formatter on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
