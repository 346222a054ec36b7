/*
 * Serializable holder for a file name and a download URL, both set in the constructor.
 */
package com.example.talk99sdk.bean;

import java.io.Serializable;

/**
 * 附件：文件名和下载地址
 */
public class MsgOtherBean implements Serializable {
    /**
     * Being Serializable, the bean can go into an Intent extra or through ACache's object put.
     */
    private String name;
    private String url;

    public MsgOtherBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
