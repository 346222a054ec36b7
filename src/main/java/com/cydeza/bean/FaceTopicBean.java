/*
 * Holds a two-level reply. Each FaceTopic gives a facecoursesid and a facecourses name, plus a
 * list of TopicClass entries.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 面授班主题
 */
public class FaceTopicBean {
    public String code;
    public ArrayList<FaceTopic> data;

    public class FaceTopic {
        public String facecoursesid;
        public String facecourses;
        public ArrayList<TopicClass> list;
    }

    /**
     * Each TopicClass also carries its own facecoursesid. Unlike FaceTopic it implements
     * Serializable, and toString prints every field.
     */
    public class TopicClass implements Serializable {
        public String id;
        public String facecoursesid;
        public String teachtime;
        public String tution;
        public String time;
        public String alcass;

        @Override
        public String toString() {
            return "TopicClass [id=" + id + ", facecoursesid=" + facecoursesid + ", teachtime=" + teachtime + ", tution=" + tution + ", time=" + time + ", alcass=" + alcass + "]";
        }
    }
}
