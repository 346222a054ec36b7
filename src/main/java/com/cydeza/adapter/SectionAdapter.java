/*
 * Binds a list of SectionBean.Section items to rows of the item_simulate_list layout for a list
 * widget. getCount reports the list size. getView inflates a row only when no recycled view is
 * given, and caches its three child views in a ViewHolder stored as the row's tag. On every call
 * it refills them with a padded ordinal, a marker that shows only for free sections, and the
 * section title.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.SectionBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * @description : 课程适配器
 */

public class SectionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SectionBean.Section> list;

    public SectionAdapter(Context context, ArrayList<SectionBean.Section> list,String name) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Section, so callers that need the row's data must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its holder attached as the tag that the else branch reads back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_simulate_list,
                    null);
            holder = new ViewHolder();
            holder.simulate_number = (TextView) convertView.findViewById(R.id.simulate_number);
            holder.simulate_path_name = (TextView) convertView.findViewById(R.id.simulate_path_name);
            holder.ivFree = (ImageView)convertView.findViewById(R.id.ivFree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 一位数序号前补 0
        if(position + 1 < 10){
            // Example: position 0 gives "01." and position 8 gives "09."; position 9 falls to the
            // else branch and gives "10.".
            holder.simulate_number.setText("0"+(position + 1)+".");
        }else {
            holder.simulate_number.setText((position + 1)+".");
        }

        // Both branches set visibility because a recycled row may still show the marker from an
        // earlier free section.
        if (list.get(position).is_free){
            holder.ivFree.setVisibility(View.VISIBLE);
        }else {
            holder.ivFree.setVisibility(View.GONE);
        }

        holder.simulate_path_name.setText(list.get(position).section);
        return convertView;

    }

    /**
     * Holds the row's child views so a reused row skips the findViewById lookups.
     */
    public class ViewHolder {
        private TextView simulate_number;
        private TextView simulate_path_name;
        private ImageView ivFree;
    }

}
