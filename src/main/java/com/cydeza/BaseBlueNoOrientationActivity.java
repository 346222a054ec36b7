/*
 * Applies the same blue status bar as BaseBlueActivity in onCreate, but leaves the screen
 * orientation free.
 */
package com.cydeza;

import android.app.Activity;
import android.os.Bundle;

/**
 * 和 BaseBlueActivity 一样的蓝色状态栏，但不锁定方向。
 */
public class BaseBlueNoOrientationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseBlueActivity.initSystemBar(this);
	}
}
