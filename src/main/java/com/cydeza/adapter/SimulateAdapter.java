/*
 * Binds a list of SimulateBean.Simulate entries to rows of the item_homepage_teacher layout.
 * getView inflates a row once and keeps its image and three text views in a ViewHolder tag. On
 * each call it refills them from the entry at that position: an avatar loaded through the xUtils
 * image loader, a bracketed teacher name, the subject and an intro text. getItem and getItemId
 * both return the position.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.SimulateBean;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.x;

public class SimulateAdapter extends BaseAdapter {
	private Context context;
	private List<SimulateBean.Simulate> list;

	public SimulateAdapter(Context context,
			List<SimulateBean.Simulate> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a missing convertView triggers inflation. Recycled rows reuse the holder saved in
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_homepage_teacher,
					null);
			holder = new ViewHolder();
			holder.iv_teacher_teaching = (ImageView) convertView
					.findViewById(R.id.iv_teacher_teaching);
			holder.tvTeacherName = (TextView) convertView
					.findViewById(R.id.tvTeacherName);
			holder.tvSubjectName = (TextView) convertView
					.findViewById(R.id.tvSubjectName);
			holder.tv_teacher_intro = (TextView) convertView
					.findViewById(R.id.tv_teacher_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hands teachersheadimg to the xUtils image loader, which fills the avatar view. Rebinding
		// on reuse points a recycled row at the current entry's image.
		x.image().bind(holder.iv_teacher_teaching,list.get(position).teachersheadimg);
		// Wraps the name in square brackets, e.g. teachers "X" shows as "[X]".
		holder.tvTeacherName.setText("[" + list.get(position).teachers + "]");
		holder.tvSubjectName.setText(list.get(position).subject);
		holder.tv_teacher_intro.setText(list.get(position).teachersinfo);

		return convertView;

	}

	/**
	 * Caches the row's child views, filled once at inflation.
	 */
	public class ViewHolder {
		private TextView tvTeacherName;
		private TextView tvSubjectName;
		private TextView tv_teacher_intro;
		private ImageView iv_teacher_teaching;
	}

}
