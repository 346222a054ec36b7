/*
 * Holds a comment list reply. Each Comment ties an account to an object through object_type and
 * object_id, and carries its text and created_on time.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class CommentBean {
    public int code;
    public String msg;
    public ArrayList<Comment> data;

    public class Comment {
        public int comment_id;
        public int account_id;
        public int object_type;
        public int object_id;
        public String content;
        public long created_on;
    }
}
