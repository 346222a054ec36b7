/*
 * Base for the downloaded-content lists: each subclass supplies name(), and getView puts that
 * string into tvName of one shared row layout. The list is kept by reference, so changes show
 * after notifyDataSetChanged.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.subzero.huajudicial.R;

import java.util.List;

/**
 * 已下载的各级列表（课程类型、阶段、科目、直播课）：一行一个名字，子类给出每项的名字。
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Accepts lists of any subtype of T.
	 */
	private List<? extends T> list;

	/**
	 * Package-private, so only adapters in com.cydeza.adapter can subclass it.
	 */
	TextRowAdapter(Context context, List<? extends T> list) {
		this.context = context;
		this.list = list;
	}

	/** 这一项在行里显示的名字 */
	protected abstract String name(T item);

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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_download_row, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(name(list.get(position)));
		return convertView;
	}
}
