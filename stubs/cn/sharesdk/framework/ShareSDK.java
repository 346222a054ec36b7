// Stand-in for ShareSDK's entry point: a plain stand-in written for this app. It hands out
// Platform objects by name; no third-party share client is behind them.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
