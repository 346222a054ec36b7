/*
 * Wraps the stage list; getListstage returns null when no list was set.
 */
package com.cydeza.bean;

import java.util.List;

/** 课程阶段列表，url=course / url=stage 的返回 */
public class CourseBean {
	private List<StageBean> liststage;

	public List<StageBean> getListstage() {
		return liststage;
	}
}
