/*
 * Binds each face-course category to a row that shows its name and, when tapped, starts the next
 * class screen. Row views are recycled through the holder kept in the view tag. A new click
 * listener is set on every bind, so a recycled row never opens the category of its former
 * position. The listener copies the category's class list and name when it is created, while sid
 * and requestCodeName are read from the adapter fields at click time.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.activity.apply.FaceActivity;
import com.cydeza.activity.apply.TopicClassActivity;
import com.cydeza.apply.TopicClassBlueActivity;
import com.cydeza.bean.FaceTopicBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * Lists face-course categories. Tapping a row opens the class screen of the same flow
 * (TopicClassActivity under the old FaceActivity, else TopicClassBlueActivity) with that category's
 * topic classes, title, `sid` and request code.
 */
public class FaceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FaceTopicBean.FaceTopic> list;
    private String title;
    /**
     * Handed on unchanged as the "requestCodeName" int extra.
     */
    private int requestCodeName;
    /**
     * Handed on unchanged as the "sid" string extra.
     */
    private String sid;

    public FaceAdapter(Context context, ArrayList<FaceTopicBean.FaceTopic> list, String title, int requestCodeName, String sid) {
        this.context = context;
        this.list = list;
        this.title = title;
        this.requestCodeName = requestCodeName;
        this.sid = sid;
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

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolader viewHolader;
        if (convertView == null) {
            viewHolader = new ViewHolader();
            convertView = View.inflate(context, R.layout.item_course_list, null);
            viewHolader.tv_course_classify = (TextView) convertView.findViewById(R.id.tv_course_classify);
            viewHolader.rl_course_list = (RelativeLayout) convertView.findViewById(R.id.rl_course_list);
            convertView.setTag(viewHolader);
        } else {
            viewHolader = (ViewHolader) convertView.getTag();
        }
        viewHolader.tv_course_classify.setText(list.get(position).facecourses);
        viewHolader.rl_course_list.setOnClickListener(new View.OnClickListener() {
            // These field initializers run when the listener is built during getView, capturing
            // the item at that position at that moment.
            ArrayList<FaceTopicBean.TopicClass> toplists = list.get(position).list;
            String titles = list.get(position).facecourses;

            @Override
            public void onClick(View v) {
                // The target depends on the hosting screen: a FaceActivity context opens
                // TopicClassActivity, and any other context opens TopicClassBlueActivity.
                Intent intent = new Intent(context, context instanceof FaceActivity ? TopicClassActivity.class : TopicClassBlueActivity.class);
                System.out.println("集合是++++++" + toplists.toString());
                Bundle bundl = new Bundle();
                // The class list is stored as a Serializable under the key "toplist".
                bundl.putSerializable("toplist", toplists);
                bundl.putString("title", titles);
                bundl.putString("sid", sid);
                bundl.putInt("requestCodeName", requestCodeName);
                intent.putExtras(bundl);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolader {
        public TextView tv_course_classify;
        public RelativeLayout rl_course_list;
    }
}
