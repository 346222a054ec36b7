/*
 * Wraps a response code with a single TeacherBean payload, mirroring the code/data shape of the
 * other beans.
 */
package com.cydeza.bean;

public class TeacherListing {

    private int code;
	/**
	 * Starts as an empty TeacherBean, so getData returns non-null unless setData(null) is called.
	 */
	private TeacherBean data = new TeacherBean();


	public int getCode() {
		return code;
	}


	public void setCode(int code) {
		this.code = code;
	}


	public TeacherBean getData() {
		return data;
	}


	public void setData(TeacherBean data) {
		this.data = data;
	}


	@Override
	public String toString() {
		return "TeachersListing [code=" + code + ", data=" + data + "]";
	}
    
    
}
