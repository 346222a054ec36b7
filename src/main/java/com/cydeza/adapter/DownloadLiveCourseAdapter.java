/*
 * Shows each downloaded live course by its course_name field, one row per course, through
 * TextRowAdapter.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.LiveCourseBean;

import java.util.ArrayList;

/**
 * 已下载 - 直播课程列表
 */
public class DownloadLiveCourseAdapter extends TextRowAdapter<LiveCourseBean.LiveCourse> {

	public DownloadLiveCourseAdapter(Context context, ArrayList<LiveCourseBean.LiveCourse> list) {
		super(context, list);
	}

	@Override
	protected String name(LiveCourseBean.LiveCourse item) {
		return item.course_name;
	}
}
