/*
 * Lists subject names for the live-course filter, colouring the row at selectItem blue and the
 * rest in the title colour.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.SubjectBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 直播课科目筛选，选中的科目显示为蓝色
 */
public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SubjectBean.Subject> list;
	/**
	 * Defaults to 0, so the first subject shows as chosen before any selection is made.
	 */
	private int selectItem = 0;

	public SubjectAdapter(Context context, ArrayList<SubjectBean.Subject> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Stores the index only; call notifyDataSetChanged afterwards, or the colours stay as they
	 * were.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			convertView = View.inflate(context, R.layout.item_subject_filter, null);
		}
		TextView tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
		tvSubject.setText(list.get(position).subject);
		// The colour is set in both branches so that a recycled view does not keep a stale blue.
		tvSubject.setTextColor(ContextCompat.getColor(context, position == selectItem ? R.color.blue_main : R.color.txt_title));
		return convertView;
	}
}
