// Stand-in for NoHttp's StringRequest: a small working replacement written for this app.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

	public StringRequest(String url, RequestMethod requestMethod) {
		super(url, requestMethod);
	}

	@Override
	String parse(byte[] body, String charset) throws UnsupportedEncodingException {
		return new String(body, charset);
	}
}
