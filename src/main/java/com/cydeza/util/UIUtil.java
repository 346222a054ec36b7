/*
 * Shows toasts through the application Context from any thread, and hides the soft keyboard or
 * toggles full-screen on a given Activity.
 */
package com.cydeza.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cydeza.application.MyApplication;

public class UIUtil {

	/**
	 * This handler is bound to the main Looper, so toasts posted to it run on the UI thread
	 * whichever thread posts them.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** 用应用 Context 弹出短提示；也可以在子线程里调用 */
	public static void showToast(final String msg) {
		// On the main thread the toast is shown at once; from any other thread it is posted,
		// because Toast needs a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showConnectTimeout() {
		showToast("网络连接超时，请稍后重试");
	}

	public static void showNoNet() {
		showToast("网络不可用，请检查网络设置");
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// When nothing has focus, the decor view still supplies the window token that
			// hideSoftInputFromWindow needs.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void setFullScreen(Activity activity) {
		// FLAG_FULLSCREEN hides the status bar; quitFullScreen clears the same flag to undo it.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void quitFullScreen(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
