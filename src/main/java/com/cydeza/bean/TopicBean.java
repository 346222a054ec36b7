package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 科目
 */

public class TopicBean {

    /**
     data: [
     {subjectid: 编号, subject: 科目},
     {subjectid: 编号., subject: 名称.},
     ...
     ]
     */

    public String code;
    /**
     * code is a String here, unlike the int code in SubjectBean; each entry pairs an id with a
     * name.
     */
    public ArrayList<Topic> data;

    public class Topic {

        public String subjectid;
        public String subject;

    }

}
