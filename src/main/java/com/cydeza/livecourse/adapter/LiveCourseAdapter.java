/*
 * Fills one list row per live course with its name, price, buyer count, date range with class
 * hours, sale-days status and cover image. Each row's child views are cached in a ViewHolder kept
 * in the row's tag, so they are only looked up once per inflated row. Covers load through the
 * ImageManager passed to the constructor.
 */
package com.cydeza.livecourse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.StringUtil;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class LiveCourseAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * getCount and getView read this list directly, so it must be non-null, and each position
	 * passed to getView must be within its size.
	 */
	public List<LiveCourseBean.LiveCourse> list;
	private ImageManager imageManager;
	
	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated, not
	 * on every rebind.
	 */
	public class ViewHolder {
		private TextView tvCourseName;
		private ImageView ivPic;
		private TextView tvPrice;
		private TextView tvBuyNum;
		private TextView tvStopDay;
		private TextView tvJLTS;
		private TextView tvCourseTime;
		
	}
	
	public LiveCourseAdapter(Context context,List<LiveCourseBean.LiveCourse> list,ImageManager imageManager) {
		this.context=context;
		this.list=list;
		this.imageManager=imageManager;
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
		ViewHolder holder=null;
		// A null convertView means a new row is inflated and its holder is attached. Otherwise the
		// recycled row's holder is reused, and every field below is overwritten so no data from
		// the previous course remains.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_live_course, null);
			holder.tvCourseName=(TextView) convertView.findViewById(R.id.tvCourseName);
			holder.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvBuyNum=(TextView) convertView.findViewById(R.id.tvBuyNum);
			holder.tvStopDay=(TextView) convertView.findViewById(R.id.tvStopDay);
			holder.tvJLTS=(TextView) convertView.findViewById(R.id.tvJLTS);
			holder.tvCourseTime=(TextView) convertView.findViewById(R.id.tvCourseTime);
			
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		LiveCourseBean.LiveCourse model=list.get(position);
		
		holder.tvCourseName.setText(model.course_name);
		holder.tvPrice.setText("￥"+StringUtil.getFormatPrice(model.price));
		holder.tvBuyNum.setText(model.buy_num+"人购买");
		
		// start_date and end_date are in seconds. Multiplying by 1000L gives milliseconds in long
		// arithmetic, so large second counts cannot overflow int.
		String startDate=TimeUtils.timeFormat(model.start_date*1000L, "yyyy.MM.dd");
		String endDate=TimeUtils.timeFormat(model.end_date*1000L, "yyyy.MM.dd");
		holder.tvCourseTime.setText(startDate+"-"+endDate+" (" + model.class_hour + "课时)");
		
		// A positive valid_days shows the day count and makes tvJLTS visible. Zero or a negative
		// value shows the stopped-sale text and hides tvJLTS, so both branches always set both
		// views for recycled rows.
		if(model.valid_days>0){
			holder.tvStopDay.setText(model.valid_days+"天");
			holder.tvJLTS.setVisibility(View.VISIBLE);
		}else{
			holder.tvStopDay.setText("    已停售");
			holder.tvJLTS.setVisibility(View.GONE);
		}
		
		// A null, empty or whitespace-only pic_url shows the bundled drawable instead. Setting it
		// explicitly also replaces any cover left in a recycled row.
		if(model.pic_url != null && !model.pic_url.trim().isEmpty()) {
			ImageOptions imageOptions = new ImageOptions.Builder()
					//设置图片渐显效果
					.setFadeIn(true)
					//使用内存缓存
					.setUseMemCache(true)
					//圆角弧度
					.setRadius(10)
					.build();
			imageManager.bind(holder.ivPic, model.pic_url, imageOptions);
		} else {
			holder.ivPic.setImageResource(R.drawable.ic_2);
		}

		
		return convertView;
	}

}
