/*
 * Checks phone numbers and web URLs, and derives the SMS request signature from a session id.
 */
package com.cydeza.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	public static boolean isPhone(String phone) {
		// Spaces around the number are trimmed before matching, so a padded number still passes.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** WebView 只加载 http/https 地址 */
	public static boolean validUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase();
		return u.startsWith("http://") || u.startsWith("https://");
	}

	/** 发送短信验证码时随 sessionId 一起上送的签名 */
	public static String getsecretKey(String sessionId) {
		return Security.md5(sessionId);
	}
}
