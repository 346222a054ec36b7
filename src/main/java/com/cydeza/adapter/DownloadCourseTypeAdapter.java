/*
 * Shows each course-type string exactly as given, one row per entry, through TextRowAdapter.
 */
package com.cydeza.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 已下载：课程类型（免费课程、直播课程）列表
 */
public class DownloadCourseTypeAdapter extends TextRowAdapter<String> {

	public DownloadCourseTypeAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	protected String name(String item) {
		return item;
	}
}
