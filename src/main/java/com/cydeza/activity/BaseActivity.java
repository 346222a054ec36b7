/*
 * Locks these pages to portrait and applies the blue status bar in onCreate, taking the same steps
 * as BaseBlueActivity through its static initSystemBar.
 */
package com.cydeza.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.cydeza.BaseBlueActivity;

/**
 * 旧版页面的基类：竖屏，蓝色状态栏。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BaseBlueActivity.initSystemBar(this);
	}
}
