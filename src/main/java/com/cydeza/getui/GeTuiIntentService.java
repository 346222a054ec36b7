package com.cydeza.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {

    public GeTuiIntentService() {

    }

    /**
     * These callbacks are left empty, so the service pid, pass-through messages, online state
     * changes and command results are all ignored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    //消息透传
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    /**
     * 接收cid，输出到日志
     * @param context 上下文
     * @param clientid 用户所使用手机的clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only written to the log here; this class does not store it or send it
        // anywhere.
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

}
