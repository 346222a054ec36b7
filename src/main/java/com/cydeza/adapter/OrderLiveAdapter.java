/*
 * Binds order records to list rows: course name, a start-to-end date range, the price, the order
 * number and a course picture. The picture is loaded through the ImageManager passed in by the
 * caller. Row widgets are found once per inflated view and cached in a ViewHolder tag.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.OrderLiveBean;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class OrderLiveAdapter extends BaseAdapter {
    private Context context;
    public List<OrderLiveBean.OrderLive> list;
    /**
     * Supplied by the caller and shared by every row's image load.
     */
    private ImageManager im;

    public OrderLiveAdapter(Context context, List<OrderLiveBean.OrderLive> list,
                            ImageManager im) {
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
        // Returns the position, not the order record.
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
            convertView = View.inflate(context, R.layout.item_order_live, null);
            viewHolder.tvCourseName = (TextView) convertView
                    .findViewById(R.id.tvCourseName);
            viewHolder.ivCoursePic = (ImageView) convertView
                    .findViewById(R.id.ivCoursePic);
            viewHolder.tvTotalPrice = (TextView) convertView
                    .findViewById(R.id.tvTotalPrice);
            viewHolder.tvCourseTime = (TextView) convertView
                    .findViewById(R.id.tvCourseTime);
            viewHolder.tvOrderNo = (TextView) convertView
                    .findViewById(R.id.tvOrderNo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCourseName.setText(list.get(position).course_name);

        // The dates are taken as seconds and scaled to milliseconds. The cast binds before the
        // multiply, so the product is computed in long: 1500000000 * 1000 overflows int but fits
        // in long.
        String start_date = TimeUtils.timeFormat(
                (long) list.get(position).start_date * 1000, "yyyy.MM.dd");
        String end_date = TimeUtils.timeFormat(
                (long) list.get(position).end_date * 1000, "yyyy.MM.dd");

        // Both ends use the yyyy.MM.dd pattern, joined by a hyphen.
        viewHolder.tvCourseTime.setText(start_date + "-" + end_date);
        // The price is appended exactly as stored, with no rounding or decimal formatting.
        viewHolder.tvTotalPrice.setText("￥" + list.get(position).total_price);
        viewHolder.tvOrderNo.setText("订单号：" + list.get(position).order_no);

        // New options are built on each bind, with fade-in and memory caching turned on.
        ImageOptions imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setUseMemCache(true).build();
        // Binding on every call points a recycled ImageView at the current row's URL.
        im.bind(viewHolder.ivCoursePic, list.get(position).pic_url,
                imageOptions);

        return convertView;
    }

    public class ViewHolder {
        private TextView tvCourseName;
        private ImageView ivCoursePic;
        private TextView tvCourseTime;
        private TextView tvTotalPrice;
        private TextView tvOrderNo;
    }
}
