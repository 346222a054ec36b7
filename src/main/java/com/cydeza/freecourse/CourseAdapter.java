/*
 * Binds a list of CourseListing records to ListView rows, with one row for each record. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag. It then fills in the subject,
 * teachers, a lecture control, a date range and a day count from the record at that position. The
 * lecture control's text and listener depend on whether the record has a lecture URL and whether
 * checkLocalIsExists accepts it. The book area on every row shares one listener that opens
 * BookListActivity.
 */
package com.cydeza.freecourse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.CourseListing;
import com.cydeza.book.activity.BookListActivity;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.List;

import org.xutils.ImageManager;

public class CourseAdapter extends BaseAdapter {

    private Context context;
    private List<CourseListing> list;


    /**
     * Keeps the caller's list reference, not a copy, so getCount and getView read whatever that
     * list holds when the ListView asks.
     */
    public CourseAdapter(Context context, List<CourseListing> list, String liCai, String stageid, ImageManager imageManager) {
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
        // A null convertView means no row can be reused, so the layout is inflated once and its
        // child views are looked up and stored in a ViewHolder tag; recycled rows then skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_free_course, null);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.tvRealName = (TextView) convertView.findViewById(R.id.tvRealName);
            holder.rlBook = (RelativeLayout) convertView.findViewById(R.id.rlBook);
            holder.rlLecture = (RelativeLayout) convertView.findViewById(R.id.rlLecture);
            holder.tvLecture = (TextView) convertView.findViewById(R.id.tvLecture);
            holder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
            holder.tvTeachDay = (TextView) convertView.findViewById(R.id.tvTeachDay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCourseName.setText(list.get(position).getSubject());
        holder.tvRealName.setText(" [ " + list.get(position).getTeachers() + " ]");
        holder.rlBook.setOnClickListener(clBook);

        // There are three cases: a null or empty URL shows the no-lecture text and clears the
        // listener, so a recycled row does not keep the previous record's listener; a URL that
        // checkLocalIsExists accepts gets a LectureViewUtil listener; any other URL shows the
        // lecture name with a LectureDownUtil listener.
        if(list.get(position).getLectureUrl() != null && !list.get(position).getLectureUrl().equals("")) {
            if (LectureDownUtil.checkLocalIsExists(list.get(position).getLectureUrl())) {
                holder.tvLecture.setText("查看讲义");
                holder.rlLecture.setOnClickListener(new LectureViewUtil(list.get(position).getLectureUrl(), context));
            } else {
                holder.tvLecture.setText(list.get(position).getLectureName());
                holder.rlLecture.setOnClickListener(new LectureDownUtil(list.get(position).getLectureUrl(), context));
            }
        } else {
            holder.tvLecture.setText("暂无讲义");
            holder.rlLecture.setOnClickListener(null);
        }

        // Start and end values are scaled by 1000L as a long before TimeUtils.timeFormat applies
        // yyyy.MM.dd, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        String strStartDate = TimeUtils.timeFormat(list.get(position).getStartDate() * 1000L, "yyyy.MM.dd");
        String strEndDate = TimeUtils.timeFormat(list.get(position).getEndDate() * 1000L, "yyyy.MM.dd");
        holder.tvCourseTime.setText("上传日期：" + strStartDate + " - " + strEndDate);
        holder.tvTeachDay.setText(list.get(position).getFreecoursesday() + "天");

        return convertView;
    }

    /**
     * There is one instance for each inflated row, reached through convertView.getTag(), so each
     * field points at that row's own widgets.
     */
    public class ViewHolder {
        private TextView tvCourseName;                                                              //科目名称
        private TextView tvRealName;                                                                //老师名字
        private RelativeLayout rlBook;                                                              //教材布局
        private RelativeLayout rlLecture;                                                           //讲义布局
        private TextView tvLecture;                                                                 //讲义文字
        private TextView tvCourseTime;                                                              //课程时间
        private TextView tvTeachDay;                                                                //上课天数
    }

    /**
     * A single listener is shared by every row and starts BookListActivity with no extras, so each
     * row's book area opens the same screen.
     */
    private View.OnClickListener clBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BookListActivity.class);
            context.startActivity(intent);
        }
    };
}
