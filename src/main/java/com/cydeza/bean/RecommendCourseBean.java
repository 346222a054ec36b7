/*
 * Holds a recommended course reply with an int code. Each entry gives videosource,
 * freecoursesinfo, freecourses, freecoursesimg and subject strings, an int section_num, and
 * playnum kept as a string.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐课程
 */
public class RecommendCourseBean implements Serializable {
    public int code;
    public List<RecommendCourse> data;

    public class RecommendCourse implements Serializable {
        public String videosource;
        public String freecoursesinfo;
        public String freecourses;
        public String freecoursesimg;
        public String subject;
        public int section_num;
        public String playnum;
    }
}
