/*
 * Holds state for the whole process: a static application context for code that has none, xUtils
 * set up at start-up, the shared download queue of the activity.video.download flow, and the
 * single item waiting to be paused, resumed or deleted.
 */
package com.cydeza.application;

import android.app.Application;
import android.content.Context;

import com.cydeza.activity.video.download.DownloadMovieItem;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static Context context;

	/** 旧版下载队列（activity.video.download）：DownloadService 写，下载列表页读 */
	private List<DownloadMovieItem> downloadItems = new ArrayList<DownloadMovieItem>();
	/** 旧版下载：要暂停、继续或删除的那一项，先放这里再通知 DownloadService */
	private DownloadMovieItem stopOrStartDownloadMovieItem;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this line has run.
		context = getApplicationContext();
		x.Ext.init(this);
	}

	/** The application context, for helpers that take no Context. */
	public static Context getContext() {
		return context;
	}

	public List<DownloadMovieItem> getDownloadItems() {
		return downloadItems;
	}

	/**
	 * Replaces the reference, so lists handed out earlier by getDownloadItems no longer track the
	 * queue.
	 */
	public void setDownloadItems(List<DownloadMovieItem> downloadItems) {
		this.downloadItems = downloadItems;
	}

	public DownloadMovieItem getStopOrStartDownloadMovieItem() {
		return stopOrStartDownloadMovieItem;
	}

	public void setStopOrStartDownloadMovieItem(DownloadMovieItem item) {
		this.stopOrStartDownloadMovieItem = item;
	}
}
