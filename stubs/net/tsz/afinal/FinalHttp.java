// Stand-in for afinal's FinalHttp: a small working replacement written for this app.
// download() fetches a URL into a file with HttpURLConnection (so the JVM proxy settings apply) on
// a background thread and reports to the AjaxCallBack on the main thread: progress after the first
// block, then at most once a second, and once more at the end. With isResume an existing file is
// continued with a Range request.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 15 * 1000;

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		Task task = new Task(url, new File(target), isResume, new LinkedHashMap<String, String>(headers), timeout,
				callBack);
		task.post(new Runnable() {
			public void run() {
				task.cb.onStart();
			}
		});
		new Thread(task, "FinalHttp download").start();
		return task.handler;
	}

	private static class Task implements Runnable {
		final String url;
		final File file;
		final boolean isResume;
		final Map<String, String> headers;
		final int timeout;
		final AjaxCallBack<File> cb;
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());

		Task(String url, File file, boolean isResume, Map<String, String> headers, int timeout, AjaxCallBack<File> cb) {
			this.url = url;
			this.file = file;
			this.isResume = isResume;
			this.headers = headers;
			this.timeout = timeout;
			this.cb = cb;
		}

		public void run() {
			HttpURLConnection conn = null;
			try {
				long have = isResume && file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code == 416 && have > 0) { // the file is already complete
					done(have, have);
					return;
				}
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
				}
				boolean append = code == 206;
				long current = append ? have : 0;
				String length = conn.getHeaderField("Content-Length");
				final long count = length == null ? 0 : current + Long.parseLong(length.trim());
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buf = new byte[8192];
					long last = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						if (handler.isStop()) {
							return;
						}
						out.write(buf, 0, n);
						current += n;
						long now = SystemClock.uptimeMillis();
						if (last == 0 || now - last >= 1000) {
							last = now;
							final long cur = current;
							post(new Runnable() {
								public void run() {
									cb.onLoading(count, cur);
								}
							});
						}
					}
				} finally {
					out.close();
					in.close();
				}
				done(count == 0 ? current : count, current);
			} catch (final Exception e) {
				post(new Runnable() {
					public void run() {
						cb.onFailure(e, e.getMessage());
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void done(final long count, final long current) {
			post(new Runnable() {
				public void run() {
					cb.onLoading(count, current);
					cb.onSuccess(file);
				}
			});
		}

		/** Runs r on the main thread unless the download has been stopped by then. */
		void post(final Runnable r) {
			main.post(new Runnable() {
				public void run() {
					if (!handler.isStop()) {
						r.run();
					}
				}
			});
		}
	}
}
