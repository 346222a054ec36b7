/*
 * Shows a grid of subject tiles for one year. Each tile shows its picture, or a fallback drawable
 * when there is no picture. Tapping a tile opens FreeCourseListActivity with the year, subject
 * name and subject id as extras. The year is fixed when the adapter is built, so a different year
 * needs a new adapter.
 */
package com.cydeza.freecourse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydeza.bean.SubjectBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;

/**
 * 免费课列表适配器
 */
public class SubjectListAdapter extends BaseAdapter {
    private List<SubjectBean.Subject> list = new ArrayList<>();
    private Context context;
    private int year = 0;
    private ImageManager imageManager;

    public SubjectListAdapter(Context context, List<SubjectBean.Subject> list, int year, ImageManager imageManager) {
        this.context = context;
        // A null list keeps the empty default, so getCount returns 0 and no row is built.
        if (list != null)
            this.list = list;
        this.year = year;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_subject_list, null);
            //开课主题
            holder.rl_course_list = (RelativeLayout) convertView.findViewById(R.id.rl_course_list);
            //图片
            holder.ivSubjectPic = (ImageView) convertView.findViewById(R.id.ivSubjectPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fallback resource also overwrites any image a recycled tile was still showing.
        if (list.get(position).pic_url != null && !list.get(position).pic_url.isEmpty()) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setUseMemCache(true)
                    .setCrop(true)
                    .setRadius(20)
                    .build();
            imageManager.bind(holder.ivSubjectPic, list.get(position).pic_url, imageOptions);
        } else {
            holder.ivSubjectPic.setImageResource(R.drawable.bg_icon_center);
        }
        // A new listener is set on each bind; it copies the name and id at bind time, so a
        // recycled tile opens its current subject.
        holder.rl_course_list.setOnClickListener(new View.OnClickListener() {
            String subjectName = list.get(position).subject;
            int subjectId = list.get(position).subjectid;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FreeCourseListActivity.class);
                // This year value is the yearid from the fragment; FreeCourseListActivity reads it
                // as "year" and sends it as the year search parameter.
                intent.putExtra("year", year);
                intent.putExtra("subjectName", subjectName);
                intent.putExtra("subjectId", subjectId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        private RelativeLayout rl_course_list;
        private ImageView ivSubjectPic;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
