// Stand-in for Google app indexing's Action: a plain stand-in written for this app (keeps what
// the page describes; nothing is sent to an index).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";

	private final String type, title;
	private final Uri webUrl, appUri;

	private Action(String type, String title, Uri webUrl, Uri appUri) {
		this.type = type;
		this.title = title;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
		return new Action(type, title, webUrl, appUri);
	}
}
