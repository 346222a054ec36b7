/*
 * One page of the emoji panel: a GridView whose page holds row*columns-1 emoji plus a trailing
 * delete cell, with the column count derived from the screen width. The constructor stores the
 * 1-based page number. initEmojiLayout then computes cellSize, columns and pageSize before
 * creating EmojiApapter. The adapter's constructor fills emojis with this page's slice of the
 * emoji_string array, using drawables named smiley_<index>. getView and the click handler in
 * EmojiPanel read that same list, whose last entry is the delete item.
 */
package com.example.talk99sdk.widget.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.talk99sdk.R;
import com.example.talk99sdk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能描述: 表情显示GridView
 */

public class EmojiGrid extends GridView {

    /**
     * Read from outside by EmojiPanel's click handler. Only the adapter constructor fills it,
     * clearing it first.
     */
    List<Emoji> emojis = new ArrayList<Emoji>();
    /**
     * These statics are also read by EmojiPanel.getPageSize, so changing one changes the page
     * boundaries in both places.
     */
    public static int padding = 15;
    public static int row = 3;
    public static int horizontalSpacing = 10;

    //表示第几页
    int page;
    //决定每一页显示的表情数
    int pageSize;
    //每个表情格子的宽高
    int cellSize = 0;
    private Context mContext;
    EmojiApapter mEmojiApapter;
    public EmojiGrid(Context context, int page) {
        super(context);
        // Must be set before initEmojiLayout, because the adapter created there reads page. Page 1
        // covers indices 0 to pageSize-1.
        this.page = page;
        initEmojiLayout(context);
    }

    /*
         * 设置GridView属性
         */
    void initEmojiLayout(Context context){
        mContext = context;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        setBackgroundResource(0);
        //去掉点击时的黄色背景
        setSelector(new ColorDrawable(0));
        //拉伸列宽填满空间
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        //设置list居中
        setGravity(Gravity.CENTER);

        //设置表情间的横向间隙
        setHorizontalSpacing( DisplayUtil.dip2px(getContext(),
                horizontalSpacing));
        //设置表情间的竖向间隙
        setVerticalSpacing(0);

        //设置表情盘内边距
        int padding= DisplayUtil.dip2px(getContext(), EmojiGrid.padding);
        // Bottom padding is 0, so cellSize subtracts only one padding from the panel height.
        setPadding(padding, padding, padding, 0);
        //设置表情格子高
        cellSize = (int) (getResources().getDimension(R.dimen.emoji_panel_height)-padding)/row;
        //设置表情间横向间隙宽度
        int hSpacing=DisplayUtil.dip2px(getContext(), horizontalSpacing);
        //获取每行表情个数
        int columns = (DisplayUtil.getScreenWidth(getContext())-padding*2)/(hSpacing+(int) getResources().getDimension(R.dimen.emoji_icon_width));
        //设置表情盘每行显示个数
        setNumColumns(columns);
        //设置表情格子的宽度
        setColumnWidth(DisplayUtil.dip2px(getContext(), 30));
        //设置每一页表情个数（留一格给删除按钮）
        pageSize=row*columns-1;

        // The adapter needs cellSize and pageSize already computed. Example: screen width 1080,
        // padding 45, spacing 30, icon width 90 gives (1080-90)/120 = 8 columns and pageSize 3*8-1
        // = 23.
        mEmojiApapter = new EmojiApapter();
        setAdapter(mEmojiApapter);
    }
    public class EmojiApapter extends BaseAdapter{
        public EmojiApapter(){
            emojis.clear();
            String[] emoji_string = getResources().getStringArray(R.array.emoji_string);
            int count;
            // This caps the loop at the array end on the last page. With 50 names and pageSize 23,
            // page 1 covers 0..22 and page 3 covers 46..49.
            if (emoji_string.length > page*pageSize) {
                count=page * pageSize;
            }else{
                count=emoji_string.length;
            }
            // Sized to the whole array because it is indexed by the global emoji index, not the
            // position on the page.
            int[] data =new int[emoji_string.length];
            for(int index = (page-1)*pageSize;index<count;index++){
              // Drawables are matched to names by array position. Resources.getIdentifier returns
              // 0 when no drawable with that name exists.
              data[index] =  getResources().getIdentifier("smiley_"+index, "drawable", getContext().getPackageName());
                emojis.add(new Emoji(emoji_string[index], data[index]));
            }

            //末尾添加删除按钮
            emojis.add(new Emoji("删除", getResources().getIdentifier("emoji_del_normal", "drawable", getContext().getPackageName())));
        }
        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int i) {
            return emojis.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            /*
         * 设置表情格子的Item视图
         */
            ViewHolder vh;
            if(view == null){
                vh = new ViewHolder();
                // Only newly inflated views get their height set to cellSize. Recycled views
                // already carry it through their ViewHolder.
                view = View.inflate(getContext(), R.layout.emoji_item, null);
                //表情格子大小
                View root = view.findViewById(R.id.root);
                ViewGroup.LayoutParams params = root.getLayoutParams();
                params.height=cellSize;
                root.setLayoutParams(params);

                vh.emoji_icon = (ImageView) view.findViewById(R.id.emoji_id);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // The last cell shows emoji_del rather than the resid stored in the delete entry.
            if (getCount()-1 == i) {
                //末尾图标使用单独的图标
                vh.emoji_icon.setImageResource(R.drawable.emoji_del);
            } else {
                Emoji emoji = (Emoji) getItem(i);
                if (emoji != null) {
                    vh.emoji_icon.setImageResource(emoji.resid);
                }
            }

            return view;

        }

        class ViewHolder {
            public ImageView emoji_icon;
        }
    }

    /**
     * Pairs the name, which is the text inserted by CustomEditText.addEmoji, with its drawable
     * resource id.
     */
    public static class Emoji{
        public int resid;
        public String name;
        public Emoji(String name,int resid) {
            this.resid = resid;
            this.name = name;
        }
    }

}
