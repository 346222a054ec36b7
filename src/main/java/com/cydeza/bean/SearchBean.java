/*
 * Holds a search reply whose data is a List. Each Search hit gives freecoursesid, video,
 * freecourses, teachers and videosource, all strings, and toString prints every field.
 */
package com.cydeza.bean;

import java.util.List;

/**
 * 搜索
 */
public class SearchBean {
    public String code;
    public List<Search> data;

    public class Search {
        public String freecoursesid;
        public String video;
        public String freecourses;
        public String teachers;
        public String videosource;

        @Override
        public String toString() {
            return "Search [freecoursesid=" + freecoursesid + ", video=" + video + ", freecourses=" + freecourses + ", teachers=" + teachers + ", videosource=" + videosource + "]";
        }

    }
}
