/*
 * Holds a server reply whose data list carries payment order strings.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class AlipayBean {
    public int code;
    public String msg;
    public ArrayList<Alipay> data;

    public class Alipay {
        public String orderString;
    }
}
