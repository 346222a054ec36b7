/*
 * Adapts a list of ArticleBean.Article to ListView rows inflated from item_article, showing the
 * title, creation time, view count and a rounded picture. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, so the findViewById lookups run only when a row is first
 * inflated. The list reference passed in is kept as is, and getCount reads its current size on
 * each call.
 */
package com.cydeza.article.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeza.bean.ArticleBean;
import com.cydeza.util.TimeUtils;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ArticleBean.Article> articles;
    private ImageManager im = x.image();

    public ArticleAdapter(Context context, ArrayList<ArticleBean.Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Article, so callers that want the record must index
        // the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_article, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvCreatedOn = (TextView) convertView.findViewById(R.id.tvCreatedOn);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvPV = (TextView) convertView.findViewById(R.id.tvPV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(articles.get(position).title);
        // created_on is treated as seconds and multiplied by 1000 in long arithmetic to get
        // milliseconds; for example, 1500000000 becomes 1500000000000 before formatting.
        String dateString = TimeUtils.timeFormat(articles.get(position).created_on * 1000L, "yyyy-MM-dd HH:mm:ss");
        holder.tvCreatedOn.setText(dateString);
        holder.tvPV.setText(String.valueOf(articles.get(position).pv) + "次阅读");
        // Built anew for each row. Images fade in, use the memory cache and get a corner radius of
        // 10.
        ImageOptions options = new ImageOptions.Builder().setFadeIn(true).setUseMemCache(true).setRadius(10).build();
        im.bind(holder.ivPic, articles.get(position).pic_url, options);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvCreatedOn;
        private ImageView ivPic;
        private TextView tvPV;
    }
}
