/*
 * Holds an order list reply. Each OrderMain gives the product, the pay status and pay type, a long
 * order number and created_on time, and a boxed Float total_price that can be null.
 */
package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderMainBean {
    public int code;
    public String msg;
    public ArrayList<OrderMain> data;

    public class OrderMain {
        public int account_id;
        public int product_id;
        public int order_type;
        public String product_name;
        public String pic_url;
        public int pay_status;
        public Float total_price;
        public long order_no;
        public long created_on;
        public int pay_type;
    }
}
