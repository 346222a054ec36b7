// Stand-in for Getui's GS statistics SDK (GsManager): a plain stand-in written for this app. It
// records that init was called and reports nothing anywhere.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
	private static final GsManager INSTANCE = new GsManager();
	private boolean initialized;

	public static GsManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		initialized = true;
	}
}
