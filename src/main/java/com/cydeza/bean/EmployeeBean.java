/*
 * Holds a reply listing employees, each with only an int id and a real_name.
 */
package com.cydeza.bean;

import java.util.ArrayList;

public class EmployeeBean {
    public int code;
    public String msg;
    public ArrayList<Employee> data;

    public class Employee {
        public int id;
        public String real_name;
    }
}
