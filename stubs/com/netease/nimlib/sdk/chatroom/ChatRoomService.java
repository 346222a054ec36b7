// Stand-in for NetEase NIM's ChatRoomService: a small working replacement written for this app.
// The rooms live in this process: this client is the only member of the rooms it has entered.
// Requests about a room it is not in fail with 1000.
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomService {
    private static final int NOT_IN_ROOM = 1000;
    /** room id -> this client's nick in it */
    private final Map<String, String> rooms = new HashMap<>();

    ChatRoomService() {
    }

    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return new AbortableFuture<>(null, 404);
        }
        rooms.put(roomId, data.getNick());
        NIMClient.getService(ChatRoomServiceObserver.class).statusChanged(roomId, StatusCode.LOGINED);
        return new AbortableFuture<>(new EnterChatRoomResultData(new ChatRoomInfo(roomId, 1), new ChatRoomMember()), 200);
    }

    public synchronized void exitChatRoom(String roomId) {
        rooms.remove(roomId);
    }

    /** The status observers only ever hear LOGINED, so no enter has failed afterwards. */
    public int getEnterErrorCode(String roomId) {
        return 0;
    }

    public synchronized AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return new AbortableFuture<>(null, rooms.containsKey(message.getSessionId()) ? 200 : NOT_IN_ROOM);
    }

    public synchronized AbortableFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        if (!rooms.containsKey(roomId)) {
            return new AbortableFuture<>(null, NOT_IN_ROOM);
        }
        return new AbortableFuture<>(new ChatRoomInfo(roomId, 1), 200);
    }

    synchronized String nickIn(String roomId) {
        return rooms.get(roomId);
    }
}
