// Stand-in for NetEase NIM's ChatRoomKickOutEvent: a small working replacement written for this app.
// Nobody kicks a member out in this process, so no event is ever made.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private String reason;

    private ChatRoomKickOutEvent() {
    }

    public String getReason() {
        return reason;
    }
}
