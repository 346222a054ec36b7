/*
 * Holds a paper list reply of id and title pairs, both strings.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class PaperBean {
    public String code;
    public ArrayList<Paper> data;

    public class Paper {
        public String id;
        public String title;
    }
}
