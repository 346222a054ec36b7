/*
 * Holds an order reply whose data is a single Order, not a list. Every field is a string: the
 * personal, education and contact fields, the face course ids and order_sn.
 */
package com.cydeza.bean;

/**
 * 订单信息
 */
public class OrderBean {
    public String code;
    public Order data;

    public class Order {
        public String name;
        public String nation;
        public String cardid;
        public String facecoursesid;
        public String facecourses_course_id;
        public String residence;
        public String school;
        public String major;
        public String education;
        public String email;
        public String mobile;
        public String address;
        public String design;
        public String order_sn;
        public String facename;
    }
}
