// Stand-in for afinal's HttpHandler: a small working replacement written for this app.
// The handle of one FinalHttp download; after stop() the transfer ends and no further callback runs.
package net.tsz.afinal.http;

public class HttpHandler<T> {
	private volatile boolean stop;

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}
