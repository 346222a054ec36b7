/*
 * Sends chat actions to the server over the socket layer. Each method builds a payload with the
 * UserSocketSendDao singleton and hands it to MsgSocketEcho.sendMsgToServer, together with a
 * WebSocketBean whose WebSocketInteractor receives the reply. Robot questions and chat creation
 * forward the reply text to the caller's InitCallBack.onSuccess, while plain messages drop the
 * reply, and none of them report socket errors. File upload runs on its own UploadFileThread and
 * sorts the result into success or failure by the configured download prefix.
 */
package com.example.talk99sdk.manager;

import android.content.Context;

import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.listener.InitCallBack;
import com.example.talk99sdk.listener.UploadListener;
import com.example.talk99sdk.socket.MsgSocketEcho;
import com.example.talk99sdk.socket.UserSocketSendDao;
import com.example.talk99sdk.socket.WebSocketBean;
import com.example.talk99sdk.socket.WebSocketInteractor;
import com.example.talk99sdk.thread.UploadFileThread;

/**
 * talk99 聊天发送类
 */
public class Talk99SeflChatManager {

    /**
     * 发送聊天信息
     */
    public static void selfSendMessage(int category, String msg, String isTrans, int fileId, String acceptId) {
        // Both the reply and any error are ignored, so the caller of a plain message gets no
        // confirmation either way.
        MsgSocketEcho.sendMsgToServer(
                UserSocketSendDao.getInstance().sendMessage(
                        category,
                        msg,
                        isTrans,
                        fileId,
                        acceptId
                ),
                new WebSocketBean(new WebSocketInteractor() {
                    @Override
                    public void onGetMessage(long type, String msg) {

                    }

                    @Override
                    public void onError() {
                    }
                }));
    }

    /**
     * 发送问题给机器人
     */
    public static void selfSendToRobot(String msg, final InitCallBack initCallBack) {
        MsgSocketEcho.sendMsgToServer(
                UserSocketSendDao.getInstance().selfAnswer(
                        msg
                ),
                new WebSocketBean(new WebSocketInteractor() {
                    @Override
                    public void onGetMessage(long type, String msg) {
                        // The reply type is not checked, so any reply text goes to onSuccess.
                        // onFailed is not called from this method, even when onError fires.
                        initCallBack.onSuccess(msg);
                    }

                    @Override
                    public void onError() {

                    }
                }));
    }

    /**
     * 创建对话
     */
    public static void createChat(int groupId, String acceptId, int category, final InitCallBack initCallBack) {
        // The group id, accept id and category go straight into the createChat payload. The raw
        // reply text, not a parsed object, reaches onSuccess.
        MsgSocketEcho.sendMsgToServer(
                UserSocketSendDao.getInstance().createChat(
                        groupId,
                        acceptId,
                        category
                ),
                new WebSocketBean(new WebSocketInteractor() {
                    @Override
                    public void onGetMessage(long type, String msg) {
                        initCallBack.onSuccess(msg);
                    }

                    @Override
                    public void onError() {

                    }
                })
        );
    }

    /**
     * 上传文件
     */
    public static void uploadFile(Context context, String path, int category, final InitCallBack initCallBack) {
        // Each call starts a new thread. A download address reaches initCallBack.onSuccess, the
        // server's error text onFailed.
        UploadFileThread uploadFileThread = new UploadFileThread(context, path, category, false,
                new UploadListener() {
                    @Override
                    public void onSuccess(Object file) {
                        // The upload result is handled only through its toString text.
                        String url = file.toString();
                        // The "user_download" prefix is read when the callback runs, not when the
                        // upload starts.
                        if (url.startsWith(SystemProperty.getProperty("user_download", ""))) {
                            initCallBack.onSuccess(url);
                        } else {
                            initCallBack.onFailed(url);
                        }
                    }
                });
        uploadFileThread.start();
    }

}
