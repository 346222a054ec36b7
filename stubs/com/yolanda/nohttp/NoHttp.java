// Stand-in for NoHttp's NoHttp entry class: a small working replacement written for this app.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public class NoHttp {

	/** Nothing to set up: requests go through HttpURLConnection, which needs no context. */
	public static void initialize(Context context) {
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
		return new StringRequest(url, requestMethod);
	}
}
