package com.cydeza.bean;

import java.util.ArrayList;

public class SubjectBean {

    /**
     data: [
     {subjectid: 编号, subject: 科目, pic_url: 图片路径},
     {subjectid: 编号, subject: 科目, pic_url: 图片路径},
     ...
     ]
     msg:
     ok
     code:
     返回0，正确返回




     data/subjectid:
     课程id
     data/subject:
     课程简写
     data/pic_url:
     图片
     */

    public int code;
    /**
     * code is 0 on a correct response; msg carries the server text, such as ok.
     */
    public String msg;
    public ArrayList<Subject> data;

    public static class Subject {
        public int subjectid;
        public String subject;
        public String pic_url;
    }
}
