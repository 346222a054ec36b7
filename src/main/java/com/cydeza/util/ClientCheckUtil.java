/*
 * Reports whether a given messaging app is installed by looking up its package name through the
 * PackageManager.
 */
package com.cydeza.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** 分享前检查对应客户端是否安装 */
public class ClientCheckUtil {

	public static boolean isHaveQQ(Context context) {
		return installed(context, "com.tencent.mobileqq");
	}

	public static boolean isHaveWeibo(Context context) {
		return installed(context, "com.sina.weibo");
	}

	public static boolean isHaveWeixin(Context context) {
		return installed(context, "com.tencent.mm");
	}

	private static boolean installed(Context context, String pkg) {
		try {
			// Only NameNotFoundException means the package is absent; if the lookup returns, the
			// app counts as installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
