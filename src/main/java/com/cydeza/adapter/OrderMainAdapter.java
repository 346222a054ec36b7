/*
 * Renders orders as rows with product name, picture, total price, creation time and order number.
 * Each bind reads the OrderMain at the row's position and formats the time and price through
 * TimeUtils and StringUtil. It then hands the picture URL to the xUtils ImageManager, which loads
 * it into the row's image view.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.OrderMainBean;
import com.cydeza.util.StringUtil;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class OrderMainAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public, so callers can read or replace the orders behind the list.
	 */
	public List<OrderMainBean.OrderMain> list;
	/**
	 * Loader used to bind each row's picture from pic_url.
	 */
	private ImageManager im;

	public OrderMainAdapter(Context context, List<OrderMainBean.OrderMain> list, ImageManager im) {
		this.context = context;
		this.list = list;
		this.im = im;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order; callers needing the order read list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_order_main, null);
			viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tvCourseName);
			viewHolder.ivProductPic = (ImageView) convertView.findViewById(R.id.ivCoursePic);
			viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
			viewHolder.tvCreatedOn = (TextView) convertView.findViewById(R.id.tvCreatedOn);
			viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvProductName.setText(list.get(position).product_name);
		// created_on is scaled by 1000 into milliseconds, and the long literal 1000L keeps the
		// product in long arithmetic; e.g. 1 becomes 1000.
		String time = TimeUtils.timeFormat(list.get(position).created_on*1000L, "yyyy.MM.dd HH:mm:ss");
		viewHolder.tvCreatedOn.setText(time);
		// The price is shown with a yen sign before the value formatted by StringUtil.
		viewHolder.tvTotalPrice.setText("￥" + StringUtil.getFormatPrice(list.get(position).total_price.floatValue()));
		viewHolder.tvOrderNo.setText("订单编号：" + String.valueOf(list.get(position).order_no));
		// Options are built anew on each bind: fade in, use the memory cache and fit the image
		// inside the view.
		ImageOptions options = new ImageOptions.Builder().setFadeIn(
				true).setUseMemCache(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
		im.bind(viewHolder.ivProductPic, list.get(position).pic_url,options);
		
		return convertView;
	}

	public class ViewHolder {
		private TextView tvProductName;
		private ImageView ivProductPic;
		private TextView tvTotalPrice;
		private TextView tvCreatedOn;
		private TextView tvOrderNo;
	}

}
