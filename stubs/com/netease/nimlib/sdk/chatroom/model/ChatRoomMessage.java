// Stand-in for NetEase NIM's ChatRoomMessage: a small working replacement written for this app.
package com.netease.nimlib.sdk.chatroom.model;

/**
 * Keeps only the room id, text and sender nick; in NIM's SDK ChatRoomMessage is an interface.
 */
public class ChatRoomMessage {
    private final String sessionId;
    private final String content;
    private final ChatRoomMessageExtension extension;

    public ChatRoomMessage(String roomId, String content, String senderNick) {
        this.sessionId = roomId;
        this.content = content;
        this.extension = new ChatRoomMessageExtension(senderNick);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }
}
