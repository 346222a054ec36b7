// Stand-in for NetEase NIM's ChatRoomServiceObserver: a small working replacement written for this app.
// Status observers hear LOGINED on the main thread when a room is entered. This process holds the
// only client of every room, and a client is not sent its own messages (the callers show their
// own line in sendMessage's onSuccess), nor is it kicked out: those observers never fire.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomServiceObserver {
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<>();

    ChatRoomServiceObserver() {
    }

    public synchronized void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        statusObservers.remove(observer);
        if (register) {
            statusObservers.add(observer);
        }
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
    }

    synchronized void statusChanged(String roomId, StatusCode status) {
        final ChatRoomStatusChangeData data = new ChatRoomStatusChangeData(status, roomId);
        final List<Observer<ChatRoomStatusChangeData>> observers = new ArrayList<>(statusObservers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<ChatRoomStatusChangeData> o : observers) {
                    o.onEvent(data);
                }
            }
        });
    }
}
