/*
 * Holds one received message in a final field so that it can be delivered to subscribers.
 */
package com.example.talk99sdk.bean;

/**
 * EventBus 事件：收到的一条消息
 */
public class EventMsgBean {
    private final MsgAndVisitorBean msg;

    public EventMsgBean(MsgAndVisitorBean msg) {
        this.msg = msg;
    }

    public MsgAndVisitorBean getMsg() {
        return msg;
    }
}
