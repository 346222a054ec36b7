/*
 * Downloads a lecture PDF when its view is clicked and refuses a repeat tap or a file that is
 * already there. The target path comes from the URL. FinalHttp writes to a .tmp file next to it,
 * and only a successful rename produces the file that checkLocalIsExists looks for. The
 * downloading flag belongs to each instance and is cleared on both success and failure.
 */
package com.cydeza.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 点击下载讲义 PDF。存到 外部存储/示例法考/lecture/ 下，文件名取自地址（StringUtil.getFileName），
 * LectureViewUtil 按同一路径打开。先写 .tmp，下载完才改名，所以半个文件不会被当成已下载。
 */
public class LectureDownUtil implements View.OnClickListener {

	private final String url;
	private boolean downloading;

	public LectureDownUtil(String url, Context context) {
		this.url = url;
	}

	private static File localFile(String url) {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/示例法考/lecture/",
				StringUtil.getFileName(url));
	}

	/** 讲义是否已下载到本地 */
	public static boolean checkLocalIsExists(String url) {
		// A null url counts as not downloaded.
		return url != null && localFile(url).exists();
	}

	@Override
	public void onClick(View v) {
		if (downloading) {
			UIUtil.showToast("讲义正在下载");
			return;
		}
		if (checkLocalIsExists(url)) {
			UIUtil.showToast("讲义已下载");
			return;
		}
		final File target = localFile(url);
		final File tmp = new File(target.getPath() + ".tmp");
		downloading = true;
		UIUtil.showToast("开始下载讲义");
		// false turns off resuming, so each attempt writes the .tmp file from the start.
		new FinalHttp().download(url, tmp.getPath(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				downloading = false;
				if (file.renameTo(target)) {
					UIUtil.showToast("讲义下载完成");
				} else {
					UIUtil.showToast("讲义保存失败");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				downloading = false;
				tmp.delete();
				UIUtil.showToast("讲义下载失败，请稍后重试");
			}
		});
	}
}
