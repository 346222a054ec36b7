/*
 * Lists the sections of a simulated test as numbered rows. Tapping a row opens TpoicDataActivity
 * with the adapter-wide tid and that row's sectionid. getView writes the row position into the
 * index field just before constructing the click listener, and the listener's field initializers
 * read it at that moment.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.SimulateListBean;
import com.cydeza.media.activity.TpoicDataActivity;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class SimulateDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SimulateListBean.Section> list;
	private String tid;
	/**
	 * Shared across all rows. It is only meaningful during the getView call that sets it.
	 */
	private int index = 0;

	public SimulateDetailsAdapter(Context context, ArrayList<SimulateListBean.Section> list,
			String tid) {
		this.context = context;
		this.list = list;
		this.tid = tid;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_simulate_list, null);
			viewHolder.ll_simulate_date = (LinearLayout) convertView
					.findViewById(R.id.ll_simulate_date);
			viewHolder.simulate_number = (TextView) convertView
					.findViewById(R.id.simulate_number);
			viewHolder.simulate_path_name = (TextView) convertView
					.findViewById(R.id.simulate_path_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// MyOnClick reads the current row from this field when it is created
		index = position;
		// The display number is one-based: position 0 shows "01." and position 11 shows "12.".
		int numb = position + 1;
		// single-digit numbers get a leading zero
		if (numb < 10) {
			viewHolder.simulate_number.setText("0" + numb + ".");
		} else {
			viewHolder.simulate_number.setText(numb + ".");
		}
		viewHolder.simulate_path_name.setText(list.get(position).section);
		// A fresh listener on every bind captures the current index, so recycled rows open their
		// own section.
		viewHolder.ll_simulate_date.setOnClickListener(new MyOnClick());
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout ll_simulate_date;
		private TextView simulate_number;
		private TextView simulate_path_name;
	}

	private class MyOnClick implements View.OnClickListener {
		int num = index;
		/**
		 * Initializers run when the listener is constructed, so later writes to index do not
		 * change this value.
		 */
		String sectionid = list.get(index).sectionid;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TpoicDataActivity.class);
			// tid is the same for every row and comes from the constructor.
			intent.putExtra("tid", tid);
			intent.putExtra("sectionid", sectionid);
			context.startActivity(intent);
		}
	}
}
