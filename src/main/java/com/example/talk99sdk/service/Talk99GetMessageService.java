/*
 * Keeps a started service attached to the shared message socket, runs a heartbeat on it and hands
 * incoming frames to the rest of the app. Each socket open calls onMsgOpen, which restarts a
 * 15-second heartbeat timer. Each heartbeat arms a timeout timer that a reply cancels. Each frame
 * reaches onMsgDate, which confirms frames carrying data, broadcasts the raw text and, for chat
 * frames, decrypts, stores and posts the message. The two timers and the destroyed flag are shared
 * between the socket and timer threads and are only changed under the service's own lock.
 */
package com.example.talk99sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.talk99sdk.bean.EventMsgBean;
import com.example.talk99sdk.bean.MsgAndVisitorBean;
import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.manager.SQManager;
import com.example.talk99sdk.socket.MsgSocketEcho;
import com.example.talk99sdk.socket.UserSocketSendDao;
import com.example.talk99sdk.socket.WebSocketBean;
import com.example.talk99sdk.socket.WebSocketInteractor;
import com.example.talk99sdk.util.InternetUtils;
import com.example.talk99sdk.util.JsonHelper;
import com.example.talk99sdk.util.ToastUtil;
import com.example.talk99sdk.util.encryption.EncryptHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk99GetMessageService extends Service implements WebSocketInteractor.msgSocketOpenInteractor {

    /**
     * Heartbeat timer, replaced on every socket open.
     */
    private Timer mTimer;
    /**
     * Timeout timer, armed per heartbeat and cleared when the heartbeat reply arrives.
     */
    private Timer oTimer;
    /**
     * Set once in onDestroy and read under the lock, so socket or timer callbacks that arrive
     * later do not create new timers.
     */
    private boolean mDestroyed;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getInstance opens a connection only when no instance exists, so repeated start commands
        // do not open extra sockets; the service then becomes the listener that onOpen and
        // incoming frames report to.
        MsgSocketEcho.getInstance();
        MsgSocketEcho.setmInteractor(this);
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    @Override
    public void onMsgOpen() {
        synchronized (this) {
            if (mDestroyed) {
                return;
            }
            // The old timer is cancelled first, so reconnects do not stack heartbeat timers; delay
            // 0 sends the first heartbeat as soon as the socket opens.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new MyHeartTask(), 0, 15 * 1000);
        }
    }

    @Override
    public void onMsgDate(long type, String result) {
        ToastUtil.showSystem("收到的消息" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Any frame with a data field is acknowledged; the WebSocketBean has no callback, so
            // the confirm is never put in the pending list.
            if (!jsonObject.isNull("data")) {
                MsgSocketEcho.sendMsgToServer(
                        UserSocketSendDao.getInstance().messageConfirm(),
                        new WebSocketBean(null));
            }
            // setPackage limits the broadcast to receivers inside this app.
            sendBroadcast(new Intent("receive_msg").setPackage(getPackageName()).putExtra("msg", result));
            if (!jsonObject.isNull("type")) {
                String messageType = jsonObject.getString("type");
                // Only chat frames are processed further; status and event frames end here after
                // the broadcast.
                if (messageType.equals("chat")) {
                    // decode parses the whole frame again and decrypts its data field with
                    // user_secret; it returns null when data is missing or the JSON cannot be
                    // parsed.
                    String decode = decode(result);
                    MsgAndVisitorBean msgAndVisitorBean = JsonHelper.resolveChatMessage(decode);
                    sendRemind(msgAndVisitorBean);
                } else if (messageType.equals("status")) {

                } else if (messageType.equals("event")) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密
     *
     * @param msg
     * @return
     */
    private String decode(String msg) {
        // A parse failure is printed and falls through to the null return.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.isNull("data")) {
                String data = jsonObject.getString("data");
                return EncryptHelper.decode(data, SystemProperty.getProperty("user_secret", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.showSystem("服务死掉");
        // Setting the flag under the same lock as onMsgOpen and the heartbeat task makes any later
        // attempt to create a timer return early.
        synchronized (this) {
            mDestroyed = true;
            if (oTimer != null) {
                oTimer.cancel();
                oTimer = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * 获取到消息处理
     *
     * @param msgAndVisitorBean
     */
    private void sendRemind(MsgAndVisitorBean msgAndVisitorBean) {

        /*
         * 存储数据
         */
        SQManager.saveReciveMsg(msgAndVisitorBean);

        // eventbus 传递
        EventBus.getDefault().post(new EventMsgBean(msgAndVisitorBean));
    }

    /**
     * 心跳任务
     */
    private class MyHeartTask extends TimerTask {

        @Override
        public void run() {
            // While offline the whole beat is skipped: nothing is sent and no timeout is armed.
            if (InternetUtils.isNetworkConnected(Talk99GetMessageService.this)) {
                synchronized (Talk99GetMessageService.this) {
                    if (mDestroyed) {
                        return;
                    }
                    if (oTimer != null) {
                        oTimer.cancel();
                        oTimer = null;
                    }
                    // The timeout fires 10 s after the heartbeat and every 10 s after that until a
                    // reply or the next beat cancels it. Example: beat at 0 s with no reply gives
                    // a toast at 10 s, and the beat at 15 s replaces the timer before 20 s.
                    oTimer = new Timer();
                    oTimer.schedule(new MyOutTimeTask(), 10 * 1000, 10 * 1000);
                }
                // The send happens outside the lock. The callback is registered under the frame's
                // new id, so only a reply with that id reaches onGetMessage. With no socket,
                // onError is called at once, and it does nothing here.
                MsgSocketEcho.sendMsgToServer(UserSocketSendDao.getInstance().sendHeartBeat(),
                        new WebSocketBean(new WebSocketInteractor() {

                            @Override
                            public void onGetMessage(long key, String result) {
                                // The reply cancels the pending timeout.
                                synchronized (Talk99GetMessageService.this) {
                                    if (oTimer != null) {
                                        oTimer.cancel();
                                        oTimer = null;
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        }));
            }
        }
    }

    /**
     * 超时任务
     */
    private class MyOutTimeTask extends TimerTask {

        @Override
        public void run() {
            // The timeout only shows a notice; it does not close or reconnect the socket.
            ToastUtil.showSystem("心跳发送超时");
        }

    }
}
