/*
 * Holds a reply whose records each give a play URL and a download URL.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class NeteaseLiveBean {
    public int code;
    public String msg;
    public ArrayList<NeteaseLive> data;

    public class NeteaseLive {
        public String play_url;
        public String download_url;
    }
}
