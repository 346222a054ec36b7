package com.cydeza.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/** The application context, for helpers that take no Context. */
	public static Context getContext() {
		return context;
	}
}
