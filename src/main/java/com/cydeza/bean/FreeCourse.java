/*
 * Free course record that extends CourseListing and adds a stage id, a stage name and a teacher
 * head image. Most accessors here read and write inherited fields such as start_date, end_date,
 * freecourses_subjectid, subject, teachers, the lecture fields and permission. The accessors give
 * those fields camel-case names. Only freecourses_stageid, stage and teachersheadimg are declared
 * in this class.
 */
package com.cydeza.bean;

public class FreeCourse extends CourseListing {

    private static final long serialVersionUID = 2016L;
    private int freecourses_stageid;
    private String stage;

    private String teachersheadimg;


    /**
     * Returns the inherited long start_date unchanged. No unit conversion happens here, so callers
     * must know the unit the server uses.
     */
    public long getStartDate() {
        return start_date;
    }

    public void setStartDate(long start_date) {
        this.start_date = start_date;
    }

    public String getTeachersheadimg() {
        return teachersheadimg;
    }

    public void setTeachersheadimg(String teachersheadimg) {
        this.teachersheadimg = teachersheadimg;
    }

    public long getEndDate() {
        return end_date;
    }

    public void setEndDate(long end_date) {
        this.end_date = end_date;
    }

    /**
     * The subject id is a String while the stage id below is an int, so the two ids cannot be
     * compared or stored alike.
     */
    public String getFreecoursesSubjectId() {
        return freecourses_subjectid;
    }

    public void setFreecoursesSubjectId(String freecourses_subjectid) {
        this.freecourses_subjectid = freecourses_subjectid;
    }

    public int getFreecoursesStageId() {
        return freecourses_stageid;
    }

    public void setFreecoursesStageId(int freecourses_stageid) {
        this.freecourses_stageid = freecourses_stageid;
    }

    /**
     * Unlike the camel-cased accessors around it, this pair keeps the field name freecoursesid as
     * it is.
     */
    public String getFreecoursesid() {
        return freecoursesid;
    }

    public void setFreecoursesid(String freecoursesid) {
        this.freecoursesid = freecoursesid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public String getFreecoursesday() {
        return freecoursesday;
    }

    public void setFreecoursesday(String freecoursesday) {
        this.freecoursesday = freecoursesday;
    }

    public String getLectureUrl() {
        return lecture_url;
    }

    public void setLectureUrl(String lecture_url) {
        this.lecture_url = lecture_url;
    }

    public String getLectureName() {
        return lecture_name;
    }

    public void setLectureName(String lecture_name) {
        this.lecture_name = lecture_name;
    }

    /**
     * permission is an int read and written unchanged; no check on its values happens here.
     */
    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

}
