/*
 * Formats a playback position given in milliseconds as a clock string.
 */
package com.cydeza.util;

import java.util.Locale;

public class StringUtils {

	/** 播放时间：不足一小时 "mm:ss"，否则 "h:mm:ss" */
	public static String generateTime(long ms) {
		// Negative input counts as zero; for example, 3725000 ms is 3725 s, which gives 1:02:05.
		long totalSeconds = Math.max(ms, 0) / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
