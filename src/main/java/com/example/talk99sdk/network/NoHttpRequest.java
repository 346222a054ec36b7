/*
 * Wraps the NoHttp library in a lazily created singleton that owns one RequestQueue. Callers
 * describe a call in a RequestParams. requestString turns it into a GET with a built query string
 * or a POST with form fields, copies headers and settings onto the request, and queues it.
 * requestUploadFile posts a single file field. Results go to the RequestParams response object
 * when one is set. Both entry points are synchronized because they share the request and
 * requestUrl fields. requestString tags each request with its URL so that cancelRequest can cancel
 * it by that sign.
 */
package com.example.talk99sdk.network;

import com.example.talk99sdk.item.MomentImage;
import com.example.talk99sdk.item.ParameterValuePair;
import com.example.talk99sdk.util.StringUtil;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.net.HttpCookie;
import java.util.List;

public class NoHttpRequest {
    private static NoHttpRequest noHttpRequest = null;
    private RequestQueue requestQueue;
    /**
     * Holds the last built request and is overwritten by every call, so it is only meaningful
     * inside the synchronized method that built it.
     */
    private Request request;
    private String requestUrl;

    /**
     * The what code handed to the queue; the queue echoes it to the callbacks, and onFailed
     * forwards it to the caller.
     */
    private static final int REQUEST_TYPE_STRING = 1;
    private static final int REQUEST_TYPE_JSON_OBJECT = 2;
    private static final int REQUEST_TYPE_JSON_ARRAY = 3;
    private static final int REQUEST_TYPE_IMAGE = 4;
    private static final int UPLOAD_MULTIPLY_FILE = 5;
    private static final int UPLOAD_SINGLE_FILE = 6;

    private NoHttpRequest() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Created on the first call; later calls share the same instance and queue.
     */
    public static NoHttpRequest getInstance() {
        if (noHttpRequest == null) {
            noHttpRequest = new NoHttpRequest();
        }
        return noHttpRequest;
    }

    /**
     * request string 请求字符串
     *
     * @param requestParams
     */
    public synchronized void requestString(final RequestParams requestParams) {
        // Builds, configures and queues one string request. With a GET method the parameters go
        // into the URL; with POST they become form fields.
        List<ParameterValuePair> parameterValuePairList = requestParams.getParameters();
        requestUrl = requestParams.getRequestUrl();
        switch (requestParams.getRequestMethod()) {
            // Parameters become key=value pairs joined by &, with values appended as given, so url
            // with a=1 and b=2 becomes url?a=1&b=2. Without parameters the URL is used unchanged.
            case GET:
                if (parameterValuePairList != null && parameterValuePairList.size() > 0) {
                    StringUtil.echoLogs("GET HERE");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(requestUrl).append("?");
                    for (int i = 0; i < parameterValuePairList.size(); i++) {
                        if (i == parameterValuePairList.size() - 1) {
                            stringBuilder.
                                    append(parameterValuePairList.get(i).getKey()).
                                    append("=").
                                    append(parameterValuePairList.get(i).getValue());
                        } else {
                            stringBuilder.
                                    append(parameterValuePairList.get(i).getKey()).
                                    append("=").
                                    append(parameterValuePairList.get(i).getValue()).
                                    append("&");
                        }
                    }
                    requestUrl = stringBuilder.toString();
                }
                StringUtil.echoLogs("GET HERE：URL=" + requestUrl);
                request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
                // The final URL, query string included, is the cancel sign, so cancelRequest needs
                // that exact string.
                request.setCancelSign(requestUrl);
                break;
            case POST:
                request = NoHttp.createStringRequest(requestUrl, RequestMethod.POST);
                if (parameterValuePairList != null && parameterValuePairList.size() > 0) {
                    for (int i = 0; i < parameterValuePairList.size(); i++) {
                        // An "ids" parameter must hold a List of MomentImage. Its server paths are
                        // joined by commas into one field, so paths x and y give ids=x,y. Every
                        // other value is sent as String.valueOf of the value.
                        if (parameterValuePairList.get(i).getKey().equals("ids")) {
                            List<MomentImage> momentImageBeanList = (List<MomentImage>) parameterValuePairList.get(i).getValue();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int j = 0; j < momentImageBeanList.size(); j++) {
                                if (j == momentImageBeanList.size() - 1) {
                                    stringBuilder.append(momentImageBeanList.get(j).getServerPath());
                                } else {
                                    stringBuilder.append(momentImageBeanList.get(j).getServerPath()).append(",");
                                }
                            }
                            request.add(parameterValuePairList.get(i).getKey(), stringBuilder.toString());
                            for (MomentImage momentImageBean : momentImageBeanList) {
                                StringUtil.echoLogs("POST::id is: " + momentImageBean.getServerPath());
                            }
                        } else {
                            StringUtil.echoLogs("POST::key=>value is: {" + parameterValuePairList.get(i).getKey() + "=>" + parameterValuePairList.get(i).getValue() + "}");
                            request.add(parameterValuePairList.get(i).getKey(), String.valueOf(parameterValuePairList.get(i).getValue()));
                        }
                    }
                }
                StringUtil.echoLogs("POST HERE:url=" + requestUrl);
                // POST requests are signed with the bare URL, since their parameters travel in the
                // body.
                request.setCancelSign(requestUrl);
                break;
        }


