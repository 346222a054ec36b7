/*
 * Turns a string into the hex form of the MD5 digest of its UTF-8 bytes.
 */
package com.cydeza.util;

import java.security.MessageDigest;

public class Security {

	/** 32 位小写 md5；null 或失败时返回 "" */
	public static String md5(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes in 0 to 255 so that %02x always gives two
				// digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
