// Stand-in for NoHttp's RequestQueue: a small working replacement written for this app.
// Runs requests on three background threads and calls the listener on the main thread.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Request<?>> requests = new ArrayList<Request<?>>(); // waiting or running
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NoHttp request");
			t.setDaemon(true);
			return t;
		}
	});

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		synchronized (requests) {
			requests.add(request);
		}
		pool.execute(new Runnable() {
			public void run() {
				post(request, new Runnable() {
					public void run() {
						listener.onStart(what);
					}
				});
				Response<T> response;
				try {
					response = request.execute();
				} catch (Exception e) {
					// Any exception ends as a failed Response with a null body; NoHttp's Response
					// also carries the exception and the response code, which this one does not
					// keep.
					response = new Response<T>(false, null);
				}
				synchronized (requests) {
					requests.remove(request);
				}
				final Response<T> r = response;
				post(request, new Runnable() {
					public void run() {
						if (r.succeed) {
							listener.onSucceed(what, r);
						} else {
							listener.onFailed(what, r);
						}
						listener.onFinish(what);
					}
				});
			}
		});
	}

	public void cancelBySign(Object sign) {
		synchronized (requests) {
			for (Request<?> request : requests) {
				if (sign != null && sign.equals(request.cancelSign)) {
					request.cancel();
				}
			}
		}
	}

	public void cancelAll() {
		synchronized (requests) {
			for (Request<?> request : requests) {
				request.cancel();
			}
		}
	}

	private void post(final Request<?> request, final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!request.canceled) {
					r.run();
				}
			}
		});
	}
}
