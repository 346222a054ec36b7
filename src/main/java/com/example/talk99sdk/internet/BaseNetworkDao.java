/*
 * Base for request classes that send HTTP calls through one shared OkHttp client. initClient must
 * run before any request. Each resultObject method builds a request and enqueues it with
 * client.newCall, so it returns at once, and the outcome reaches the NetworkRequestListener
 * through an OkHttpCallBack. The JSON-string POST passes its body through EncryptHelper.encode
 * with the secret stored under USER_SECRET. The map POST sends a URL-encoded form, and the GET
 * appends an encoded query string.
 */
package com.example.talk99sdk.internet;

import com.example.talk99sdk.config.Constants;
import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.util.encryption.EncryptHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseNetworkDao {

    /**
     * Shared by every instance and subclass; it stays null until initClient runs, and the request
     * methods use it without a check.
     */
    private static OkHttpClient client;

    //自定义id
    protected static long INIT_SELF_GROWTH_ID = 100;

    /**
     * Builds the client only when none exists, so repeated calls keep the first one with its
     * 10-second connect and read timeouts.
     */
    public static void initClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * OKHttp Post1
     */
    protected void resultObjectPost(String url, String postDate, NetworkRequestListener requestListener) {
        // The body is labelled application/json but holds whatever EncryptHelper.encode returns
        // for the JSON text and the stored secret.
        Request.Builder post = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), EncryptHelper.encode(postDate, SystemProperty.getProperty(Constants.USER_SECRET, ""))));
        Request request = post.build();
        Call call = client.newCall(request);
        call.enqueue(new OkHttpCallBack(requestListener));
    }

    /**
     * OKHttp Post2
     */
    protected void resultObjectPost(String url, Map<String, Object> postDate, NetworkRequestListener requestListener) {
        Request request = addHeader(new Request.Builder()
                .url(url)
                .post(processDate(postDate)));
        Call call = client.newCall(request);
        call.enqueue(new OkHttpCallBack(requestListener));
    }


    /**
     * OKHttp Get
     */
    protected void resultObjectGet(String url, Map<String, Object> map, NetworkRequestListener requestListener) {
        String s = url + "?" + getParamString(map);
        Request.Builder get = new Request.Builder()
                .url(s);
        Request request = get.build();
        Call call = client.newCall(request);
        call.enqueue(new OkHttpCallBack(requestListener));
    }


    /**
     * 添加文本参数到Post请求内置对象FormBody中
     */
    private FormBody processDate(Map<String, Object> postDate) {
        FormBody.Builder mFormBody = new FormBody.Builder();
        Set<String> strings = postDate.keySet();
        for (String key : strings) {
            try {
                // Key and value are each URL-encoded as UTF-8 and added with addEncoded, so
                // FormBody does not encode them a second time. A pair whose encoding throws is
                // left out.
                String encode = URLEncoder.encode(postDate.get(key).toString(), "utf-8");
                mFormBody.addEncoded(URLEncoder.encode(key, "utf-8"), encode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return mFormBody.build();
    }

    /**
     * 将Map数据转化为String
     * 中文转utf-8
     */
    private String getParamString(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        int len = paramMap.size();
        int i = 0;
        // Pairs appear in the map's iteration order, with "&" after every pair except the one at
        // index len - 1; for example, {a=1, b="x y"} gives "a=1&b=x+y".
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            String value = getTranscoding(String.valueOf(entry.getValue()), "UTF-8");
            if (value != null) {
                sb.append(entry.getKey()).append("=").append(value);
                if (i != len - 1) {
                    sb.append("&");
                }
                i++;
            }
        }
        return sb.toString();
    }


    /**
     * 中文转码之 UTF-8
     */
    private String getTranscoding(String content, String eno) {
        String s = content;
        try {
            // If the charset is rejected, the unencoded text is returned instead.
            s = URLEncoder.encode(content, eno);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 给Request添加请求头
     */
    private Request addHeader(Request.Builder post) {
        return post.build();
    }
}
