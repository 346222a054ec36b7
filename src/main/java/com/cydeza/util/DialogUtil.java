/*
 * Keeps one static loading dialog; show calls hide first, so at most one dialog is held at a time.
 */
package com.cydeza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.subzero.huajudicial.R;

/**
 * 全局唯一的加载框：show 时关掉上一个再打开新的，hide 可以随便多调用。
 */
public class DialogUtil {

	private static Dialog dialog;

	public static void show(Context context) {
		hide();
		// A finishing Activity cannot host a new window, so nothing is shown and dialog stays
		// null.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new Dialog(context, R.style.dialog_loading);
		dialog.setContentView(R.layout.loading_circle_orange);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void hide() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属窗口已经销毁
			}
			// The field is cleared even when dismiss threw, so a later hide does nothing.
			dialog = null;
		}
	}
}
