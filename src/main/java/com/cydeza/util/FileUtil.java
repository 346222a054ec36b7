/*
 * File helpers: a delete that accepts null, and a storage-permission check that also asks for the
 * permission when it is missing.
 */
package com.cydeza.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class FileUtil {

	public static void deleteFile(String path) {
		if (path != null) {
			// The boolean from delete is ignored, so a missing file or a failed delete is not
			// reported.
			new File(path).delete();
		}
	}

	/** 已有存储写权限返回 true；没有时向用户申请并返回 false */
	public static boolean checkPermissionsWrite(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Asks for read and write together under request code 1; the user's answer comes back
		// later through the activity's onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
		return false;
	}
}
