/*
 * Shows each book category's category_name in a row inflated from item_book_category. Recycled
 * rows are reused through a ViewHolder tag. The adapter has no click handling, and getItem and
 * getItemId both return the position. The list reference comes from the caller, so changes to it
 * appear after a notify.
 */
package com.cydeza.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeza.bean.BookCategoryBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

public class BookCategoryAdapter extends BaseAdapter {

    /**
     * 附属的 Activity
     */
    private Context context;
    /**
     * 集合文件
     */
    private ArrayList<BookCategoryBean.BookCategory> bookCategories;

    public BookCategoryAdapter(Context context, ArrayList<BookCategoryBean.BookCategory> bookCategories) {
        this.context = context;
        this.bookCategories = bookCategories;
    }

    @Override
    public int getCount() {
        return bookCategories.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        //加载布局
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_book_category, null);
            holder.tvCategoryName = convertView.findViewById(R.id.tvCategoryName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is reset to the normal category colour on every bind, so every row, new
        // or recycled, starts from the same background.
        convertView.setBackgroundResource(R.color.book_category_bg_n);
        holder.tvCategoryName.setText(bookCategories.get(i).category_name);
        return convertView;
    }

    /**
     * 辅助类 优化
     */
    private class ViewHolder {
        private TextView tvCategoryName;
    }
}
