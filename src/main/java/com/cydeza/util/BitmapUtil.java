/*
 * Loads bitmaps from a path and writes scaled JPEG copies into the local share folder, reporting
 * the outcome as a boolean instead of throwing.
 */
package com.cydeza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	/** 读不到时返回 null */
	public static Bitmap getBitmapFromLocal(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean saveBmpToSd(Context context, Bitmap bitmap, String name, int quality, int width, int height) {
		return saveBmpToSd(bitmap, name, quality, width, height);
	}

	/** 缩放到 width×height 后存成 JPEG：CONST.SHARE_LOCAL_PATH + name，成功返回 true */
	public static boolean saveBmpToSd(Bitmap bitmap, String name, int quality, int width, int height) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(CONST.SHARE_LOCAL_PATH + name);
		// Creates CONST.SHARE_LOCAL_PATH if it is missing; if that fails, opening the stream
		// throws and the method returns false.
		file.getParentFile().mkdirs();
		// Scales to exactly width by height without keeping the aspect ratio; true turns on
		// filtering.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The boolean from compress becomes the result, and the finally closes the stream
				// whether compress succeeds or not.
				return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
