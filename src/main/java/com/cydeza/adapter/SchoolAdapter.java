/*
 * Binds each school's picture, title, description, teaching text and address to a row, and makes
 * the whole row open ApplyAreaBlueActivity for that school. The picture loads through the xUtils
 * image loader, which MyApplication initialises at start-up.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.apply.ApplyAreaBlueActivity;
import com.cydeza.bean.SchoolBean;
import com.subzero.huajudicial.R;

import org.xutils.x;

import java.util.ArrayList;

/**
 * 报名学校列表；点击学校进入该校页面（extras：sids 学校id，imgs 学校图片）
 */
public class SchoolAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SchoolBean.School> list;

	public SchoolAdapter(Context context, ArrayList<SchoolBean.School> list) {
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
			convertView = View.inflate(context, R.layout.item_school, null);
		}
		// Declared final so that the click listener captures this row's school.
		final SchoolBean.School school = list.get(position);
		// bind loads the image asynchronously, so the picture may appear after the text.
		x.image().bind((ImageView) convertView.findViewById(R.id.ivSchoolPic), school.school_pic);
		((TextView) convertView.findViewById(R.id.tvSchoolTitle)).setText(school.school_title);
		((TextView) convertView.findViewById(R.id.tvSchoolDesc)).setText(school.school_desc);
		((TextView) convertView.findViewById(R.id.tvSchoolTeach)).setText(school.school_teach);
		((TextView) convertView.findViewById(R.id.tvSchoolAddress)).setText(school.school_address);
		// The listener is replaced on every bind, so a recycled row opens the school it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ApplyAreaBlueActivity.class);
				intent.putExtra("sids", school.schoolid);
				intent.putExtra("imgs", school.school_pic);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
