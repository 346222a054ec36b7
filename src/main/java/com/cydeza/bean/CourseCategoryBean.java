/*
 * Holds a course category reply. Unlike BookCategoryBean, category_id here is an int, while sort
 * and created_on stay strings.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class CourseCategoryBean {
    public String code;
    public ArrayList<CourseCategory> data;

    public class CourseCategory {
        public int category_id;
        public String category_name;
        public String sort;
        public String created_on;
    }
}
