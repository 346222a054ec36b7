/*
 * Lists the topic classes of one face-course category, each row showing class name, teaching time
 * and tuition. Selection works like a single-choice list. setSelectedItem keeps at most one true
 * entry in the selected array, and getView paints that row gray and every other row white.
 * getSelectedPosition returns the facecoursesid of the item at selectedPos.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.FaceTopicBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class FaceClassAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FaceTopicBean.TopicClass> toplist;
    /**
     * Starts at 0, so getSelectedPosition reports the first class before any selection.
     */
    private int selectedPos = 0;
    boolean isSingle = true;
    /**
     * Previously selected position; it is -1 until the first setSelectedItem call.
     */
    int old = -1;

    public FaceClassAdapter(Context context, ArrayList<FaceTopicBean.TopicClass> toplist) {
        this.context = context;
        this.toplist = toplist;
        selected = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return toplist.size();
    }

    @Override
    public Object getItem(int position) {
        return toplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolader viewHolader;
        if (convertView == null) {
            viewHolader = new ViewHolader();
            convertView = View.inflate(context, R.layout.item_apply_online_topic_class, null);
            viewHolader.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
            viewHolader.tv_time_class = (TextView) convertView
                    .findViewById(R.id.tv_time_class);
            viewHolader.tv_meany = (TextView) convertView
                    .findViewById(R.id.tv_meany);
            convertView.setTag(viewHolader);
        } else {
            viewHolader = (ViewHolader) convertView.getTag();
        }
        // Both branches set a background, so a recycled row that was highlighted is reset to
        // white.
        if (selected.get(position)) {
            convertView.setBackgroundResource(R.color.subzero_teacher_tv_gray);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        viewHolader.tv_class.setText(toplist.get(position).alcass);
        viewHolader.tv_time_class.setText(toplist.get(position).teachtime);
        viewHolader.tv_meany.setText(toplist.get(position).tution);

        return convertView;
    }

    /**
     * Map from position to highlighted flag; positions never set read as false.
     */
    SparseBooleanArray selected;

    /**
     * The first call (old == -1) only marks pos. Later calls clear the previous position first,
     * leaving one true entry. `selectedPos` follows every call.
     */
    public void setSelectedItem(int pos) {
        isSingle = !(old == -1);
        if (isSingle) {
            selected.put(old, false);
            getSelectedPosition();
        }
        selectedPos = pos;
        selected.put(pos, true);
        old = pos;
    }

    /**
     * Returns the facecoursesid at selectedPos, or null when the list is null or selectedPos is
     * beyond its last index; e.g. with three classes, selectedPos 3 gives null.
     */
    public String getSelectedPosition() {
        if (toplist == null || selectedPos >= toplist.size())
            return null;
        return toplist.get(selectedPos).facecoursesid;
    }

    private class ViewHolader {
        public TextView tv_class;
        public TextView tv_time_class;
        public TextView tv_meany;
    }
}
