/*
 * Maps one chat message to a row of the talk99_message table through xUtils annotations, with a
 * getter and setter for each column.
 */
package com.example.talk99sdk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条聊天消息（存入 SQLite）。userId 是本机用户的 appViewerId，from 是对方；msgType 为 true 表示本机发出。
 */
@Table(name = "talk99_message")
public class MsgAndVisitorBean {
    /**
     * Marked isId, so xUtils treats _id as the table's primary key.
     */
    @Column(name = "_id", isId = true)
    private int id;
    @Column(name = "userId")
    private String userId;
    /**
     * The field from is stored in the column fromId, so queries must use the column name rather
     * than the field name.
     */
    @Column(name = "fromId")
    private String from;
    @Column(name = "fromType")
    private int fromType;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "category")
    private int category;
    @Column(name = "message")
    private String message;
    @Column(name = "msgType")
    private boolean msgType;
    @Column(name = "time")
    private long time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
