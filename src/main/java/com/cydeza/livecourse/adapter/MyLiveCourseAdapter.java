/*
 * Renders each live course as one row: name, learner count, date range with class hours, a
 * live-status label computed against the current clock, the first lecturer's round avatar and
 * name, and a handout button. Inflated rows are reused through a ViewHolder stored as the view's
 * tag. getView therefore sets every view on each bind, including clearing listeners. The handout
 * click behaviour is chosen on each bind. An empty lecture_url gives no listener, a file
 * LectureDownUtil finds on the device gives a LectureViewUtil, and otherwise a LectureDownUtil is
 * attached.
 */
package com.cydeza.livecourse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class MyLiveCourseAdapter extends BaseAdapter{

    private Context context;//上下文
    private ImageManager imageManager;//图片管理类
    /**
     * This is the list reference the caller passed in; getCount and getView read from it directly.
     */
    public List<LiveCourseBean.LiveCourse> list;//列表数据

    public MyLiveCourseAdapter(Context context, List<LiveCourseBean.LiveCourse> list,ImageManager imageManager) {
        this.context = context;
        this.list = list;
        this.imageManager = imageManager;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the course, so callers that need the
        // course must index list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view still shows the previous row's values, so every field below is written
        // on each bind.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_live_course,
                    null);
            viewHolder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            viewHolder.tvRealName = (TextView) convertView.findViewById(R.id.tvRealName);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.tvBuyNum = (TextView) convertView.findViewById(R.id.tvBuyNum);
            viewHolder.tvStopDay = (TextView) convertView.findViewById(R.id.tvStopDay);
            viewHolder.tvJLTS = (TextView) convertView.findViewById(R.id.tvJLTS);
            viewHolder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
            viewHolder.rlLecture = (RelativeLayout) convertView.findViewById(R.id.rlLecture);
            viewHolder.tvLecture = (TextView) convertView.findViewById(R.id.tvLecture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvCourseName.setText(list.get(position).course_name);//课程名称
        viewHolder.tvBuyNum.setText(list.get(position).buy_num+"人学习");//学习人数

        // start_date and end_date are in seconds. Multiplying by 1000L gives milliseconds as a
        // long, so a value such as 1,700,000,000 cannot overflow int.
        String s=TimeUtils.timeFormat(list.get(position).start_date * 1000L, "yyyy.MM.dd");
        String e = TimeUtils.timeFormat(list.get(position).end_date * 1000L, "yyyy.MM.dd");
        viewHolder.tvCourseTime.setText(s+"-"+e+" ("+list.get(position).class_hour+"课时)");//课程时间

        // s1 is whole hours until the start and s2 whole days until the end; integer division
        // drops the remainder. For a start 30 minutes away, 1,800,000 / 3,600,000 = 0, so s1 is 0
        // and the row is handled as already started. For an end 36 hours away, s2 = 1; for an end
        // 20 hours away, s2 = 0, which shows the ended label.
        long s1 = (list.get(position).start_date * 1000L - System.currentTimeMillis())/(1000*60*60);//转小时
        long s2 = (list.get(position).end_date * 1000L - System.currentTimeMillis())/(1000*60*60*24);//转天

        if (s1 > 0){// 距离课程开播的时间大于0  即课程还没开播
            viewHolder.tvStopDay.setText("待直播");//距离课程结束的天数
            viewHolder.tvJLTS.setVisibility(View.GONE);//距离课程直播
         }else {
            if (s2 > 0) {// 距离课程结束的时间大于0  即课程还没结束
                viewHolder.tvStopDay.setText(s2 + "天");//距离课程结束的天数
                viewHolder.tvJLTS.setVisibility(View.VISIBLE);//距离课程直播天数
            }else {
                viewHolder.tvStopDay.setText("直播结束");//距离课程直播结束的天数
                viewHolder.tvJLTS.setVisibility(View.GONE);//距离课程直播天数
            }
         }

        // Only the first account is shown. With no accounts, a placeholder avatar and a
        // placeholder name are shown instead.
        if (list.get(position).accounts.size()>0){
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setUseMemCache(true)//使用缓存
                    .setCircular(true)//设置成圆形
                    .build();
            imageManager.bind(viewHolder.ivAvatar,list.get(position).accounts.get(0).avatar_url,imageOptions);//讲师头像
            viewHolder.tvRealName.setText(list.get(position).accounts.get(0).real_name);//讲师姓名
        }else {
            viewHolder.ivAvatar.setImageResource(R.drawable.bg_icon_center);//讲师头像
            viewHolder.tvRealName.setText("暂无");//讲师姓名
        }


        // An empty URL means the course has no handout. The listener is set to null so a recycled
        // row does not keep the previous row's handler.
        if (list.get(position).lecture_url.equals("")){//判断课程是否带有讲义
            viewHolder.tvLecture.setText("暂无讲义");
            viewHolder.rlLecture.setOnClickListener(null);
        }else {
            // The local-file check runs on every bind, so a row switches to the view label once
            // the download exists and the list is redrawn.
            if (LectureDownUtil.checkLocalIsExists(list.get(position).lecture_url)) {//判断本地是否存在该讲义
                viewHolder.tvLecture.setText("查看讲义");
                viewHolder.rlLecture.setOnClickListener(new LectureViewUtil(list.get(position).lecture_url,context));
            }else {
                viewHolder.tvLecture.setText(list.get(position).lecture_name);//讲义名称
                viewHolder.rlLecture.setOnClickListener(new LectureDownUtil(list.get(position).lecture_url, context));
            }
        }

        return convertView;
    }

    /**
     * 存放列表子项控件id
     */
    public class ViewHolder {
        private TextView tvCourseName;//课程名称
        private TextView tvRealName;//课程老师
        private ImageView ivAvatar;//讲师头像
        private TextView tvBuyNum;//购买人数
        private TextView tvStopDay;//距课程结束的天数
        /**
         * Made visible only while the course is running, next to the day count in tvStopDay.
         */
        private TextView tvJLTS;//距离天数标题
        private TextView tvCourseTime;//课程时间
        private RelativeLayout rlLecture;//讲义
        private TextView tvLecture;//讲义文本
    }
}
