/*
 * Fills a book list, one row per entry of the caller's list. Each row shows the cover loaded
 * through the xUtils image manager, the title, and the price prefixed with ￥. Tapping the row
 * opens BookDetailActivity with the book in the intent extra "book". The buy button opens
 * PayActivity when LoginUtil reports a login, and goes to the login screen otherwise. The adapter
 * keeps the caller's list reference, so rows change when that list is mutated and the adapter is
 * notified.
 */
package com.cydeza.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.BookBean;
import com.cydeza.book.activity.BookDetailActivity;
import com.cydeza.book.activity.PayActivity;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BookAdapter extends BaseAdapter {

    /**
     * 附属的 Activity
     */
    private Context context;
    /**
     * 集合文件
     */
    private ArrayList<BookBean.Book> books;

    public BookAdapter(Context context, ArrayList<BookBean.Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the book, and getItemId returns the same
        // number. Code that needs the book must index the list itself.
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
            convertView = View.inflate(context, R.layout.item_book, null);
            holder.iv_textbook_teaching = convertView.findViewById(R.id.iv_textbook_teaching);
            holder.rlItem = convertView.findViewById(R.id.rlItem);
            holder.tv_textbook_teaching = convertView.findViewById(R.id.tv_textbook_teaching);
            holder.btnBuy = convertView.findViewById(R.id.btnBuy);
            holder.tvPrice = convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgUrl = books.get(i).link;
        //注册事件
        holder.rlItem.setOnClickListener(new clGoDetail(books.get(i)));
        // Both listeners are replaced on every bind, so a recycled row always acts on the book now
        // at position i.
        holder.btnBuy.setOnClickListener(new clBuy(books.get(i)));
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        // Loads the photo URL asynchronously into the cover view, using the memory cache, a
        // fade-in and FIT_CENTER scaling.
        im.bind(holder.iv_textbook_teaching, books.get(i).photo, imageOptions);
        holder.tv_textbook_teaching.setText(books.get(i).title);
        holder.tvPrice.setText("￥" + StringUtil.getFormatPrice(books.get(i).price));
        return convertView;
    }

    /**
     * 图片加载器
     */
    private ImageManager im = x.image();

    /**
     * 辅助类 优化
     */
    private class ViewHolder {
        /**
         * 缩略图
         */
        private ImageView iv_textbook_teaching;

        private TextView tv_textbook_teaching;

        private RelativeLayout rlItem;

        private Button btnBuy;

        private TextView tvPrice;
    }

    /**
     * 前去购买
     */
    public class clBuy implements View.OnClickListener {

        /**
         * 这是选择的书籍
         */
        private BookBean.Book book;

        public clBuy(BookBean.Book book) {
            this.book = book;
        }

        /**
         * In the not-logged-in branch the context is cast to Activity. That cast only succeeds if
         * the adapter was built with an Activity context.
         */
        @Override
        public void onClick(View v) {
            //判断是否登陆
            if (LoginUtil.checkIsLogin()) {
                //前去支付
                Intent intent = new Intent(context, PayActivity.class);
                // The book reaches PayActivity through a static field set before startActivity,
                // not through the intent. Each buy tap overwrites it.
                PayActivity.book = book;
                context.startActivity(intent);
            } else {
                //未登陆 跳去登陆
                LoginUtil.jumpToLogin((Activity) context, 0);
            }
        }
    }

    /**
     * 前去详情
     */
    public class clGoDetail implements View.OnClickListener {

        /**
         * 这是选择的书籍
         */
        private BookBean.Book book;

        public clGoDetail(BookBean.Book book) {
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BookDetailActivity.class);
            intent.putExtra("book", book);
            context.startActivity(intent);
        }
    }

}
