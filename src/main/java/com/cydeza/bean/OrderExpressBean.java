/*
 * Holds a shipping reply. Each record pairs an order_no with a company_code and a logistic_code.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class OrderExpressBean {
    public int code;
    public String msg;
    public ArrayList<OrderExpress> data;

    public class OrderExpress {
        public String company_code;
        public String logistic_code;
        public String order_no;
    }
}
