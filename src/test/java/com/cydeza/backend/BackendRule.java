/*
 * JUnit rule for the app's tests and AppRunner: starts the backend stand-in (Backend) on a free local port, points
 * the JVM's http and https proxy settings at it (the app's literal URLs stay as they are), makes HttpsURLConnection
 * trust the stand-in's certificates, and stops it and puts those settings back afterwards.
 */
package com.cydeza.backend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.robolectric.Shadows.shadowOf;

public class BackendRule extends ExternalResource {
	public Backend backend;
	private SSLSocketFactory previousFactory;
	/** Run after the test, before the stand-in stops (App closes its screens). */
	final List<Runnable> atEnd = new ArrayList<>();

	@Override
	protected void before() throws Throwable {
		backend = new Backend();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.https.port()));
		previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(backend.https.clientFactory());
		// The host's MediaPlayer (Robolectric's) plays only sources it is told about: the stand-in's media (/files/)
		// are sounds a minute long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				Field f = DataSource.class.getDeclaredField("dataSource");
				f.setAccessible(true);
				return String.valueOf(f.get(source)).matches("https?://[^/]+(/.*)?/files/.*") ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Override
	protected void after() {
		for (Runnable r : atEnd) {
			try {
				r.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
		try {
			backend.stop();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The stand-in's order that a payment screen created (the screen's own orderNo). */
	public JsonObject order(Activity payScreen) throws ReflectiveOperationException {
		Field no = payScreen.getClass().getDeclaredField("orderNo");
		no.setAccessible(true);
		return backend.order((String) no.get(payScreen));
	}

	/** Marks an order paid, as only a test may (the stand-in never does). */
	public void paid(String orderNo) {
		backend.order(orderNo).addProperty("pay_status", 1);
	}

	/**
	 * Runs the main looper until the app's HTTP has settled: no request in flight and none answered for 400 ms after
	 * the last main-thread work (a background call and its callback to the main thread get that long), at most 20 s.
	 */
	public void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
		int served = backend.served();
		while (System.currentTimeMillis() < end) {
			long idleStart = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			// a long main-thread task (a screen that sleeps before its request) counts from its end, as its request leaves then
			if (System.currentTimeMillis() - idleStart > 200) quietSince = System.currentTimeMillis();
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

	/**
	 * Draws a finger across a view, from one side to the other (toward the left when left), in 10 moves over 200 ms,
	 * then lets 40 frames (640 ms) pass, each drawn as a device draws its window, so what scrolls settles.
	 */
	public static void swipe(View v, boolean left) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, from = v.getWidth() * (left ? 0.9f : 0.1f), to = v.getWidth() * (left ? 0.1f : 0.9f);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, y, 0));
		View root = v.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}
}
