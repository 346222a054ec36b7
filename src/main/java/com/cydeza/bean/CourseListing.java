/*
 * Serializable holder for one course listing: start and end values, subject and course ids,
 * subject, teachers, day, lecture link and name, and an integer permission, each with a plain
 * getter and setter.
 */
package com.cydeza.bean;

import java.io.Serializable;

public class CourseListing implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 2016L;
	/**
	 * Fields are protected, so subclasses can read them directly as well as through the accessors.
	 */
	protected long start_date;

	public long getStartDate() {
		return start_date;
	}

	public void setStartDate(long start_date) {
		this.start_date = start_date;
	}

	protected long end_date;

	public long getEndDate() {
		return end_date;
	}

	public void setEndDate(long end_date) {
		this.end_date = end_date;
	}

	protected String freecourses_subjectid;

	public String getFreecoursesSubjectId() {
		return freecourses_subjectid;
	}

	public void setFreecoursesSubjectId(String freecourses_subjectid) {
		this.freecourses_subjectid = freecourses_subjectid;
	}

	protected String freecoursesid;

	public String getFreecoursesid() {
		return freecoursesid;
	}

	public void setFreecoursesid(String freecoursesid) {
		this.freecoursesid = freecoursesid;
	}

	protected String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	protected String teachers;

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	protected String freecoursesday;

	public String getFreecoursesday() {
		return freecoursesday;
	}

	public void setFreecoursesday(String freecoursesday) {
		this.freecoursesday = freecoursesday;
	}

	protected String lecture_url;

	public String getLectureUrl() {
		return lecture_url;
	}

	public void setLectureUrl(String lecture_url) {
		this.lecture_url = lecture_url;
	}
	
	protected String lecture_name;

	public String getLectureName() {
		return lecture_name;
	}

	public void setLectureName(String lecture_name) {
		this.lecture_name = lecture_name;
	}
	
	/**
	 * Stored as a plain int; the setter accepts any value without a range check.
	 */
	protected int permission;

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}
}
