/*
 * Base WebSocket listener that holds the static request-id counter and builds the connect URL. The
 * URL carries the stored unique id and the current time as JSON, encrypted with user_secret and
 * URL-encoded into the appUser query parameter.
 */
package com.example.talk99sdk.socket;

import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.util.encryption.EncryptHelper;

import java.net.URLEncoder;

import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * 父类进行链接所需的参数
 *
 */
public abstract class BaseEcho extends WebSocketListener {

    /**
     * 内部使用的 ID
     */
    protected static long SOCKET_SELF_GROWTH_ID = 100;

    /**
     * 合并消息链接
     *
     * @return
     */
    protected String initMsgUrl() {
        // Stays empty if any step below throws.
        String url = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("uniqueId", SystemProperty.getProperty("user_uniqueId", ""));
            // The millisecond timestamp makes the encrypted payload differ on every call.
            jo.put("time",
                    System.currentTimeMillis());
            String temp = jo.toString();
            // URL-encoding keeps characters of the encrypted text that are not valid in a query
            // string from breaking the URL.
            String url_body = URLEncoder.encode(EncryptHelper.encode(temp,
                    SystemProperty.getProperty("user_secret", "")), "UTF-8");
            String key = SystemProperty.getProperty("user_server", "");
            url = "wss://"
                    + key
                    + String.format("/connect/%s/%s?appUser=%s",
                    SystemProperty.getProperty("user_compid", 0),
                    SystemProperty.getProperty("user_appId", ""),
                    url_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
