/*
 * Lists the subjects of one downloaded stage, one row each, showing CourseListing.getSubject
 * through TextRowAdapter.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.CourseListing;

import java.util.ArrayList;

/**
 * 已下载 - 免费课程：某阶段的科目列表
 */
public class BankDownloadAdapter extends TextRowAdapter<CourseListing> {

	public BankDownloadAdapter(Context context, ArrayList<? extends CourseListing> list) {
		super(context, list);
	}

	@Override
	protected String name(CourseListing item) {
		return item.getSubject();
	}
}
