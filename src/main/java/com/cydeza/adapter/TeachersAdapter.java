/*
 * Shows a list of TeacherBean entries in rows of the item_homepage_teacher layout and opens
 * TeacherDetailActivity when a row is tapped. getView inflates or reuses a row through a
 * ViewHolder tag and fills the avatar, bracketed name, subject and intro. It then writes the row's
 * teacher id into the shared field tids before creating a MyOnClick. The MyOnClick copies tids
 * when it is built, so each listener keeps the id of the row it was made for. Later rows
 * overwriting tids do not change it. A tap starts the detail screen with that id as the "tid"
 * extra.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.TeacherBean;
import com.cydeza.teacher.TeacherDetailActivity;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.x;

/**
 * @description : 讲师适配器
 */
public class TeachersAdapter extends BaseAdapter {
    private List<TeacherBean> list;
    /**
     * Scratch field written by getView just before a listener is built; MyOnClick reads it only at
     * construction.
     */
    private String tids;
    private Context context;

    public TeachersAdapter(Context context, List<TeacherBean> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_homepage_teacher,
                    null);
            holder = new ViewHolder();
            holder.iv_teacher_teaching = (ImageView) convertView
                    .findViewById(R.id.iv_teacher_teaching);
            holder.rl_teacher = (RelativeLayout)convertView.findViewById(R.id.rl_teacher);
            holder.tvTeacherName = (TextView) convertView
                    .findViewById(R.id.tvTeacherName);
            holder.tvSubjectName = (TextView) convertView
                    .findViewById(R.id.tvSubjectName);
            holder.tv_teacher_intro = (TextView) convertView
                    .findViewById(R.id.tv_teacher_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must be set before the MyOnClick below is created, because its field initializer copies
        // tids at that moment.
        tids = list.get(position).getTeachersid();
        x.image().bind(holder.iv_teacher_teaching,list.get(position).getTeachersheadimg());
        holder.tvTeacherName.setText("[" + list.get(position).getTeachers() + "]");
        holder.tvSubjectName.setText(list.get(position).getSubject());
        holder.tv_teacher_intro.setText(list.get(position).getTeachersinfo());
        // Calling findViewById on a view with that same id returns the view itself, so this
        // targets rl_teacher. Setting a new listener on every bind replaces the one a recycled row
        // carried, keeping the tap tied to the current position's teacher.
        holder.rl_teacher.findViewById(R.id.rl_teacher).setOnClickListener(new MyOnClick());
        return convertView;

    }

    public class ViewHolder {
        private RelativeLayout rl_teacher;
        private TextView tvTeacherName;
        private TextView tvSubjectName;
        private TextView tv_teacher_intro;
        private ImageView iv_teacher_teaching;
    }

    /**
     * The initializer of tid runs in the constructor, so tid is a snapshot of tids at that moment
     * rather than a live read at click time.
     */
    private class  MyOnClick implements View.OnClickListener{
        String tid = tids;
        public MyOnClick() {}
        @Override
        public void onClick(View v) {
            // Starts the detail screen through the adapter's context and passes the captured id
            // under the key "tid".
            Intent intent =new Intent(context,TeacherDetailActivity.class);
            System.out.println("教师id------>"+tid);
            intent.putExtra("tid",tid);
            context.startActivity(intent);
        }
    }
}
