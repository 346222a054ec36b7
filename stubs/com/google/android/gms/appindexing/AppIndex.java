// Stand-in for Google app indexing's AppIndex: a plain stand-in written for this app. start/end
// record nothing: there is no indexing service behind it.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
	public static final Object API = new Object();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	public static class AppIndexApi {
		public void start(GoogleApiClient client, Action action) {
		}

		public void end(GoogleApiClient client, Action action) {
		}
	}
}
