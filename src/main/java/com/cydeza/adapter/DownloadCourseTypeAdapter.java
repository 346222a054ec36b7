package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 已下载：课程类型（免费课程、直播课程）列表
 */
public class DownloadCourseTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public DownloadCourseTypeAdapter(Context context, ArrayList<String> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_download_row, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position));
		return convertView;
	}
}
