/*
 * Holds one teacher's id, name, head image, subject and description as private strings, read and
 * written only through the paired getters and setters.
 */
package com.cydeza.bean;

/**
 * 老师列表
 *
 */
public class TeachersBean {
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
	/**
	 * Prints all five fields in one line under the label TeacherBean. The label does not match the
	 * class name, so searches of output should use the label.
	 */
	@Override
	public String toString() {
		return "TeacherBean [teachersid=" + teachersid + ", teachers="
				+ teachers + ", teachersheadimg=" + teachersheadimg
				+ ", subject=" + subject + ", teachersinfo=" + teachersinfo
				+ "]";
	}
	
}
