/*
 * Draws a grid of lesson numbers whose highlight follows checkedItems, a SparseBooleanArray keyed
 * by position that the screen fills or replaces before refreshing.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.VideoItem;
import com.subzero.huajudicial.R;

import java.util.List;

/**
 * 选择下载的课次表格：每格显示讲次（1、2、3…），选中的格子标红。
 * checkedItems 由界面从 GridView 取来（或全部下载时整体替换）后交给本适配器显示。
 */
public class MediaSelDownAdapter extends BaseAdapter {

	public SparseBooleanArray checkedItems = new SparseBooleanArray();
	private Context context;
	private List<VideoItem.Item> list;

	public MediaSelDownAdapter(Context context, List<VideoItem.Item> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 界面把 id 当作 medias 的下标用
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item layout's root must be a TextView, because both recycled and newly inflated
		// views are cast to it.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) View.inflate(context, R.layout.item_media_sel_down, null);
		}
		// Labels count from 1: position 0 shows "1", and position 9 shows "10".
		tv.setText(String.valueOf(position + 1));
		// Positions missing from checkedItems read as false, so they are drawn unselected.
		boolean checked = checkedItems.get(position);
		tv.setBackgroundResource(checked ? R.color.main_red : R.color.tv_bg);
		tv.setTextColor(context.getResources().getColor(checked ? R.color.white : R.color.txt_title));
		return tv;
	}
}
