package com.cydeza.bean;

import java.io.Serializable;

public class CourseListing implements Serializable {
	private static final long serialVersionUID = 2016L;
	private long start_date;

	public long getStartDate() {
		return start_date;
	}

	public void setStartDate(long start_date) {
		this.start_date = start_date;
	}

	private long end_date;

	public long getEndDate() {
		return end_date;
	}

	public void setEndDate(long end_date) {
		this.end_date = end_date;
	}

	private String freecourses_subjectid;

	public String getFreecoursesSubjectId() {
		return freecourses_subjectid;
	}

	public void setFreecoursesSubjectId(String freecourses_subjectid) {
		this.freecourses_subjectid = freecourses_subjectid;
	}

	private String freecoursesid;

	public String getFreecoursesid() {
		return freecoursesid;
	}

	public void setFreecoursesid(String freecoursesid) {
		this.freecoursesid = freecoursesid;
	}

	private String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	private String teachers;

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	private String freecoursesday;

	public String getFreecoursesday() {
		return freecoursesday;
	}

	public void setFreecoursesday(String freecoursesday) {
		this.freecoursesday = freecoursesday;
	}

	private String lecture_url;

	public String getLectureUrl() {
		return lecture_url;
	}

	public void setLectureUrl(String lecture_url) {
		this.lecture_url = lecture_url;
	}
	
	private String lecture_name;

	public String getLectureName() {
		return lecture_name;
	}

	public void setLectureName(String lecture_name) {
		this.lecture_name = lecture_name;
	}
	
	private int permission;

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
