/*
 * Shows answer options from a list of Bean, each row with its name and a check icon. The icon
 * follows the bean's isSelected flag, so a choice shows once that flag changes and the list is
 * redrawn. Rows are recycled through the holder in the view tag.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.Bean;
import com.subzero.huajudicial.R;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private List<Bean> list;

    public QuestionAdapter(Context context, List<Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Narrows the return type to Bean so getView and callers can read fields without a cast.
     */
    @Override
    public Bean getItem(int position) {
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
        // Both branches set the drawable, so a recycled row never keeps the previous item's check
        // state.
        if (getItem(position).isSelected) {
            viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_set);
        } else {
            viewHolader.iv_answer.setBackgroundResource(R.drawable.global_checked_nor);
        }
        // Text color is set on every bind, so recycled rows share the same gray.
        viewHolader.answer_text.setTextColor(context.getResources().getColor(R.color.subzero_teacher_tv_gray));
        viewHolader.answer_text.setText(list.get(position).name);

        return convertView;
    }

    private class ViewHolader {
        public TextView answer_text;
        public ImageView iv_answer;
    }
}
