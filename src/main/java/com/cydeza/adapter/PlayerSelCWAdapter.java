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
 * 播放器选集表格：每格显示讲次（1、2、3…），正在播放（选中）的格子标红。
 * checkedItems 由 PlayerSelCW 从 GridView 取来后交给本适配器显示。
 */
public class PlayerSelCWAdapter extends BaseAdapter {

	public SparseBooleanArray checkedItems = new SparseBooleanArray();
	private Context context;
	private List<VideoItem.Item> list;

	public PlayerSelCWAdapter(Context context, List<VideoItem.Item> list) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) View.inflate(context, R.layout.item_player_sel_cw, null);
		}
		tv.setText(String.valueOf(position + 1));
		tv.setBackgroundResource(checkedItems.get(position) ? R.color.main_red : android.R.color.transparent);
		return tv;
	}
}
