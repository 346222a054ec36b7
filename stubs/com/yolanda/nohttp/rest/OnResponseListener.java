// Stand-in for NoHttp's OnResponseListener: a small working replacement written for this app.
// RequestQueue calls these on the main thread: onStart, then onSucceed (2xx) or onFailed (any other
// status or an I/O error), then onFinish. A cancelled request gets no further call.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
	void onStart(int what);

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, Response<T> response);

	void onFinish(int what);
}
