/*
 * Exposes static SDK entry points: init prepares libraries, stores the app secret and requests
 * configuration from the server, while updateUserInfo and updatePushToken send user data. Each
 * call reports back through an InitCallBack with a message string, driven by the
 * NetworkRequestListener that UserDao calls with the reply text or an OkHttp failure. init stores
 * the secret under user_secret and sets up the HTTP client. From the reply it saves the server,
 * upload and download addresses into SystemProperty, and it starts the message service once a
 * server address arrives.
 */
package com.example.talk99sdk.base;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.example.talk99sdk.bean.Talk99EMClientBean;
import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.internet.BaseNetworkDao;
import com.example.talk99sdk.internet.NetworkRequestListener;
import com.example.talk99sdk.internet.UserDao;
import com.example.talk99sdk.listener.InitCallBack;
import com.example.talk99sdk.manager.DbUtilsManager;
import com.example.talk99sdk.service.Talk99GetMessageService;
import com.example.talk99sdk.util.ToastUtil;
import com.example.talk99sdk.util.encryption.EncryptHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class Talk99EMClient {
    /**
     * SDK初始化
     *
     * @param context
     * @param clientBean
     */
    public static void init(final Application context, Talk99EMClientBean clientBean, final InitCallBack initCallBack) {
        //初始化xutils
        x.Ext.init(context);
        //初始化SharedPreferences
        PreferenceManager.getDefaultSharedPreferences(context);
        //设置appSecert
        SystemProperty.setProperty("user_secret", clientBean.getAppSecret());
        //设置okhttp
        BaseNetworkDao.initClient();
        DbUtilsManager.getInstance();
        //初始化
        UserDao.getInstance().initDate(context, clientBean, new NetworkRequestListener() {
            @Override
            public void onSuccess(String date) {
                try {
                    JSONObject jsonObject = new JSONObject(date);
                    // A missing "data" key or a "{}" data with no "error" reaches neither
                    // onSuccess nor onFailed.
                    if (!jsonObject.isNull("data")) {
                        String data = jsonObject.getString("data");
                        if (!data.equals("{}")) {
                            ToastUtil.showSystem("初始化啊啊啊啊" + date);
                            // data is decoded with the secret stored above, and the result must
                            // itself parse as a JSON object, or the catch below reports failure.
                            String dataInfo = EncryptHelper.decode(data, SystemProperty.getProperty("user_secret", ""));
                            JSONObject dataJson=new JSONObject(dataInfo);
                            // Each of server, upload and download is saved only when present. The
                            // message service starts only when a server address is present, and
                            // user_server is written before it starts.
                            if(!dataJson.isNull("server")){
                                String server = dataJson.getString("server");
                                SystemProperty.setProperty("user_server", server);
                                //连接服务器
                                Intent intent = new Intent(context, Talk99GetMessageService.class);
                                context.startService(intent);
                            }
                            if(!dataJson.isNull("upload")){
                                String upload = dataJson.getString("upload");
                                SystemProperty.setProperty("user_upload", upload);
                            }
                            if(!dataJson.isNull("download")){
                                String download = dataJson.getString("download");
                                SystemProperty.setProperty("user_download", download);
                            }
                            // Success is reported once data is non-empty and decodes, even when
                            // none of the three keys are present.
                            initCallBack.onSuccess("初始化成功");
                        } else {
                            //数据为空，获取error
                            if (!jsonObject.isNull("error")) {
                                // Example: a reply with data {} and error 5 gives the failure text
                                // ending in 错误码：5.
                                int error_num = jsonObject.getInt("error");
                                initCallBack.onFailed("初始化失败   错误码：" + error_num);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or decoded configuration lands here and is reported as a
                    // failure that includes the exception text.
                    initCallBack.onFailed("初始化失败  JSONException" + e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures arrive here without any reply to parse.
                initCallBack.onFailed("初始化失败  IOException" + e);
            }
        });
    }

    /**
     * 更新用户自定义信息
     *
     * @param compId
     * @param appViewerId
     * @param userCustomInfo
     * @param iniCallback
     */
    public static void updateUserInfo(final int compId, final String appViewerId, final HashMap<String, String> userCustomInfo, final InitCallBack iniCallback) {
        // Sends the custom key-value map for this company id and viewer id.
        UserDao userDao = UserDao.getInstance();
        userDao.updateInfo(compId, appViewerId, userCustomInfo, new NetworkRequestListener() {
            @Override
            public void onSuccess(String date) {
                try {
                    JSONObject jsonObject = new JSONObject(date);
                    // A non-null error field means failure, and its code is appended to the
                    // message. Any other valid JSON counts as success, including an empty object.
                    if (!jsonObject.isNull("error")) {
                        int error_num = jsonObject.getInt("error");
                        iniCallback.onFailed("更新自定义信息失败   错误码：" + error_num);
                    } else {
                        iniCallback.onSuccess("更新自定义信息成功");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace, so neither
                    // callback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures give a fixed message without the exception text.
                iniCallback.onFailed("更新自定义信息失败");
            }
        });
    }
    /**
     * 更新用户pushToken
     *
     * @param compId
     * @param appViewerId
     * @param userPushToken
     * @param iniCallback
     */
    public static void updatePushToken(int compId, String appViewerId, String userPushToken, final InitCallBack iniCallback) {
        // Same flow as updateUserInfo, with the push token as the payload.
        UserDao userDao = UserDao.getInstance();
        userDao.updatePushToken(compId, appViewerId, userPushToken, new NetworkRequestListener() {
            @Override
            public void onSuccess(String date) {
                try {
                    JSONObject jsonObject = new JSONObject(date);
                    // Same error rule as updateUserInfo.
                    if (!jsonObject.isNull("error")) {
                        int error_num = jsonObject.getInt("error");
                        iniCallback.onFailed("更新pushToken失败   错误码：" + error_num);
                    } else {
                        iniCallback.onSuccess("更新pushToken成功");
                    }
                } catch (JSONException e) {
                    // As in updateUserInfo, a reply that cannot be parsed is only printed and
                    // triggers no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                iniCallback.onFailed("更新pushToken失败");
            }
        });
    }
}
