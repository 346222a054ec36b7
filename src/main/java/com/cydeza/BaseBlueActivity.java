package com.cydeza;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import subzero.github.jgilfelt.systembartint.SystemBarTintManager;

/**
 * 当前版本页面的基类：竖屏，蓝色状态栏。
 */
public class BaseBlueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initSystemBar(this);
	}

	/** 透明状态栏，底下垫蓝色；返回的 tint manager 可以再开关着色。API 19 以下返回 null。 */
	public static SystemBarTintManager initSystemBar(Activity activity) {
		return tint(activity, "#1b94f3");
	}

	static SystemBarTintManager tint(Activity activity, String color) {
		if (Build.VERSION.SDK_INT < 19) {
			return null;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 内容留在状态栏下面（状态栏处露出着色）
		activity.findViewById(android.R.id.content).setFitsSystemWindows(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintColor(Color.parseColor(color));
		tintManager.setStatusBarTintEnabled(true);
		return tintManager;
	}
}
