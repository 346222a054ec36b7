/*
 * Holds one teacher's profile (id, name, head image, subject, intro) plus a per-question price,
 * exposed through plain getters and setters that store values with no checks. Being Serializable
 * lets an instance travel in an Intent extra or Bundle.
 */
package com.cydeza.bean;

import java.io.Serializable;

public class TeacherBean implements Serializable {

    /**
     * A fixed stream id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 170832L;


    /**
     * Left at 0.0f until setQuestionPrice is called; the snake_case name matches the
     * question_price key in SimulateBean, while the accessors use camelCase.
     */
    private float question_price;
    private String teachersid;
    private String teachers;
    private String teachersheadimg;
    private String subject;
    private String teachersinfo;

    public String getTeachersid() {
        return teachersid;
    }
    public void setTeachersid(String teachersid) {
        this.teachersid = teachersid;
    }
    public String getTeachers() {
        return teachers;
    }
    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }
    public String getTeachersheadimg() {
        return teachersheadimg;
    }
    public void setTeachersheadimg(String teachersheadimg) {
        this.teachersheadimg = teachersheadimg;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getTeachersinfo() {
        return teachersinfo;
    }
    public void setTeachersinfo(String teachersinfo) {
        this.teachersinfo = teachersinfo;
    }

    public float getQuestionPrice() {
        return question_price;
    }

    public void setQuestionPrice(float questionPrice) {
        this.question_price = questionPrice;
    }


}
