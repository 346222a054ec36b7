package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 版面
 */

public class SectionBean {

    /**
     data: [
     {sectionid: 编号, section: 名称, subject: 科目, teachers: 教师, teachersinfo: 教师简介, teachersheadimg: 教师头像url, is_free: 是否免费, teachersid: 教师号},
     ...
     ]
     */

    public String code;
    public ArrayList<Section> data;

    public class Section {

        public String sectionid;
        public String section;
        public String subject;
        public String teachers;
        public String teachersinfo;
        public String teachersheadimg;
        /**
         * Boolean rather than boolean, so a missing is_free stays null; unboxing it then would
         * throw.
         */
        public Boolean is_free;
        public String teachersid;

    }

}
