/*
 * Gson fills the private fields by reflection, so the class needs no setters or constructor.
 */
package com.example.talk99sdk.bean;

/**
 * 上传回复 {"id":..., "error":...}（Gson 解析）
 */
public class UploadResultBean {
    private String id;
    private String error;

    public String getId() {
        return id;
    }

    public String getError() {
        return error;
    }
}
