/*
 * Holds a school list reply. Each School is Serializable and gives schoolid, school_pic,
 * school_title, school_desc, school_teach and school_address, all strings.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校信息
 */
public class SchoolBean {
    public String code;
    public ArrayList<School> data;

    public class School implements Serializable {
        public String schoolid;
        public String school_pic;
        public String school_title;
        public String school_desc;
        public String school_teach;
        public String school_address;
    }

}
