/*
 * Plain holder for the settings a host app supplies when starting a chat client: company and probe
 * numbers, app id and version, device and viewer ids, secret, and a map of extra customer fields.
 * UserDao.initDate reads the company number, app id and app viewer id from it. It uses them to
 * build its create request and stores them under SystemProperty keys.
 */
package com.example.talk99sdk.bean;

import java.util.HashMap;

public class Talk99EMClientBean {
    private int compId;               //公司编号
    private String appId;               //应用编号
    private int version;
    private String deviceId;
    private int probeId;               //商家编号
    private String appVersion;       //公司自定义的版本号
    private String appViewerId;       //全网唯一ID
    private String appSecret;        //密钥
    /**
     * Starts as an empty map, so a bean made by the no-argument constructor never returns null
     * here. The full constructor and setCustomerInfo replace it with whatever reference they are
     * given, null included.
     */
    private HashMap<String, String> customerInfo = new HashMap<>();
    //扩展信息

    public Talk99EMClientBean() {
    }

    public Talk99EMClientBean(int compId, String appId, int version, String deviceId, int probeId, String appVersion, String appViewerId, String appSecret, HashMap<String, String> customerInfo) {
        this.compId = compId;
        this.appId = appId;
        this.version = version;
        this.deviceId = deviceId;
        this.probeId = probeId;
        this.appVersion = appVersion;
        this.appViewerId = appViewerId;
        this.appSecret = appSecret;
        this.customerInfo = customerInfo;
    }

    public int getCompId() {
        return compId;
    }

    public void setCompId(int compId) {
        this.compId = compId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProbeId() {
        return probeId;
    }

    public void setProbeId(int probeId) {
        this.probeId = probeId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppViewerId() {
        return appViewerId;
    }

    public void setAppViewerId(String appViewerId) {
        this.appViewerId = appViewerId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Returns the stored map itself, so entries a caller adds or removes change this bean's
     * extension data directly.
     */
    public HashMap<String, String> getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(HashMap<String, String> customerInfo) {
        this.customerInfo = customerInfo;
    }
}
