/*
 * Builds the local share folder path once, when the class loads, from the external storage root.
 */
package com.cydeza.util;

import android.os.Environment;

public class CONST {

	/** 截图和 gif 分享文件的本地目录，以 "/" 结尾，后面直接接文件名 */
	public static final String SHARE_LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/示例法考/share/";
}
