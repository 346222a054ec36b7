/*
 * Wraps an afinal download that resumes from a partial file, so it can be stopped through the
 * xUtils Cancelable interface.
 */
package com.cydeza.util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 一个课件下载任务（afinal FinalHttp，断点续传）。也是一个 Callback.Cancelable，
 * 所以和 xUtils 的下载任务一样可以放进 DownloadMovieItem。
 */
public class DownloadFile implements Callback.Cancelable {

	private HttpHandler<File> handler;

	public DownloadFile startDownloadFileByUrl(String url, String path, AjaxCallBack<File> callBack) {
		// The true argument tells FinalHttp to resume into whatever part of the file already
		// exists at path.
		handler = new FinalHttp().download(url, path, true, callBack);
		return this;
	}

	public void stopDownload() {
		// Calling this before startDownloadFileByUrl does nothing, because handler is still null.
		if (handler != null) {
			handler.stop();
		}
	}

	@Override
	public void cancel() {
		stopDownload();
	}
}
