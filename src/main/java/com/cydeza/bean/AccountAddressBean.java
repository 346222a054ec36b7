/*
 * Holds a server reply for shipping addresses: a code, a message and a list of address records.
 * Each record gives its area, the full address, the receiver's contact details and an int
 * is_default marker.
 */
package com.cydeza.bean;

import java.util.ArrayList;

/**
 * 收货地址
 */
public class AccountAddressBean {
    public int code;
    public String msg;
    public ArrayList<AccountAddress> data;

    public class AccountAddress {
        public int address_id;
        public String area_id;
        public String area_name;
        public String address_detail;
        public String address_full;
        public String receiver;
        public String phone;
        public String email;
        public int is_default;
        public String token;
    }
}
