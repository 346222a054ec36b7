// Stand-in for NoHttp's FileBinary: a small working replacement written for this app.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class FileBinary extends BasicBinary {
	private final File file;

	public FileBinary(File file) {
		super(file.getName(), mime(file.getName()));
		this.file = file;
	}

	private static String mime(String name) {
		String type = URLConnection.guessContentTypeFromName(name);
		return type == null ? "application/octet-stream" : type;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
