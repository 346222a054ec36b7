// Stand-in for NetEase NIM's ChatRoomMessageBuilder: a small working replacement written for this app.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, text, NIMClient.getService(ChatRoomService.class).nickIn(roomId));
    }
}
