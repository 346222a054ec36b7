/*
 * Singleton that builds JSON messages for the app-user endpoint and posts them through the
 * inherited JSON-string POST. initDate derives a device-based uniqueId, stores it with the viewer
 * and app identifiers in SystemProperty, sends a "create" message, and counts its calls under
 * USER_VIEWTIMES. updateInfo and updatePushToken read uniqueId, viewerId and app id back from
 * SystemProperty, so they depend on initDate having stored them first. They address the host
 * stored under USER_SERVER rather than URL_BASE.
 */
package com.example.talk99sdk.internet;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.example.talk99sdk.bean.Talk99EMClientBean;
import com.example.talk99sdk.config.Constants;
import com.example.talk99sdk.config.SystemProperty;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao extends BaseNetworkDao {
    private static UserDao Instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UserDao getInstance() {
        if (Instance == null) {
            Instance = new UserDao();
        }
        return Instance;
    }


    public void initDate(Context mContext, Talk99EMClientBean clientBean, NetworkRequestListener requestListener) {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The "" + prefix turns a null result into the text "null", so hashCode below always has a
        // string to work on.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The most significant half is the Android id hash. The least significant half is the
        // device id hash shifted into the upper 32 bits, ORed with the SIM serial hash. The same
        // three values therefore always give the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32 | tmSerial.hashCode()));
        // Removing the four dashes leaves 32 hex digits.
        String uniqueId = deviceUuid.toString().replace("-", "");
        JSONObject jsonObject = new JSONObject();
        //生成全网唯一ID
        String viewerId = UUID.randomUUID().toString().replace("-", "");
        SystemProperty.setProperty(Constants.USER_UNIQUEID, uniqueId);
        SystemProperty.setProperty(Constants.USER_APPVIEWERID, clientBean.getAppViewerId());
        SystemProperty.setProperty(Constants.USER_VIEWERID, viewerId);
        SystemProperty.setProperty(Constants.USER_APPID, clientBean.getAppId());
        SystemProperty.setProperty(Constants.USER_COMPID, clientBean.getCompId());
        // Call counter, read as 1 when nothing has been stored yet; it is sent as "times" and
        // decides which viewer id goes out.
        int property = SystemProperty.getProperty(Constants.USER_VIEWTIMES, 1);
        try {
            jsonObject.put("id", INIT_SELF_GROWTH_ID);
            jsonObject.put("type", "appUser");
            jsonObject.put("action", "create");
            JSONObject param = new JSONObject();
            param.put("compId", clientBean.getCompId());
            param.put("version", 1);
            param.put("platform", 1);
            param.put("os", "android");
            param.put("osVersion", android.os.Build.VERSION.RELEASE);
            param.put("device", android.os.Build.BRAND);
            param.put("deviceId", "");
            param.put("brand", android.os.Build.BRAND);
            param.put("uniqueId", uniqueId);
            // The first call sends the device-derived uniqueId as viewerId; later calls send the
            // new random id. The stored USER_VIEWERID is the id that was sent.
            if (property == 1) {
                param.put("viewerId", uniqueId);
                SystemProperty.setProperty(Constants.USER_VIEWERID, uniqueId);
            } else {
                param.put("viewerId", viewerId);
            }
            param.put("times", property);
            param.put("appVersion", getPackageInfo(mContext).versionCode);
            param.put("appViewerId", clientBean.getAppViewerId());

            JSONObject customize = new JSONObject();
            param.put("customize", customize);

            jsonObject.put("param", param);
            // Resolves to URL_BASE followed by /app-user/<compId>/<appId>; the call only enqueues
            // the request.
            resultObjectPost(Constants.URL_BASE + String.format(Constants.URL_INIT, clientBean.getCompId(), clientBean.getAppId()), jsonObject.toString(), requestListener);
            // The counter rises right after enqueueing, before any reply arrives. The first call
            // therefore stores 2, and every later call sends the random viewer id.
            property++;
            SystemProperty.setProperty(Constants.USER_VIEWTIMES, property);
        } catch (JSONException e) {
            // A JSON error skips both the request and the counter update.
            e.printStackTrace();
        }
    }


    public void updateInfo(int compId, String appViewerId, HashMap<String, String> customerInfo, NetworkRequestListener requestListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", INIT_SELF_GROWTH_ID);
            jsonObject.put("type", "appUser");
            jsonObject.put("action", "update");
            JSONObject param = new JSONObject();
            param.put("compId", compId);
            // The stored viewerId is the device uniqueId after the first initDate and the random
            // id after any later one.
            param.put("uniqueId", SystemProperty.getProperty(Constants.USER_UNIQUEID, ""));
            param.put("viewerId", SystemProperty.getProperty(Constants.USER_VIEWERID, ""));
            param.put("appViewerId", appViewerId);

            JSONObject customize = new JSONObject(customerInfo);
            param.put("customize", customize);
            jsonObject.put("param", param);

            // The host comes from USER_SERVER and the app id from USER_APPID; only compId is taken
            // from the arguments.
            resultObjectPost("https://" + SystemProperty.getProperty(Constants.USER_SERVER, "") + String.format(Constants.URL_INIT, compId, SystemProperty.getProperty(Constants.USER_APPID, "")), jsonObject.toString(), requestListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updatePushToken(int compId, String appViewerId, String pushToken, NetworkRequestListener requestListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", INIT_SELF_GROWTH_ID);
            jsonObject.put("type", "appUser");
            // Same envelope, ids and address as updateInfo, but it carries the token in place of
            // the customize object.
            jsonObject.put("action", "pushToken");
            JSONObject param = new JSONObject();
            param.put("compId", compId);
            param.put("uniqueId", SystemProperty.getProperty(Constants.USER_UNIQUEID, ""));
            param.put("viewerId", SystemProperty.getProperty(Constants.USER_VIEWERID, ""));
            param.put("appViewerId", appViewerId);
            param.put("pushToken", pushToken);

            jsonObject.put("param", param);
            resultObjectPost("https://" + SystemProperty.getProperty(Constants.USER_SERVER, "") + String.format(Constants.URL_INIT, compId, SystemProperty.getProperty(Constants.USER_APPID, "")),
                    jsonObject.toString(), requestListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //--------------------获取版本信息----------------
    private android.content.pm.PackageInfo getPackageInfo(Context context) {
        android.content.pm.PackageInfo pi = null;
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            // Any failure is printed, and null is returned.
            pi = pm.getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
