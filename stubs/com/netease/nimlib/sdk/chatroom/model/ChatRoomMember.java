// Stand-in for NetEase NIM's ChatRoomMember: a small working replacement written for this app.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMember {
    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
