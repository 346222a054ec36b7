/*
 * Shows a popup list of ActionItem entries near an anchor view and reports taps to a listener.
 * addAction and cleanAction change the backing list and mark it dirty, and show() rebuilds the
 * ListView adapter only when it is dirty, then positions the window. A tap dismisses the popup
 * first, then passes the tapped item and its position to the listener if one is set. The width is
 * given in dp and the height wraps the list.
 */
package com.example.talk99sdk.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.talk99sdk.R;
import com.example.talk99sdk.item.ActionItem;
import com.example.talk99sdk.util.ScreenUtil;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow {

    private Activity mContext = null;
    private boolean mIsDirty;//列表数据是否修改

    private final int[] mLocation = new int[2];
    private ListView mListView;
    private LayoutInflater mInflater = null;

    private OnItemOnClickListener mItemOnClickListener;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    /**
     * The width is in dp and is converted with ScreenUtil; because the popup is focusable and
     * outside-touchable, taps outside it close it.
     */
    public PopupMenu(Activity context, int width) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ScreenUtil.dip2px(mContext,width));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(mInflater.inflate(R.layout.title_popup, null));
        setBackgroundDrawable(new BitmapDrawable()); //响应Back事件
        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.popup_window_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismiss();
                if (mItemOnClickListener != null) {
                    // position indexes mActionItems directly because the adapter maps rows
                    // one-to-one onto that list.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        // If no action was ever added, mIsDirty stays false, no adapter is set and the list shows
        // empty.
        if (mIsDirty) {
            populateActions();
        }
        // The popup is placed 30 dp below the anchor's top on screen, capped at
        // getMaxAvailableHeight, at the anchor's own screen x.
        int y0 = mLocation[1] + ScreenUtil.dip2px(mContext,30);
        int x = mLocation[0] + ScreenUtil.dip2px(mContext,10);
        int maxY = getMaxAvailableHeight(view);
        showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0], Math.min(y0, maxY));
    }

    private void populateActions() {
        // The flag is cleared before building so that later changes mark it dirty again; the
        // adapter reads mActionItems live, so counts come from the list at draw time.
        mIsDirty = false;
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                ViewHolder holder = null;
                // A recycled row reuses its ViewHolder from the tag, which avoids repeated
                // findViewById lookups.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.popwin_list_item,null);
                    holder = new ViewHolder();
                    holder.textView = (TextView) convertView.findViewById(R.id.item_textview);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.item_imgview);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder)convertView.getTag();
                }
                ActionItem item = mActionItems.get(position);
                holder.textView.setText(item.getItemText());
                // A null drawable leaves the image view as it was.
                if (item.getDrawable() != null) {
                    holder.imageView.setImageDrawable(item.getDrawable());
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        });
    }

    /**
     *添加一个动作菜单
     */
    public void addAction(ActionItem action) {
        // Null actions are ignored and do not mark the list dirty.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清除所有动作菜单
     */
    public void cleanAction() {
        if (mActionItems.size() > 0) {
            // removeAll called with the list itself empties it, and dirty is set even when the
            // list is already empty, so the next show rebuilds an empty adapter.
            mActionItems.removeAll(mActionItems);
        }
        mIsDirty = true;
    }

    /**
     * 根据指定的序列获取一个动作菜单
     */
    public ActionItem getAction(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(position);
    }

    /**
     * 设置监听事件
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    private class ViewHolder{
        public ImageView imageView;
        public TextView textView;
    }
}
