package org.xutils.ex;

/** Stand-in for xUtils3's DbException: a small working replacement written for this app. */
public class DbException extends Exception {
	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
