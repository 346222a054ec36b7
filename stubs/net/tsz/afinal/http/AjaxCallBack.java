// Stand-in for afinal's AjaxCallBack: a small working replacement written for this app.
// FinalHttp calls these on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the total size in bytes (0 when the server does not say), current the bytes on disk. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
