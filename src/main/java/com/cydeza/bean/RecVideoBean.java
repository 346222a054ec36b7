/*
 * Holds a recommended video reply. Both levels are Serializable with fixed serialVersionUIDs, and
 * RecVideo is a static nested class, so it needs no outer instance to exist.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐课程视频
 */
public class RecVideoBean implements Serializable {
    private static final long serialVersionUID = 171223L;
    public int code;
    public String msg;
    public ArrayList<RecVideo> data;

    public static class RecVideo implements Serializable {
        private static final long serialVersionUID = 171224L;
        public String videoName;
        public String url;
    }
}
