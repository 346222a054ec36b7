/*
 * Holds the base addresses that share links and shared-file URLs are built from by appending a
 * share id.
 */
package com.cydeza.util;

public class ApiUtil {

	/** 分享视频的播放页，后面接 "&shareId=" */
	public static final String SHARE_VIDEO_PLAY = "http://api.video.example/api/3.8/app?url=share&action=play";
	/** 分享生成的文件目录，后面接 shareId + ".gif"/".mp4" */
	public static final String SHARE_SERVER_PATH = "http://api.video.example/share/";
}