        // 添加请求头
        if (requestParams.getHeaders() != null) {
            // A null header list is skipped; otherwise headers are added in list order.
            for (HttpCookie cookie : requestParams.getHeaders()) {
                request.addHeader(cookie);
            }
        }

        // 设置301、302重定向的处理handler
        request.setRedirectHandler(requestParams.getRedirectHandler());
        // These settings are copied unconditionally, whatever values RequestParams returns.
        request.setAccept(requestParams.getAccept());
        // 设置post时传递的json请求体
        request.setDefineRequestBodyForJson(requestParams.getRequestBodyForJson());
        request.setContentType(requestParams.getContentType());
        // 设置缓存模式
        request.setCacheMode(requestParams.getCacheMode());
        // 设置连接超时时间
        request.setConnectTimeout(requestParams.getConnectTimeout());
        // 设置请求参数的编码
        request.setParamsEncoding(requestParams.getRequestEncoding());

        // 添加到请求队列，what用来区分不同的请求
        requestQueue.add(REQUEST_TYPE_STRING, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {
                StringUtil.echoLogs("request string has started.");
            }

            @Override
            public void onSucceed(int what, Response response) {
                // Success and failure go only to the RequestParams response, when one is set;
                // start and finish are only logged.
                if (requestParams.getResponse() != null) {
                    requestParams.getResponse().onSucceed(response);
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                if (requestParams.getResponse() != null) {
                    requestParams.getResponse().onFailed(what, response);
                }
            }

            @Override
            public void onFinish(int what) {
                StringUtil.echoLogs("request string has finished.");
            }
        });
    }

    /**
     * upload file
     *
     * @param requestParams
     */
    public synchronized void requestUploadFile(final RequestParams requestParams) {
        // Any method other than GET becomes POST. The path comes from the params map entry
        // "filePath", which must be a String, and the file is sent as the binary field "file".
        // Unlike requestString, no cancel sign is set here.
        request = NoHttp.createStringRequest(requestParams.getRequestUrl(), requestParams.getRequestMethod() == RequestParams.RequestMethod.GET ? RequestMethod.GET : RequestMethod.POST);
        String filePath = (String) requestParams.getParams().get("filePath");
        File file = new File(filePath);
        BasicBinary binary = new FileBinary(file);
        request.add("file", binary);
        // Queued under the what code UPLOAD_SINGLE_FILE; the callbacks forward results the same
        // way requestString does.
        requestQueue.add(UPLOAD_SINGLE_FILE, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {
                StringUtil.echoLogs("upload image start");
            }

            @Override
            public void onSucceed(int what, Response response) {
                if (requestParams.getResponse() != null) {
                    requestParams.getResponse().onSucceed(response);
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                if (requestParams.getResponse() != null) {
                    requestParams.getResponse().onFailed(what, response);
                }
            }

            @Override
            public void onFinish(int what) {
                StringUtil.echoLogs("upload image finish");
            }
        });
    }

    public synchronized void cancelRequest(String requestUrl) {
        // Cancels the requests whose sign equals this string. For a GET that is the full URL
        // including its query string.
        requestQueue.cancelBySign(requestUrl);
    }

    public synchronized void cancelAll() {
        // Cancels every request in the shared queue, uploads included.
        requestQueue.cancelAll();
    }

}
