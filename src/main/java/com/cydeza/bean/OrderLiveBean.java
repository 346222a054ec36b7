/*
 * Holds a parsed response with a status code, a message and a list of live-course orders whose
 * times, order number, hours and price are numeric fields.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class OrderLiveBean {
    public int code;
    public String msg;
	public class OrderLive{
    public long created_on;
    public int pay_status;
    public int pay_type;
    public String pic_url;
    public int class_hour;
    public int total_price;
    public int account_id;
    public String course_name;
    public long order_no;
    public int course_id;
    public long start_date;
    public long end_date;
	}			
	public ArrayList<OrderLive> data;
}
