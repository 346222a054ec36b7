/*
 * Gives activities a portrait lock and a coloured status bar. The status bar is made translucent,
 * the content view is padded by the system insets so it sits below the bar, and a
 * SystemBarTintManager paints the colour behind the bar. tint does all of this; initSystemBar and
 * BaseWhiteActivity only pass in the colour string.
 */
package com.cydeza;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 当前版本页面的基类：竖屏，蓝色状态栏。
 */
public class BaseBlueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is locked before the system bar is set up.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initSystemBar(this);
	}

	/** 透明状态栏，底下垫蓝色；返回的 tint manager 可以再开关着色。API 19 以下返回 null。 */
	public static SystemBarTintManager initSystemBar(Activity activity) {
		return tint(activity, "#1b94f3");
	}

	static SystemBarTintManager tint(Activity activity, String color) {
		// Below API 19 nothing is changed and callers get null, so they must null-check before
		// toggling the tint.
		if (Build.VERSION.SDK_INT < 19) {
			return null;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 内容留在状态栏下面（状态栏处露出着色）。API 30 起系统不再给 content 垫出系统栏的 inset，这里照 fitsSystemWindows 自己垫
		View content = activity.findViewById(android.R.id.content);
		content.setFitsSystemWindows(true);
		// The window-insets listener API only exists from API 20; on API 19, fitsSystemWindows
		// alone applies.
		if (Build.VERSION.SDK_INT >= 20) {
			content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
							insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
					// Consuming the insets stops child views from applying the same padding a
					// second time.
					return insets.consumeSystemWindowInsets();
				}
			});
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintColor(Color.parseColor(color));
		tintManager.setStatusBarTintEnabled(true);
		return tintManager;
	}
}
