/*
 * Value object for the other party of a new conversation; it is filled once through the
 * constructor and has no setters.
 */
package com.example.talk99sdk.bean;

/**
 * 创建对话的回复：对方（坐席或机器人）的信息
 */
public class Talk99EMCreateBean {
    private String userId;
    private String userName;
    private String photo;
    private int fromType;

    /**
     * The arguments come in the order userId, userName, photo, fromType; the first three are all
     * strings, so swapping them still compiles.
     */
    public Talk99EMCreateBean(String userId, String userName, String photo, int fromType) {
        this.userId = userId;
        this.userName = userName;
        this.photo = photo;
        this.fromType = fromType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getFromType() {
        return fromType;
    }
}
