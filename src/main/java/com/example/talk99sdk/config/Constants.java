/*
 * Shared constants: integer codes for chat message kinds, key names under which SystemProperty
 * stores user and session values, and the service base URL with path templates. The templates hold
 * %s slots filled by String.format. UserDao joins either URL_BASE or a stored server host with
 * URL_INIT to reach the user endpoint.
 */
package com.example.talk99sdk.config;

public class Constants {


    public static final int TEXT_TYPE = 0;           //文字
    public static final int PHOTO_TYPE = 1;             //图片
    public static final int AUDIO_TYPE = 2;             //语音
    public static final int VIDEO_TYPE = 3;             //视频
    public static final int OTHER_TYPE = 4;             //其他 附件和系统消息

    public static final int SHOP_TYPE = 9;             //商品消息

    //---------上传下载列表展示-----------
    public static final int EXTRA_IMAGE_RADIUS = 5;

    //---------键值对------------
    public static final String USER_DOWNLOAD = "user_download";
    /**
     * UserDao.initDate writes the ids under these keys, and the update calls read them back.
     */
    public static final String USER_APPVIEWERID = "user_appViewerId";
    public static final String USER_UPLOAD = "user_upload";
    public static final String USER_COMPID = "user_compid";
    public static final String USER_SERVER = "user_server";
    public static final String USER_VIEWTIMES = "user_viewTimes";
    public static final String USER_VIEWERID = "user_viewerId";
    public static final String USER_APPID = "user_appId";
    public static final String USER_SECRET = "user_secret";
    public static final String USER_CUSTOMER = "user_customer";
    public static final String USER_UNIQUEID = "user_uniqueId";

    //---------请求网络------------
    public static final String URL_BASE = "https://chat.service.example/mobile-sdk";
    /**
     * The slots are the company number, then the app id; for example, compId 12 and appId "abc"
     * give "/app-user/12/abc".
     */
    public static final String URL_INIT = "/app-user/%s/%s";
    /**
     * Three slots: the first two fill the path, and the third is the appUser query value.
     */
    public static final String URL_CREATE = "/connect/%s/%s?appUser=%s";
}
