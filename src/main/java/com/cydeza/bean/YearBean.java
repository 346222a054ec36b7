package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 年份
 */

public class YearBean {


    /**
     *
     {
     code: 返回码，等于0读取正确,非0就不读了,
     data: [
     {yearid: 年id, year: 名称},
     {yearid: 年号, year: 名称},
     ...
     ]
     }

     yearid: 年id
     year: 名称

     */


    public String code;
    /**
     * Read only when code equals 0; yearid is an int and year its display name.
     */
    public ArrayList<Year> data;

    public class Year {

        public int yearid;
        public String year;

    }

}
