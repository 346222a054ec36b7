/*
 * Holds an ad image reply: a List of entries, each giving ads_pic, ads_url and ads_name.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.List;

public class ImgResBean implements Serializable {
    public int code;
    public List<ImgID> data;

    public class ImgID implements Serializable {
        public String ads_pic;
        public String ads_url;
        public String ads_name;
    }
}
