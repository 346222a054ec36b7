/*
 * Generic reply shape with a code, a message and data in several typed slots.
 */
package com.cydeza.bean;

/**
 * 通用数据
 */
public class CommonBean {
    public int code;
    public String msg;
    public String stringData;
    public int intData;
    public Float decimalData;
    public Boolean boolData;
    public String data;

}
