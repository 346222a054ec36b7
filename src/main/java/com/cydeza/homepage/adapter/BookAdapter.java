/*
 * Feeds a list view with book rows: each row is inflated once, its image and text views are cached
 * in a holder kept as the view's tag, and every bind loads the cover image asynchronously and sets
 * the title. Each row also gets a click listener that fires a browser view intent.
 */
package com.cydeza.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.BookBean;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BookAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BookBean.Book> books;
    /**
     * Taken from the xUtils singleton when the adapter is built, so all rows share one image
     * loader and its memory cache.
     */
    private ImageManager im = x.image();
    public BookAdapter(Context context, ArrayList<BookBean.Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed to the constructor, which is kept by reference,
        // not copied; a null list would throw here.
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than the book object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows arrive with a holder already in their tag, so inflation and the view
        // lookups run only for new rows; the tag must be set below or the else branch would get
        // null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_book_homepage, null);

            holder.iv_textbook_teaching  = (ImageView) convertView.findViewById(R.id.iv_textbook_teaching);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            holder.tv_textbook_teaching  = (TextView) convertView.findViewById(R.id.tv_textbook_teaching);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String link = books.get(position).link;
        // A new listener is attached on every bind, so a recycled row never keeps the listener of
        // the book it showed before.
        holder.rlItem.setOnClickListener(new MyOnClick(books.get(position)));
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFadeIn(true) //指定切换
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setUseMemCache(true)
                .build();
        im.bind(holder.iv_textbook_teaching, books.get(position).photo,imageOptions);
        holder.tv_textbook_teaching.setText(books.get(position).title);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_textbook_teaching;
        private RelativeLayout rlItem;
        private TextView tv_textbook_teaching;
    }
    public class MyOnClick implements View.OnClickListener{
        private BookBean.Book book;
        public MyOnClick(BookBean.Book book){
            this.book = book;
        }
        @Override
        public void onClick(View v) {
            // Opens the shop page in the browser, regardless of the clicked book
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://weidian.com/?userid=1234567890");
            intent.setData(content_url);
            // Needed because the stored context may not be an activity, and starting an activity
            // from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
