/*
 * Shows a list of answer strings, each row with a text and a check icon whose drawable depends on
 * whether the row's position appears in inlist. getView reuses rows through the holder stored in
 * the view tag, then picks the drawable. When flag is true, listed positions get
 * global_checked_set; when it is false, they get global_checked_set2. Unlisted rows get
 * global_checked_nor. Text color and content are set on every bind, so a recycled row never keeps
 * the old values.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.subzero.huajudicial.R;

import java.util.List;

public class AnalysisAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Row positions to mark; getView compares each entry with the position it is binding.
     */
    private List<Integer> inlist;
    /**
     * Chooses which checked drawable marks a listed position: true gives global_checked_set, false
     * gives global_checked_set2.
     */
    private boolean flag;

    public AnalysisAdapter(Context context, List<String> list, List<Integer> inlist, boolean flag) {
        this.context = context;
        this.list = list;
        this.inlist = inlist;
        this.flag = flag;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolader viewHolader;
        if (convertView == null) {
            viewHolader = new ViewHolader();
            convertView = View.inflate(context, R.layout.item_question, null);
            viewHolader.answer_text = (TextView) convertView.findViewById(R.id.answer_text);
            viewHolader.iv_answer = (ImageView) convertView.findViewById(R.id.iv_answer);
            convertView.setTag(viewHolader);
        } else {
            viewHolader = (ViewHolader) convertView.getTag();
        }
        System.out.println("条目---------》" + position);
        if (flag) {
            // Each non-matching entry sets the unchecked drawable, and a match overwrites it and
            // stops the loop, so the row ends checked only when its position is in inlist; for
            // inlist [2, 5], position 5 ends on global_checked_set.
            for (Integer integer : inlist) {
                // The Integer is unboxed for this comparison, so values are compared, not
                // references.
                if (integer == position) {
                    viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_set);
                    break;
                }
                viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_nor);
            }
        } else {
            // With no entries no row can be marked, so every row gets the unchecked drawable.
            if (inlist != null && inlist.size() > 0) {
                for (Integer integer : inlist) {
                    if (integer == position) {
                        viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_set2);
                        break;
                    }
                    viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_nor);
                }
            } else {
                viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_nor);
            }
        }
        viewHolader.answer_text.setTextColor(context.getResources().getColor(R.color.subzero_teacher_tv_gray));
        viewHolader.answer_text.setText(list.get(position));

        return convertView;
    }

    private class ViewHolader {
        public TextView answer_text;
        public ImageView iv_answer;
    }
}
