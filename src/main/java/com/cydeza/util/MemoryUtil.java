/*
 * Reports how many bytes are free for apps on the external storage volume, using StatFs.
 */
package com.cydeza.util;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtil {

	/** 外部存储剩余字节数 */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
