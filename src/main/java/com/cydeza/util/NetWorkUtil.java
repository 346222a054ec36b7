/*
 * Checks connectivity through ConnectivityManager and shows a toast when the device is offline.
 */
package com.cydeza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; so does a network that is still
		// connecting.
		return info != null && info.isConnected();
	}

	/** 没有网络时提示一下 */
	public static void showNetworkState(Context context) {
		if (!isNetworkAvailable(context)) {
			UIUtil.showNoNet();
		}
	}
}
