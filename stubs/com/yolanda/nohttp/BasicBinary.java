// Stand-in for NoHttp's BasicBinary: a small working replacement written for this app.
// A file part of a multipart upload.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.InputStream;

public abstract class BasicBinary {
	private final String fileName;
	private final String mimeType;

	protected BasicBinary(String fileName, String mimeType) {
		this.fileName = fileName;
		this.mimeType = mimeType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public abstract InputStream getInputStream() throws IOException;
}
