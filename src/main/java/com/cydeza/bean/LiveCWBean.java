/*
 * Holds a reply listing LiveCW records. Each gives an int state and countdown, the lecture URL and
 * name, a room id, a real_name, netease video ids, long start and end times and an rtmp pull URL.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class LiveCWBean {
    public int code;
    public String msg;
    public ArrayList<LiveCW> data;

    public class LiveCW {
        public int cw_id;
        public int state;
        public String cw_name;
        public int countdown;
        public String lecture_url;
        public String lecture_name;
        public int room_id;
        public String real_name;
        public long netease_video_id;
        public String netease_encrypt_id;
        public long start_time;
        public long end_time;
        public String rtmp_pull_url;
    }
}
