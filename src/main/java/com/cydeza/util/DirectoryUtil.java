/*
 * Returns the courseware cache folder on external storage without creating it.
 */
package com.cydeza.util;

import android.os.Environment;

import java.io.File;

public class DirectoryUtil {

	/** 课件下载目录：外部存储/示例法考/cache（讲义在同级的 lecture 目录） */
	public static File getCWCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "示例法考/cache");
	}
}
