package com.cydeza.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void serverSecondsTimesThousandFormatAsDate() {
		// 2017-07-14 12:00 UTC: the same calendar day in every time zone within 12 hours of UTC
		long seconds = 1500033600L;
		assertEquals("2017.07.14", TimeUtils.timeFormat(seconds * 1000L, "yyyy.MM.dd"));
	}
}
