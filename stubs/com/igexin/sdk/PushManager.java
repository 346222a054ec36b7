// Stand-in for the Getui push SDK's PushManager: a plain stand-in written for this app. There is no
// push server behind it; it keeps what the app registers and tags, and delivers no messages.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Class<?> pushService;
	private Class<? extends GTIntentService> intentService;
	private Tag[] tags;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> userPushService) {
		pushService = userPushService;
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
		intentService = userIntentService;
	}

	/** Keeps the tags; answers 0 (accepted) as the SDK does for a well-formed call. */
	public int setTag(Context context, Tag[] tags, String sn) {
		this.tags = tags;
		return 0;
	}
}
