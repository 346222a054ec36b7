/*
 * Two network helpers: a tap-to-retry overlay that hands control back to an INetError, and a
 * blocking GET that returns the body as UTF-8 text. The overlay is found again by its tag, which
 * keeps it to one per container. The GET turns every kind of failure into an empty string.
 */
package com.cydeza.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	private static final String NET_ERROR_TAG = "net_error";

	/**
	 * 请求失败时在 container 上盖一层“点击重试”的视图，点击后移除它并调用 netError.initData()。
	 * 同一个容器只加一层。
	 */
	public static void showNetError(Context context, final INetError netError, final RelativeLayout container) {
		if (container == null) {
			// Without a container there is nowhere to put the overlay, so a timeout toast is shown
			// instead.
			UIUtil.showConnectTimeout();
			return;
		}
		if (container.findViewWithTag(NET_ERROR_TAG) != null) {
			return;
		}
		final TextView tv = new TextView(context);
		tv.setTag(NET_ERROR_TAG);
		tv.setText("网络不给力，点击屏幕重试");
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		// Being clickable, the overlay takes the taps itself, so they never reach the views under
		// it.
		tv.setClickable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is removed before initData runs, so a new failure inside initData
				// can add a fresh overlay.
				container.removeView(tv);
				netError.initData();
			}
		});
		container.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Keeps the overlay above the container's other children.
		tv.bringToFront();
	}

	/** 阻塞的 GET，只能在子线程里调用；失败或非 2xx 时返回 "" */
	public static String getPageCode(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Integer division groups the status codes: 200 to 299 give 2, while 404, for example,
			// gives 4 and returns "".
			if (conn.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				// This runs on success, on a non-2xx status and on an exception alike, and
				// releases the connection.
				conn.disconnect();
			}
		}
	}
}
