/*
 * Host setting (robolectric.properties): SystemClock.sleep on a background thread waits as on a device. Robolectric's
 * own shadow only moves its clock on, so a player's position thread (a loop that sleeps a second between posts to
 * the main thread) spins without end and the main looper never idles; on the main thread the clock moves on as before.
 */
package com.cydeza.backend;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepShadow extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.getMainLooper().isCurrentThread()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
