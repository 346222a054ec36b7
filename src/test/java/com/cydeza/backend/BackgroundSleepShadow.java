/*
 * Host support (robolectric.properties names it): Robolectric's SystemClock.sleep moves the fake clock on at once,
 * from any thread, so an app thread that polls with it (the players' position threads) spins and runs the clock
 * away. Here a thread other than the main one waits until the fake clock has really moved that far (as the app's
 * wait: steps and the looper move it); on the main thread sleep stays as Robolectric has it.
 */
package com.cydeza.backend;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BackgroundSleepShadow extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long ms) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(ms);
			return;
		}
		long from = SystemClock.uptimeMillis(), until = from + ms;
		for (long now = from; now < until; now = SystemClock.uptimeMillis()) {
			try {
				// a clock set back is the next test's: a thread left from an earlier test sleeps on quietly
				Thread.sleep(now < from ? 60000 : 1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
