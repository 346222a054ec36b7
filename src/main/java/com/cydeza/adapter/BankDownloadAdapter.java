package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.CourseListing;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 已下载 - 免费课程：某阶段的科目列表
 */
public class BankDownloadAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<? extends CourseListing> list;

	public BankDownloadAdapter(Context context, ArrayList<? extends CourseListing> list) {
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
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).getSubject());
		return convertView;
	}
}
