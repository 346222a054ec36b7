/*
 * Manages one static WebSocket through static state and a lazily created instance that serves as
 * the listener. getInstance connects, and onOpen stores the socket, resends queued frames and
 * notifies the interactor. sendMsgToServer tags each frame with a growing id, keeps its callback
 * until a reply with that id arrives, then encrypts and sends the frame. Incoming text goes
 * through a Handler to the matching callback or to the interactor. On failure, pending callbacks
 * get onError, the state is cleared and, if isConnection holds, a new connection is made after 15
 * s.
 */
package com.example.talk99sdk.socket;

import android.os.Handler;
import android.os.Message;

import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.util.encryption.EncryptHelper;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并 单独的链接
 *
 */
public class MsgSocketEcho extends BaseEcho {

    private static MsgSocketEcho mMsgSocketEcho = null;
    private static WebSocket mSocket;
    /**
     * Decides whether onFailure reconnects. getInstance sets it true, and closeSocketAndReboot
     * overwrites it with its argument.
     */
    private static boolean isConnection;
    private static WebSocketInteractor.msgSocketOpenInteractor mInteractor;
    /**
     * Beans waiting for a reply by id; every access locks this list.
     */
    private static ArrayList<WebSocketBean> socketBeanList = new ArrayList<WebSocketBean>();
    /**
     * Frames held while no socket is open, resent and cleared in onOpen.
     */
    private static ArrayList<SocketSendBean> socketSendList = new ArrayList<SocketSendBean>();

    public static MsgSocketEcho getInstance() {
        // onClosing and onFailure null the instance, so the next call builds a new one and
        // connects; run only starts the asynchronous handshake.
        if (mMsgSocketEcho == null) {
            mMsgSocketEcho = new MsgSocketEcho();
            mMsgSocketEcho.run();
            isConnection = true;
        }
        return mMsgSocketEcho;
    }

    public static void setmInteractor(
            WebSocketInteractor.msgSocketOpenInteractor mInteractor) {
        MsgSocketEcho.mInteractor = mInteractor;
    }

    public static void sendMsgToServer(JSONObject object, WebSocketBean webSocketBean) {
        if (mSocket == null) {
            try {
                // Without a socket, chat frames are dropped, and any other frame, including one
                // with no type, is queued. The callback gets onError right away even when its
                // frame is queued. Because mSocket is null, closeSocketAndReboot only stores the
                // flag again.
                if (!object.isNull("type")) {
                    if (!object.getString("type").equals("chat")) {
                        socketSendList.add(new SocketSendBean(object, webSocketBean));
                        closeSocketAndReboot(isConnection);
                    }
                } else {
                    socketSendList.add(new SocketSendBean(object, webSocketBean));
                    closeSocketAndReboot(isConnection);
                }
                if (webSocketBean.getValue() != null) {
                    webSocketBean.getValue().onError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            synchronized (socketBeanList) {
                // The id is taken under the list lock. Example: with the counter at 100 the first
                // frame gets id 101. The counter starts at 100 and is never reset.
                SOCKET_SELF_GROWTH_ID++;
                webSocketBean.setKey(SOCKET_SELF_GROWTH_ID);
                try {
                    object.put("id", SOCKET_SELF_GROWTH_ID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Beans without a callback are not registered, so replies to them reach
                // mInteractor instead.
                if (webSocketBean.getValue() != null) {
                    socketBeanList.add(webSocketBean);
                }
            }
            // mSocket is checked again because onClosing or onFailure can clear it after the first
            // check.
            if (mSocket != null) {
                mSocket.send(EncryptHelper.encode(object.toString(),
                        SystemProperty.getProperty("user_secret", "")));
            } else {
                closeSocketAndReboot(isConnection);
            }
        }
    }

    /**
     * A normal close (code 1000) leads to onClosing, which clears the instance and socket but
     * starts no reconnect; the next getInstance call does.
     */
    public static void closeSocketAndReboot(boolean isConnection) {
        MsgSocketEcho.isConnection = isConnection;
        if (mSocket != null) {
            mSocket.close(1000, "Login timeout, reconnect");
        }
    }

    private MsgSocketEcho() {
    }

    private void run() {
        // A new client is built for each connection. Shutting down the dispatcher's executor stops
        // it from taking new calls, while the handshake already queued still runs.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(initMsgUrl()).build();
        client.newWebSocket(request, this);
        client.dispatcher().executorService().shutdown();
    }

    /**
     * The Handler is created when the class is first loaded, on that thread's looper, so replies
     * and errors reach callbacks on that thread rather than the socket's reader thread.
     */
    private static Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A frame whose id matches a pending bean with a callback goes to that
                        // callback, and the bean is removed. Unmatched and id-less frames go to
                        // mInteractor. Beans with a null callback are never registered.
                        if (!jsonObject.isNull("id")) {
                            long key = jsonObject.getLong("id");
                            boolean isResponse = false;
                            synchronized (socketBeanList) {
                                for (int i = 0; i < socketBeanList.size(); i++) {
                                    WebSocketBean webSocketBean = socketBeanList
                                            .get(i);
                                    if (webSocketBean.getKey() == key && webSocketBean.getValue() != null) {
                                        isResponse = true;
                                        webSocketBean.getValue().onGetMessage(jsonObject.getLong("id"), result);
                                        socketBeanList.remove(i);
                                        break;
                                    }
                                }
                            }
                            if (!isResponse) {
                                mInteractor.onMsgDate(0, result);
                            }
                        } else {
                            mInteractor.onMsgDate(0, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Every pending callback is told of the failure; the list is then emptied.
                    synchronized (socketBeanList) {
                        for (int i = 0; i < socketBeanList.size(); i++) {
                            WebSocketBean webSocketBean = socketBeanList.get(i);
                            if (webSocketBean.getValue() != null) {
                                webSocketBean.getValue().onError();
                            }
                        }
                        socketBeanList.clear();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onOpen(WebSocket webSocket, Response response) {

        // Sends before this point are queued or dropped by sendMsgToServer.
        mSocket = webSocket;
        if (socketSendList.size() != 0) {
            for (int i = 0; i < socketSendList.size(); i++) {
                SocketSendBean socketSendBean = socketSendList.get(i);
                // Each queued frame goes through sendMsgToServer again, now with a socket, so it
                // gets a new id and its callback is registered.
                sendMsgToServer(socketSendBean.getObject(), socketSendBean.getSocketBean());
            }
            socketSendList.clear();
        }
        // mInteractor must already be set here; the service sets it right after getInstance.
        mInteractor.onMsgOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Message message = new Message();
        message.what = 1;
        message.obj = text;
        // Each text frame is dispatched 500 ms later on the Handler's thread.
        mHandler.sendMessageDelayed(message, 500);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // The pending callback list is left untouched on a normal close.
        mMsgSocketEcho = null;
        mSocket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Pending callbacks are failed on the Handler's thread. This listener thread then sleeps
        // 15 s and reconnects with the same interactor.
        mHandler.sendEmptyMessage(2);
        mMsgSocketEcho = null;
        mSocket = null;
        if (isConnection) {
            try {
                Thread.sleep(15 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t.printStackTrace();
            MsgSocketEcho.getInstance();
            MsgSocketEcho.setmInteractor(mInteractor);
        }
    }

}
