package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

/**
 * Stand-in for xUtils3's RequestParams: a small working replacement written for this app. Query-string
 * parameters travel in the URL (for POST too, whose body stays empty); a save path makes the request a
 * file download.
 */
public class RequestParams {
	private final String uri;
	private final StringBuilder query = new StringBuilder();
	String saveFilePath;
	boolean autoResume;
	Executor executor;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addQueryStringParameter(String name, String value) {
		try {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	/** Continue a partly saved file with a Range request. */
	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	/** Kept only: the file is always saved under the given path. */
	public void setAutoRename(boolean autoRename) {
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	/** Kept only: cancel() always closes the connection at once. */
	public void setCancelFast(boolean cancelFast) {
	}

	String url() {
		if (query.length() == 0) return uri;
		return uri + (uri.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
