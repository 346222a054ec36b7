/*
 * Offers only a static helper that tints the status bar white through BaseBlueActivity.tint; below
 * API 19 it returns null.
 */
package com.cydeza;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 白色状态栏（首页用）。
 */
public class BaseWhiteActivity extends Activity {

	public static SystemBarTintManager initSystemBar(Activity activity) {
		return BaseBlueActivity.tint(activity, "#ffffff");
	}
}
