/*
 * Holds a book list reply: a string code and Book records with title, link, photo, content and a
 * float price. The ids, times and order_sort are strings.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍信息
 */
public class BookBean implements Serializable {
    public String code;
    public ArrayList<Book> data;

    public class Book implements Serializable {
        public String id;
        public String link;
        public String title;
        public float price;
        public String photo;
        public String content;
        public String uptime;
        public String addtime;
        public String order_sort;
    }
}
