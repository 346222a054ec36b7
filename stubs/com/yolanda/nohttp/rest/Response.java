// Stand-in for NoHttp's Response: a small working replacement written for this app.
package com.yolanda.nohttp.rest;

public class Response<T> {
	final boolean succeed;
	private final T result;

	Response(boolean succeed, T result) {
		this.succeed = succeed;
		this.result = result;
	}

	/** The parsed body; null when no response was read. */
	public T get() {
		return result;
	}
}
