/*
 * Holds a live course reply. Each LiveCourse carries price, subject, valid days, long start and
 * end dates, introduce and notice texts, share texts, a buy count, a picture, and the accounts
 * attached to it as AccountBean.Account records.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveCourseBean implements Serializable {
    public int code;
    public String msg;
    public ArrayList<LiveCourse> data;

    /**
     * Recursive: sub_courses holds further LiveCourse records, so courses nest as deep as the
     * reply nests them. is_contain_book is an int rather than a boolean.
     */
    public class LiveCourse implements Serializable {
        private static final long serialVersionUID = 170831L;
        public int id;
        public String course_name;
        public float price;
        public int subject_id;
        public int valid_days;
        public String description;
        public int org_id;
        public long start_date;
        public long end_date;
        public String introduce;
        public int class_hour;
        public String notice;
        public ArrayList<AccountBean.Account> accounts;
        public String lecture_url;
        public String lecture_name;
        public int buy_num;
        public String pic_url;
        public ArrayList<LiveCourse> sub_courses;
        public String share_title;
        public String share_text;
        public String share_url;
        public int is_contain_book;
    }
}
