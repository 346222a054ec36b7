/*
 * Holds a second pair of share base addresses, which are used the same way as ApiUtil's.
 */
package com.cydeza.util;

/** 旧版播放器用的分享地址（同 ApiUtil） */
public class HttpUrl {

	public static final String SHARE_VIDEO_PLAY = "http://api.example/api/2.0/app?url=share&action=play";
	public static final String SHARE_SERVER_PATH = "http://api.example/share/";
}
