/*
 * Builds the plain JSON request frames sent over the socket: heartbeat, create chat, robot send,
 * chat send and confirm. Each call returns a new object; sendMsgToServer later adds the id and
 * encrypts it. The type field also decides the offline behaviour, because frames of type chat are
 * dropped rather than queued when no socket is open.
 */
package com.example.talk99sdk.socket;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSocketSendDao {

    /**
     * Lazily created shared instance; the public constructor still allows other instances, and the
     * class holds no state.
     */
    private static UserSocketSendDao Instance;

    public static UserSocketSendDao getInstance() {
        if (Instance == null) {
            Instance = new UserSocketSendDao();
        }
        return Instance;
    }

    public UserSocketSendDao() {
    }

    public JSONObject sendHeartBeat() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A non-chat type, so a heartbeat sent while offline is queued for the next open.
            jsonObject.put("type", "appUser");
            jsonObject.put("action", "heartbeat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 创建会话
     *
     * @param groupId
     * @return
     */
    public JSONObject createChat(int groupId, String userId, int probeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "chat");
            jsonObject.put("action", "create");
            JSONObject jo = new JSONObject();
            // A groupId of 0 leaves the key out. Example: createChat(0, "u", 3) gives
            // {"type":"chat","action":"create","param":{"userId":"u","probeId":3}}.
            if (groupId != 0) {
                jo.put("groupId", groupId);
            }
            jo.put("userId", userId);
            jo.put("probeId", probeId);
            jsonObject.put("param", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 本地消息提示信息
     *
     * @return
     */
    public JSONObject selfAnswer(String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The robot type is not chat, so this frame is queued while offline.
            jsonObject.put("type", "robot");
            jsonObject.put("action", "send");
            JSONObject jo = new JSONObject();
            jo.put("message", content);
            jsonObject.put("param", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 发送聊天信息
     *
     * @param category
     * @param message
     * @param to
     * @param toType
     * @param toAppId
     * @return
     */
    public JSONObject sendMessage(int category, String message,
                                  String to, int toType, String toAppId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The chat type means this frame is dropped, not queued, when no socket is open.
            jsonObject.put("type", "chat");
            jsonObject.put("action", "send");
            JSONObject jo = new JSONObject();
            jo.put("category", category);
            jo.put("message", message);
            jo.put("to", to);
            jo.put("toType", toType);
            jo.put("toAppId", toAppId);
            jsonObject.put("param", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 消息确认
     *
     * @return
     */
    public JSONObject messageConfirm() {
        JSONObject jsonObject = new JSONObject();
        try {
            // This is the frame the service sends for each incoming frame that has data, always
            // with error 0 and without a callback.
            jsonObject.put("type", "confirm");
            jsonObject.put("error", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
