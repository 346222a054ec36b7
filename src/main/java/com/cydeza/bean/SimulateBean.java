package com.cydeza.bean;

import java.util.List;

public class SimulateBean {

    /**
     *
     code: 返回码，等于0读取正确
     data: [
     {subject: 科目,teachers: 教师,teachersheadimg: 教师头像,question_price: 收费,questions_subjectid: 科目号,questions_teachersid: 教师号},
     {subject: 科目,teachers: 教师,teachersheadimg: 教师头像,question_price: 收费,questions_subjectid: 科目号,questions_teachersid: 教师号},
     ...
     ]

     subject: 科目
     teachers: 教师
     teachersheadimg: 教师头像
     question_price: 收费
     questions_subjectid: 科目号
     questions_teachersid: 教师号

     */

    public String code;
    public List<Simulate> data;

    public class Simulate {
        public String subject;
        public String teachers;
        public String teachersheadimg;
        /**
         * teachersinfo and teachersid are read in addition to the fields listed above.
         */
        public String teachersinfo;
        public String questions_subjectid;
        public String questions_teachersid;
        public String teachersid;
        /**
         * Primitive float, so an absent price reads as 0, the same as a free item.
         */
        public float question_price;
    }

}
