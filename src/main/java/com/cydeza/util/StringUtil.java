/*
 * String helpers for blank checks, the last path segment of a URL, and prices with two decimals.
 */
package com.cydeza.util;

import java.util.Locale;

public class StringUtil {

	/** null、"" 以及只有空白都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 地址最后一个 "/" 之后的部分，如 http://host/a/b.pdf 得 b.pdf。讲义下载和查看都按这个名字存取。 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		// A URL with no '/' gives lastIndexOf -1, so the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** 价格保留两位小数，如 12.5 得 "12.50" */
	public static String getFormatPrice(float price) {
		// Locale.US keeps '.' as the decimal separator whatever the device language is.
		return String.format(Locale.US, "%.2f", price);
	}
}
