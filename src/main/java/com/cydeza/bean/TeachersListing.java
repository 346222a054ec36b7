/*
 * Wraps the teacher list; getData returns it as stored, or null when it is unset.
 */
package com.cydeza.bean;

import java.util.List;

/** 老师列表，url=teacher&tid=0 的返回 */
public class TeachersListing {
	private List<TeacherBean> data;

	public List<TeacherBean> getData() {
		return data;
	}
}
