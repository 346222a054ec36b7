/*
 * Binds a list of StageBean stages to rows that each show a stage name. Tapping a row with a
 * network available opens CourseListBlueActivity with the adapter's year and that stage's name and
 * id; with no network it shows a long toast instead.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.bean.StageBean;
import com.cydeza.freecourse.CourseListBlueActivity;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	private List<StageBean> list;
	private Context context;
	private int year;

	public CourseListAdapter(Context context, List<StageBean> list, int year) {
		this.context = context;
		this.list = list;
		this.year = year;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the StageBean; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_course_list, null);
		}
		RelativeLayout rl_course_list = (RelativeLayout) view.findViewById(R.id.rl_course_list);
		final TextView tv_course_classify = (TextView) view.findViewById(R.id.tv_course_classify);
		tv_course_classify.setText(list.get(position).getStage());

		// A new listener is attached on every bind, so a recycled row always launches the stage
		// now at this position.
		rl_course_list.setOnClickListener(new View.OnClickListener() {
			String name;
			String stageid;
			{
				this.name = list.get(position).getStage();
				this.stageid = list.get(position).getStageid();
			}

			public void onClick(View v) {
				//判断是否有可用网络
				boolean n = NetWorkUtil.isNetworkAvailable(context);
				if (n) {
					Intent intent = new Intent(context, CourseListBlueActivity.class);
					intent.putExtra("year", year);
					intent.putExtra("name", name);
					intent.putExtra("stageid", stageid);
					context.startActivity(intent);
				}else {
					Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
		return view;
	}

}
