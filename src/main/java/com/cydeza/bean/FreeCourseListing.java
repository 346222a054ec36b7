package com.cydeza.bean;

import java.util.List;

/**
 * 免费课程（科目）列表。元素按当前版本的页面取 FreeCourse；旧版页面当作 CourseListing 用的那几处
 * 与此不合（见 README）。
 */
public class FreeCourseListing {
	private List<FreeCourse> data;

	public List<FreeCourse> getData() {
		return data;
	}
}
