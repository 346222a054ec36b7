/*
 * Models a video list response: a code and msg plus a Data block holding a cover, a freecourses
 * value and a list of Items.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoItem implements Serializable{

    private static final long serialVersionUID = -5937351494809490088L;

    public int code;
    public Data data;
    public String msg;

    /**
     * A non-static inner class, so serializing it also writes its enclosing VideoItem, which is
     * why both implement Serializable.
     */
    public class Data implements Serializable {

        public String audio_cover;
        public String freecourses;
        public ArrayList<Item> list;
    }

    public class Item implements Serializable {

        public String lecture_url;

        public String lecture_name;
        public String videoaudiosource;

        public String video;
        public String videosource;

        public int videoid;

        public int play_right;
        public int playnum;

    }

}
