/*
 * Lists enrolment staff by real_name, one TextView row per employee; rows are recycled, ids are
 * positions, and getItem returns the Employee itself.
 */
package com.cydeza.livecourse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.EmployeeBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

/**
 * 招生老师列表（姓名）
 */
public class SalesmanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EmployeeBean.Employee> list;

    public SalesmanAdapter(Context context, ArrayList<EmployeeBean.Employee> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes made by the caller show after
        // notifyDataSetChanged.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated without a parent only when no recycled view is offered; later
            // calls reuse it and just reset the name.
            convertView = View.inflate(context, R.layout.item_salesman, null);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).real_name);
        return convertView;
    }
}
