/*
 * JUnit rule for the app's tests and AppRunner: starts the backend stand-in (Backend) on a free local port, points
 * the JVM's HTTP proxy settings at it (the app's literal URLs stay as they are), and stops it afterwards.
 */
package com.cydeza.backend;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

public class BackendRule extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = new Backend();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop();
	}

	/** Marks an order paid, as only a test may (the stand-in never does). */
	public void paid(String orderNo) {
		backend.order(orderNo).addProperty("pay_status", 1);
	}

	/**
	 * Runs the main looper until the app's HTTP has settled: no request in flight and none answered for 400 ms
	 * (a background call and its callback to the main thread get that long), at most 20 s.
	 */
	public void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
		int served = backend.served();
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (backend.busy() || backend.served() != served) {
				served = backend.served();
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 400) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** Taps a view as a finger does: a touch down and a touch up at its centre (click and touch listeners both hear it). */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
