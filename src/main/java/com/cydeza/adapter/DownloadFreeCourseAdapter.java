/*
 * Shows each downloaded stage's name from StageBean.getStage, one row per stage, through
 * TextRowAdapter.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.StageBean;

import java.util.ArrayList;

/**
 * 已下载 - 免费课程：阶段列表
 */
public class DownloadFreeCourseAdapter extends TextRowAdapter<StageBean> {

	public DownloadFreeCourseAdapter(Context context, ArrayList<StageBean> list) {
		super(context, list);
	}

	@Override
	protected String name(StageBean item) {
		return item.getStage();
	}
}
