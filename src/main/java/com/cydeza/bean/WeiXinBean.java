package com.cydeza.bean;

import java.util.ArrayList;

public class WeiXinBean {


    /**
     * code : 0
     * msg : ok
     * data : [{appid, partnerid, prepayid, package, noncestr, timestamp, sign}]
     */

    public int code;
    public String msg;
    public ArrayList<Alipay> data;

    public class Alipay {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        /**
         * package cannot be a Java field name, so the value listed as package in the response is
         * held here.
         */
        public String packageValue;
        public int error_code;

    }
}
