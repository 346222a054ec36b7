/*
 * Formats epoch milliseconds with a pattern that the caller supplies.
 */
package com.cydeza.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/** 把毫秒时间按 pattern 格式化（本地时区），如 "yyyy.MM.dd" */
	public static String timeFormat(long millis, String pattern) {
		// A new SimpleDateFormat is made for each call, so concurrent callers never share one
		// instance.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
