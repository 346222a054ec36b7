/*
 * Binds recommended free-course entries to list rows, recycling inflated views through a holder
 * stored as each view's tag. Each bind fills the course name, info text, play count and section
 * count, loads the cover through the image manager the caller supplies, and attaches a click
 * listener. A click sets up a player helper with the course's video source and name, then opens
 * the full-screen player.
 */
package com.cydeza.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.RecommendCourseBean;
import com.cydeza.util.NearPlayUtil;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

public class RecommendCourseAdapter extends BaseAdapter{

    private Context context;
    private List<RecommendCourseBean.RecommendCourse> list;
    /**
     * Supplied by the caller rather than created here, so the loader and its cache are shared with
     * whoever owns them.
     */
    private ImageManager imageManager;

    public RecommendCourseAdapter(Context context, List<RecommendCourseBean.RecommendCourse> data, ImageManager imageManager) {
        this.context = context;
        this.list = data;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows are inflated and looked up; recycled ones reuse the holder saved with
        // setTag, which must happen before any recycled view comes back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_free_course_homepage, null);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.tvFreeCourseInfo = (TextView) convertView.findViewById(R.id.tvTeacherInfo);
            holder.tvPlayNum = (TextView) convertView.findViewById(R.id.tvPlayNum);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvSectionNum = (TextView) convertView.findViewById(R.id.tvSectionNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCourseName.setText(list.get(position).freecourses);
        // A blank or whitespace-only image field skips loading and clears the avatar, so a
        // recycled row doesn't keep the previous course's picture; a null field would throw
        // because trim is called unchecked.
        if(!list.get(position).freecoursesimg.trim().isEmpty()){
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setUseMemCache(true)
                    .build();
            imageManager.bind(holder.ivAvatar, list.get(position).freecoursesimg, imageOptions);
        } else {
            holder.ivAvatar.setImageDrawable(null);
        }
        holder.tvPlayNum.setText(list.get(position).playnum);
        holder.tvFreeCourseInfo.setText(list.get(position).freecoursesinfo);
        // Appends the character 节 to the count, so a section_num of 12 shows as 12节.
        holder.tvSectionNum.setText(list.get(position).section_num + "节");
        // Rebound on every call so the listener always points at the course now in this row.
        holder.rlItem.setOnClickListener(new MyOnClick(list.get(position)));
        return convertView;
    }

    public class ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvCourseName;
        private TextView tvFreeCourseInfo;
        private TextView tvPlayNum;
        private ImageView ivAvatar;
        private TextView tvSectionNum;
    }

    public class MyOnClick implements View.OnClickListener {

        private RecommendCourseBean.RecommendCourse recommendCourse;

        public MyOnClick(RecommendCourseBean.RecommendCourse recommendCourse) {
            this.recommendCourse = recommendCourse;
        }

        @Override
        public void onClick(View v) {
            // A new helper is built on each click from the adapter's context, and the download
            // model is set before goFullPlayerActivity is called.
            NearPlayUtil nearPlay = new NearPlayUtil(context);
            nearPlay.setNearPlayDownloadModel("download",recommendCourse.videosource,1,recommendCourse.freecourses,0);
            nearPlay.goFullPlayerActivity();
        }
    }
}
