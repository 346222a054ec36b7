/*
 * Integer codes for a download item's state, stored in the downloadState column, plus a
 * service-type key name and a general error code.
 */
package com.cydeza.download;

public interface DownloadConst {
    //下载状态
    public static int DOWNLOAD_STATE_DOWNLOADING = 2;//下载中
    public static int DOWNLOAD_STATE_STOP = 3;//下载暂停
    public static int DOWNLOAD_STATE_WATTING = 4;//等待中
    public static int DOWNLOAD_STATE_FAIL = 5;//下载失败
    public static int DOWNLOAD_STATE_SUCCESS = 6;//下载成功
    public static int DOWNLOAD_STATE_NO_SPACE = 7;//下载失败:内存不足

    public static String SERVICE_TYPE_NAME = "servicetype"; //项目类型

    public static int ERROR_CODE = -1; //发生错误
}
