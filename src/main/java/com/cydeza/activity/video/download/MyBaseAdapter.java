/*
 * Fills in BaseAdapter's item lookups: getItem always returns null, and each row's id equals its
 * position.
 */
package com.cydeza.activity.video.download;

import android.widget.BaseAdapter;

/** 子类只实现 getCount/getView */
public abstract class MyBaseAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
