/*
 * Lists papers as numbered rows; tapping a row opens PaperActivity with that paper's id under
 * "sectionid". getView stores the row's position in the index field and then builds a MyOnClick.
 * The listener's field initializers read index when it is constructed, so each listener keeps the
 * id of the row it was built for.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.bean.PaperBean;
import com.cydeza.question.activity.PaperActivity;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class PaperAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PaperBean.Paper> list;
    /**
     * Passes the position from getView to the MyOnClick constructor; it holds the right value only
     * right after getView assigns it.
     */
    private int index = 0;

    public PaperAdapter(Context context, ArrayList<PaperBean.Paper> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the paper.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_calculus_list, null);
            viewHolder.ll_simulate_date = (LinearLayout) convertView.findViewById(R.id.ll_simulate_date);
            viewHolder.simulate_number = (TextView) convertView.findViewById(R.id.simulate_number);
            viewHolder.simulate_path_name = (TextView) convertView.findViewById(R.id.simulate_path_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        index = position;
        // Pads one-digit numbers: index 0 shows "01.", index 11 shows "12.".
        if ((index + 1) < 10) {
            viewHolder.simulate_number.setText("0" + (index + 1) + ".");
        } else {
            viewHolder.simulate_number.setText((index + 1) + ".");
        }
        viewHolder.simulate_path_name.setText(list.get(index).title);
        // Must follow the index assignment above, since the new listener captures index when it is
        // constructed.
        viewHolder.ll_simulate_date.setOnClickListener(new MyOnClick());
        return convertView;
    }


    public class ViewHolder {
        private LinearLayout ll_simulate_date;
        private TextView simulate_number;
        private TextView simulate_path_name;
    }

    private class MyOnClick implements View.OnClickListener {
        /**
         * Fields initialize in declaration order, so num is set before sectionid reads list at
         * that index.
         */
        int num = index;
        String sectionid = list.get(num).id;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PaperActivity.class);
            intent.putExtra("sectionid", sectionid);
            context.startActivity(intent);
        }
    }
}
