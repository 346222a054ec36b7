/*
 * City list of the area picker; it reuses the province adapter's rows and highlight, and adds a
 * lookup of the selected city's name.
 */
package com.cydeza.adapter;

import android.content.Context;

import com.cydeza.bean.ApplyBean;

import java.util.List;

/**
 * 报名选地区弹框：城市列表
 */
public class ApplyCityAdapter extends ApplyProvinceCityAdapter {

	public ApplyCityAdapter(Context context, List<ApplyBean.City> list) {
		super(context, list);
	}

	/**
	 * 返回选中城市的名称（不是位置）；没有选中的城市时返回 null
	 */
	public String getSelectedPosition() {
		// An empty list with the default selection 0 takes this branch and yields null.
		if (selectedPos >= list.size())
			return null;
		return list.get(selectedPos).region_name;
	}
}
