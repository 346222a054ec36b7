/*
 * Holds a message list reply. Each Message belongs to a room by room_id and carries its type,
 * text, nick, group and user names, and created_on time.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class MessageBean {
    public int code;
    public String msg;
    public ArrayList<Message> data;

    public class Message {
        public int room_id;
        public int message_id;
        public int message_type;
        public String text;
        public String nick_name;
        public String group_name;
        public long created_on;
        public String user_name;
    }
}
