/*
 * Renders one region name per row and shades the row whose position matches selectedPos; the city
 * subclass reads the same list and selection.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.ApplyBean;
import com.subzero.huajudicial.R;

import java.util.List;

/**
 * 报名选地区弹框：省（直辖市）列表，选中的一行灰底
 */
public class ApplyProvinceCityAdapter extends BaseAdapter {

	private Context context;
	protected List<ApplyBean.City> list;
	/**
	 * Starts at 0, so the first row is shaded until setSelectedItem is called.
	 */
	protected int selectedPos = 0;

	public ApplyProvinceCityAdapter(Context context, List<ApplyBean.City> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for the shading to move.
	 */
	public void setSelectedItem(int pos) {
		selectedPos = pos;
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
			convertView = View.inflate(context, R.layout.item_apply_city, null);
		}
		((TextView) convertView.findViewById(R.id.tvCity)).setText(list.get(position).region_name);
		// Both colours are set on every call, because a recycled row may still carry the other
		// background.
		convertView.setBackgroundResource(position == selectedPos ? R.color.bg_gray_qh : R.color.white);
		return convertView;
	}
}
