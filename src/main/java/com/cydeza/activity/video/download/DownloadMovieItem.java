package com.cydeza.activity.video.download;

/**
 * 旧版下载记录：与当前版 com.cydeza.download.DownloadMovieItem 是同一张表 downloadtask、同样的列
 * （afinal FinalDb 和原生 SQL 读写 cydeza2.db）。
 */
@net.tsz.afinal.annotation.sqlite.Table(name = "downloadtask")
public class DownloadMovieItem extends com.cydeza.download.DownloadMovieItem {
	private static final long serialVersionUID = 1L;
}
