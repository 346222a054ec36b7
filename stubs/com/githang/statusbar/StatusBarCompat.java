// Stand-in for the status-bar-compat library's StatusBarCompat: a small working replacement written
// for this app. It colours the window's status bar (API 21+), and on API 23+ asks for dark status
// bar icons when the colour is light, so they stay visible on a white bar.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT < 21)
			return;
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			int grey = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
			if (grey > 225)
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			else
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}
}
