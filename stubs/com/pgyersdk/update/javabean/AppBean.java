// Stand-in for the Pgyer SDK's update description (3.x AppBean): a plain stand-in written for this
// app. The update stand-in never offers an update, so none is ever filled in.
package com.pgyersdk.update.javabean;

public class AppBean {
	private int versionCode;
	private String downloadURL;

	public int getVersionCode() {
		return versionCode;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
