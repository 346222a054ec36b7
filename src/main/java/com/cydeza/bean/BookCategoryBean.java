/*
 * Holds a book category reply. Every category field, id and sort order included, is a string.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class BookCategoryBean {
    public String code;
    public ArrayList<BookCategory> data;

    public class BookCategory {
        public String category_id;
        public String category_name;
        public String sort;
        public String created_on;
    }
}
