/*
 * Backs a chat RecyclerView with a list of MsgAndVisitorBean messages. Each message's category and
 * side map to one of ten view types, which pick a left or right layout and a holder kind. The
 * holder kind tells MsgHolder which child views to look up, and NewChatManager then binds text,
 * photo or audio content into them. Text rows share one copy popup: a long press stores the row
 * index in a field, and the popup's click handler reads that field to put the message on the
 * clipboard. The add and clear methods change the displayed list and then send RecyclerView change
 * notices.
 */
package com.example.talk99sdk.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.talk99sdk.R;
import com.example.talk99sdk.bean.MsgAndVisitorBean;
import com.example.talk99sdk.item.ActionItem;
import com.example.talk99sdk.manager.NewChatManager;
import com.example.talk99sdk.widget.AudioPlayButton;
import com.example.talk99sdk.widget.PopupMenu;
import com.example.talk99sdk.widget.swiperefreshlayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycNewChatAdapter extends RecyclerView.Adapter<RecycNewChatAdapter.MsgHolder> {

    //消息内容
    private List<MsgAndVisitorBean> list = new ArrayList<MsgAndVisitorBean>();
    //上下文内容
    private Activity mContext;
    //消息管理器
    private NewChatManager mManager;

    private LinearLayoutManager manager;

    private PopupMenu copyPopupMenu;

    private LayoutInflater mInflater;

    /**
     * Emoji codes from R.array.emoji_string and the drawable id for each, paired by index. Both
     * are filled in the constructor and passed to setText for every text row.
     */
    private String[] emoji_string = null;
    private int[] emoji_resIds = null;

    /**
     * Adapter position of the last long-pressed text row. The long-click listener writes it and
     * the copy popup reads it; it starts at 0.
     */
    private int messageClickedPosition = 0;

    public RecycNewChatAdapter(Activity context, NewChatManager mManager, LinearLayoutManager manager) {
        this.mContext = context;
        this.mManager = mManager;
        this.manager = manager;
        mInflater = LayoutInflater.from(context);
        //初始化emoji
        emoji_string = context.getResources().getStringArray(R.array.emoji_string);
        emoji_resIds = new int[emoji_string.length];
        for (int i = 0; i < emoji_string.length; i++) {
            // Drawables are looked up by the name smiley_ plus the index, so entry 2 of
            // emoji_string pairs with drawable smiley_2. getIdentifier yields 0 when no such
            // drawable exists.
            int resId_chat = context.getResources().getIdentifier("smiley_" + i, "drawable", context.getPackageName());
            emoji_resIds[i] = resId_chat;
        }
        // Built once here, so every text row shares a single popup.
        initCopyPopupMenu();
    }

    @Override
    public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Odd types are left-side layouts and even types are right-side. The second constructor
        // argument is the holder kind: 0 text, 1 photo, 2 audio, 4 other, 9 shop. Shop holders
        // (kind 9) match no branch in MsgHolder, so only the time, row and avatar views are looked
        // up for them.
        return viewType == 1 ?
                new MsgHolder(mInflater.inflate(R.layout.left_text, parent, false), 0) :
                viewType == 2 ?
                        new MsgHolder(mInflater.inflate(R.layout.right_text, parent, false), 0) :
                        viewType == 3 ?
                                new MsgHolder(mInflater.inflate(R.layout.left_audio, parent, false), 2) :
                                viewType == 4 ?
                                        new MsgHolder(mInflater.inflate(R.layout.right_audio, parent, false), 2) :
                                        viewType == 5 ?
                                                new MsgHolder(mInflater.inflate(R.layout.left_photo, parent, false), 1) :
                                                viewType == 6 ?
                                                        new MsgHolder(mInflater.inflate(R.layout.right_photo, parent, false), 1) :
                                                        viewType == 8 ?
                                                                new MsgHolder(mInflater.inflate(R.layout.right_shop, parent, false), 9) :
                                                                viewType == 7 ?
                                                                        new MsgHolder(mInflater.inflate(R.layout.left_shop, parent, false), 9) :
                                                                        viewType == 10 ?
                                                                                new MsgHolder(mInflater.inflate(R.layout.right_other, parent, false), 4) :
                                                                                viewType == 9 ?
                                                                                        new MsgHolder(mInflater.inflate(R.layout.left_other, parent, false), 4) :
                                                                                        null;
    }

    @Override
    public void onBindViewHolder(final MsgHolder holder, final int position) {
        // The time is set for every view type before the type-specific binding below, and setTime
        // gets the whole list and the position rather than only this bean.
        MsgAndVisitorBean bean = list.get(position);
        //设置发送时间
        mManager.setTime(holder, list, position);
        //判断消息类型
        if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
            //设置文字
            mManager.setText(holder.chat_msg_text, bean.getMessage(), emoji_string, emoji_resIds);
            // The listener is replaced on each bind and captures this bind's position. It stores
            // that position in messageClickedPosition before showing the popup, so the copy action
            // targets this row.
            holder.chat_msg_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    messageClickedPosition = position;
                    copyPopupMenu.show(v);
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view may still run.
                    return false;
                }
            });
        } else if (getItemViewType(position) == 5 || getItemViewType(position) == 6) {
            //设置图片
            mManager.bindPictureView(holder, bean, list);
        } else if (getItemViewType(position) == 3 || getItemViewType(position) == 4) {
            //语音设置
            mManager.bindAudioView(bean.isMsgType(), holder, list, position);

        } else if (getItemViewType(position) == 9) {
            //第三方
        } else if (getItemViewType(position) == 10) {
            //第三方
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        MsgAndVisitorBean bean = list.get(position);
        // Category selects the pair and isMsgType the side: category 0 text gives 1/2, 1 photo
        // 5/6, 2 audio 3/4, 3 shop 7/8, 4 other 9/10, and true picks the even, right-side type.
        // Example: category 2 with isMsgType true gives 4, which onCreateViewHolder inflates as
        // right_audio with holder kind 2. Any other category gives -1.
        return bean.getCategory() == 0 ? bean.isMsgType() ? 2 : 1 : bean.getCategory() == 1 ? bean.isMsgType() ? 6 : 5
                : bean.getCategory() == 2 ? bean.isMsgType() ? 4 : 3 : bean.getCategory() == 3 ?
                bean.isMsgType() ? 8 : 7 : bean.getCategory() == 4 ? bean.isMsgType() ? 10 : 9 : -1;
    }

    /**
     * Replaces the whole list with the given messages and stops the spinner of the given refresh
     * layout. The first notify runs while the list is empty, then the insert notice covers every
     * new item from index 0.
     */
    public void addAndCleanDate(List<MsgAndVisitorBean> bean, SwipeRefreshLayout layout) {
        //清空所有的数据
        list.clear();
        notifyDataSetChanged();
        list.addAll(bean);
        layout.setRefreshing(false);
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * Prepends the given messages before the current ones, stops the refresh spinner and redraws
     * the whole list.
     */
    public void addData(List<MsgAndVisitorBean> data, SwipeRefreshLayout layout, LinearLayoutManager manager) {
        list.addAll(0, data);
        layout.setRefreshing(false);
        notifyDataSetChanged();
    }

    /**
     * Same as the three-argument form: prepend, stop the spinner, redraw all rows.
     */
    public void addData(List<MsgAndVisitorBean> data, SwipeRefreshLayout layout) {
        list.addAll(0, data);
        layout.setRefreshing(false);
        notifyDataSetChanged();
    }


    /**
     * Appends one message at the end. With 5 messages before the call, both notices target index
     * 5.
     */
    public void addOneData(MsgAndVisitorBean data) {
        list.add(data);
        notifyItemInserted(getItemCount() - 1);
        notifyItemRangeChanged(getItemCount() - 1, 1);
    }

    public List<MsgAndVisitorBean> getList() {
        return list;
    }

    //清空数据
    public void clear() {
        // Only notifies when there was something to remove.
        if (list.size() > 0) {
            list.removeAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Declares every field that any layout might use, but only those found for the holder kind are
     * set and the rest stay null. Binding code must therefore read only the fields that belong to
     * the row's own type.
     */
    public class MsgHolder extends MyViewHoder {
        //时间
        public TextView chat_msg_time;
        //文本和图片
        public TextView chat_msg_text;
        //文本和图片
        public ImageView chat_msg_photo, chat_user_image;
        //语音
        public RelativeLayout msg_audio_layout;
        public TextView msg_audio_second;
        public AudioPlayButton msg_audio_player;
        //总行的点击事件
        public RelativeLayout rl_msg_row;
        //第三方
        public LinearLayout msg_other_layout;
        public TextView msg_other_title, msg_other_address;

        /**
         * position here is the holder kind passed by onCreateViewHolder, not an adapter position.
         * The time, row and avatar views are looked up for every kind.
         */
        public MsgHolder(View itemView, int position) {
            super(itemView);
            chat_msg_time = (TextView) itemView.findViewById(R.id.chat_msg_time);
            rl_msg_row = (RelativeLayout) itemView.findViewById(R.id.rl_msg_row);
            chat_user_image = (ImageView) itemView.findViewById(R.id.chat_user_image);
            if (position == 0) {
                // Text layouts keep their text view under the id chat_user_text.
                chat_msg_text = (TextView) itemView.findViewById(R.id.chat_user_text);
            } else if (position == 1) {
                chat_msg_photo = (ImageView) itemView.findViewById(R.id.chat_msg_photo);
            } else if (position == 2) {
                msg_audio_layout = (RelativeLayout) itemView.findViewById(R.id.msg_audio_layout);
                msg_audio_second = (TextView) itemView.findViewById(R.id.msg_audio_second);
                msg_audio_player = (AudioPlayButton) itemView.findViewById(R.id.msg_audio_player);
            } else if (position == 4) {
                msg_other_layout = (LinearLayout) itemView.findViewById(R.id.chat_msg_other_layout);
                msg_other_title = (TextView) itemView.findViewById(R.id.chat_msg_other_title);
                msg_other_address = (TextView) itemView.findViewById(R.id.chat_msg_other_address);
            }
        }
    }

    private void initCopyPopupMenu() {
        copyPopupMenu = new PopupMenu(mContext, 135);
        copyPopupMenu.addAction(new ActionItem(mContext, mContext.getString(R.string.chat_copy)));
        // The popup holds a single copy action, so the handler does not check which item was
        // clicked.
        copyPopupMenu.setItemOnClickListener(new PopupMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Skips copying when the list is empty.
                if (list.size() > 0) {
                    MsgAndVisitorBean msgAndVisitorBean = list.get(messageClickedPosition);
                    // 将ClipData内容放到系统剪贴板里。
                    ClipDescription clipDescription = new ClipDescription(msgAndVisitorBean.getCategory() + "", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
                    // The clip is labelled with the message category as a string, is declared as
                    // plain text and carries the message text. setPrimaryClip replaces whatever
                    // the clipboard held.
                    ClipData clipData = new ClipData(clipDescription, new ClipData.Item(msgAndVisitorBean.getMessage()));
                    cmb.setPrimaryClip(clipData);
                }
            }
        });
    }
}
