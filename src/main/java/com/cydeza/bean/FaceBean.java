/*
 * Holds a face-to-face class reply: a list of entries, each giving an id, a city and a link.
 * toString prints all three.
 */
package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 面授班
 */
public class FaceBean {
    public String code;
    public ArrayList<Face> data;

    public class Face {
        public String id;
        public String city;
        public String link;

        @Override
        public String toString() {
            return "Face [id=" + id + ", city=" + city + ", link=" + link + "]";
        }
    }
}
