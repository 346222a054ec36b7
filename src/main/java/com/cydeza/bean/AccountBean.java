/*
 * Holds a server reply carrying account records. Each Account is Serializable with a fixed
 * serialVersionUID and carries profile fields, netease_* credential strings, a room id, push and
 * pull stream URLs and a token. The same Account type is nested in
 * LiveCourseBean.LiveCourse.accounts.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账号数据
 */
public class AccountBean {
    public int code;
    public String msg;
    public ArrayList<Account> data;

    public class Account implements Serializable {
        private static final long serialVersionUID = 170901L;
        public int id;
        public String nick_name;
        public String avatar_url;
        public String real_name;
        public String netease_accid;
        public String netease_token;
        public String netease_cid;
        public int room_id;
        public String push_url;
        public String hls_pull_url;
        public String http_pull_url;
        public String rtmp_pull_url;
        public String token;
    }
}
