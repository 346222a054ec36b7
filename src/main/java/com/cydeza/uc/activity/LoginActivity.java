/*
 * Login screen that applies the shared system-bar styling, inflates activity_login and puts a new
 * LoginFragment into the flFrame container.
 */
package com.cydeza.uc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydeza.BaseBlueActivity;
import com.cydeza.fragment.LoginFragment;
import com.subzero.huajudicial.R;

/**
 * 登录页：承载 LoginFragment（登录、注册、找回密码的入口都在其中）。
 * userName/password 由注册、重置密码页面回填；extra "source" 传给注册。
 */
public class LoginActivity extends FragmentActivity {
	/**
	 * These are static, so every LoginActivity instance and every other screen share them, and
	 * they last as long as the process rather than the activity.
	 */
	public static String userName;
	public static String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseBlueActivity.initSystemBar(this);
		setContentView(R.layout.activity_login);
		getSupportFragmentManager().beginTransaction().replace(R.id.flFrame, new LoginFragment()).commit();
	}
}
