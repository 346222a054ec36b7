// Stand-in for NoHttp's Request: a small working replacement written for this app.
// One HTTP request over HttpURLConnection (so the JVM proxy settings apply). GET puts the text
// parameters in the query; POST sends them as a form, or as multipart/form-data when a binary was
// added; a defined JSON body is sent as the body, with the text parameters in the query.
package com.yolanda.nohttp.rest;

import android.text.TextUtils;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.RedirectHandler;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as one blocking call to execute, with no retry or priority settings; NoHttp's own Request
 * offers setRetryCount and setPriority.
 */
public abstract class Request<T> {
	private final String url;
	private final RequestMethod method;
	private final List<Object[]> params = new ArrayList<Object[]>(); // {key, String or BasicBinary}
	private final List<String> cookies = new ArrayList<String>();
	private String accept;
	private String jsonBody;
	private String contentType;
	private int connectTimeout = 10 * 1000;
	private String paramsEncoding = "UTF-8";
	Object cancelSign;
	volatile boolean canceled;
	private volatile HttpURLConnection connection;

	Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void setCancelSign(Object sign) {
		cancelSign = sign;
	}

	public void add(String key, String value) {
		params.add(new Object[] { key, value });
	}

	public void add(String key, BasicBinary binary) {
		params.add(new Object[] { key, binary });
	}

	public void addHeader(HttpCookie cookie) {
		cookies.add(cookie.getName() + "=" + cookie.getValue());
	}

	/** Redirects are followed by HttpURLConnection. */
	public void setRedirectHandler(RedirectHandler redirectHandler) {
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public void setDefineRequestBodyForJson(String jsonBody) {
		this.jsonBody = jsonBody;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** There is no response cache; every request goes to the network. */
	public void setCacheMode(CacheMode cacheMode) {
	}

	public void setConnectTimeout(int timeout) {
		if (timeout > 0) {
			connectTimeout = timeout;
		}
	}

	public void setParamsEncoding(String encoding) {
		if (encoding != null && encoding.length() > 0) {
			paramsEncoding = encoding;
		}
	}

	abstract T parse(byte[] body, String charset) throws UnsupportedEncodingException;

	/**
	 * Package-private here, so only code in this package can cancel; NoHttp's Request exposes
	 * cancel() to callers.
	 */
	void cancel() {
		canceled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	Response<T> execute() throws IOException {
		boolean post = method == RequestMethod.POST;
		boolean multipart = false;
		for (Object[] p : params) {
			multipart |= p[1] instanceof BasicBinary;
		}
		boolean json = post && !multipart && jsonBody != null && jsonBody.length() > 0;
		String target = url;
		if (!post || json) {
			String query = form();
			if (query.length() > 0) {
				target += (url.contains("?") ? "&" : "?") + query;
			}
		}
		if (canceled) {
			throw new IOException("canceled");
		}
		HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(connectTimeout);
			// The read timeout is fixed at 30 seconds in this stub, while NoHttp's Request lets
			// the caller set it with setReadTimeout.
			c.setReadTimeout(30 * 1000);
			c.setRequestMethod(method.name());
			if (accept != null) {
				c.setRequestProperty("Accept", accept);
			}
			if (!cookies.isEmpty()) {
				c.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
			}
			if (post) {
				c.setDoOutput(true);
				String boundary = "----NoHttpBoundary" + System.nanoTime();
				String type;
				if (multipart) {
					type = "multipart/form-data; boundary=" + boundary;
				} else if (json) {
					type = "application/json; charset=" + paramsEncoding;
				} else {
					type = "application/x-www-form-urlencoded; charset=" + paramsEncoding;
				}
				if (contentType != null && contentType.length() > 0 && !multipart) {
					type = contentType;
				}
				c.setRequestProperty("Content-Type", type);
				OutputStream out = c.getOutputStream();
				try {
					if (multipart) {
						writeMultipart(out, boundary);
					} else {
						out.write((json ? jsonBody : form()).getBytes(paramsEncoding));
					}
				} finally {
					out.close();
				}
			}
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			String charset = "UTF-8";
			String type = c.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
			}
			return new Response<T>(code / 100 == 2, parse(body.toByteArray(), charset));
		} finally {
			connection = null;
			c.disconnect();
		}
	}

	private String form() throws UnsupportedEncodingException {
		List<String> pairs = new ArrayList<String>();
		for (Object[] p : params) {
			if (p[1] instanceof String) {
				pairs.add(URLEncoder.encode((String) p[0], paramsEncoding) + "="
						+ URLEncoder.encode((String) p[1], paramsEncoding));
			}
		}
		return TextUtils.join("&", pairs);
	}

	private void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Object[] p : params) {
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof BasicBinary) {
				BasicBinary binary = (BasicBinary) p[1];
				head.append("; filename=\"").append(binary.getFileName()).append("\"\r\nContent-Type: ")
						.append(binary.getMimeType()).append("\r\n\r\n");
				out.write(head.toString().getBytes(paramsEncoding));
				InputStream in = binary.getInputStream();
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\n\r\n").append(p[1]);
				out.write(head.toString().getBytes(paramsEncoding));
			}
			out.write("\r\n".getBytes(paramsEncoding));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(paramsEncoding));
	}
}
