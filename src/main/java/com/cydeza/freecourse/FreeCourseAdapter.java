/*
 * Binds each FreeCourse in a list to a recycled row that shows the stage, teachers, a circular
 * avatar, a lecture action, a date range and a day count. getView reuses rows through a ViewHolder
 * kept in the view's tag, so every branch has to overwrite the image and click listener, or a
 * recycled row would keep what the previous item set. The lecture row either opens a local copy
 * through LectureViewUtil or starts a download through LectureDownUtil, chosen by
 * LectureDownUtil.checkLocalIsExists each time the row is bound. One shared listener, clBook,
 * opens a fixed web page for every row.
 */
package com.cydeza.freecourse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.FreeCourse;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

/**
 * 免费课添加加载出的讲义文件
 */
public class FreeCourseAdapter extends BaseAdapter {
    private Context context;
    private List<FreeCourse> list;
    private ImageManager imageManager;

    public FreeCourseAdapter(Context context, List<FreeCourse> list, ImageManager imageManager) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only when no recycled row is offered; later binds reuse
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_free_course, null);
            //课程名字
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            //老师名字
            holder.tvRealName = (TextView) convertView.findViewById(R.id.tvRealName);
            //购书链接
            holder.rlBook = (RelativeLayout) convertView.findViewById(R.id.rlBook);
            //讲义
            holder.rlLecture = (RelativeLayout) convertView.findViewById(R.id.rlLecture);
            holder.tvLecture = (TextView) convertView.findViewById(R.id.tvLecture);
            //课程时间
            holder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
            //上课天数
            holder.tvTeachDay = (TextView) convertView.findViewById(R.id.tvTeachDay);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCourseName.setText(list.get(position).getStage());// 课程名字
        holder.tvRealName.setText(list.get(position).getTeachers());// 老师名字
        holder.rlBook.setOnClickListener(clBook);
        // The else branch clears the drawable so a recycled row does not keep showing the previous
        // teacher's avatar.
        if (!list.get(position).getTeachersheadimg().trim().isEmpty()) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setUseMemCache(true)
                    .setCircular(true)
                    .build();
            imageManager.bind(holder.ivAvatar, list.get(position).getTeachersheadimg(), imageOptions);
        } else {
            holder.ivAvatar.setImageDrawable(null);
        }
        if (list.get(position).getLectureUrl() != null && !list.get(position).getLectureUrl().equals("")) {
            //本地如果已经存在，就显示查看讲义，没有的话就是讲义名称
            boolean boo = LectureDownUtil.checkLocalIsExists(list.get(position).getLectureUrl());
            //设置讲义名称
            if (boo) {
                holder.tvLecture.setText("查看讲义");
                holder.rlLecture.setOnClickListener(new LectureViewUtil(list.get(position).getLectureUrl(), context));
            } else {
                holder.tvLecture.setText(list.get(position).getLectureName());
                // 下载讲义
                holder.rlLecture.setOnClickListener(new LectureDownUtil(list.get(position).getLectureUrl(), context));
            }
        } else {
            holder.tvLecture.setText("暂无讲义");
            // Clearing the listener stops a recycled row from keeping the previous item's view or
            // download action.
            holder.rlLecture.setOnClickListener(null);
        }

        // Dates arrive in seconds; the L suffix makes the product a long, so 1500000000 becomes
        // 1500000000000 ms without int overflow.
        String start = TimeUtils.timeFormat(list.get(position).getStartDate() * 1000L, "yyyy.MM.dd");
        String end = TimeUtils.timeFormat(list.get(position).getEndDate() * 1000L, "yyyy.MM.dd");
        holder.tvCourseTime.setText("上传日期：" + start + " - " + end);
        // Day count is shown with the day suffix appended, e.g. 7 becomes "7天".
        holder.tvTeachDay.setText(list.get(position).getFreecoursesday() + "天");

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    public class ViewHolder {
        private TextView tvCourseName, tvRealName, tvLecture, tvCourseTime, tvTeachDay;
        private RelativeLayout rlBook, rlLecture;
        private ImageView ivAvatar;
    }

    /**
     * A single instance is shared by all rows, because it does not depend on the position.
     */
    private View.OnClickListener clBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://weidian.com/?userid=1000000000"));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter was given a
            // context that is not an Activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    };

    @Override
    public long getItemId(int position) {
        return position;
    }
}
