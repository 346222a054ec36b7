/*
 * Builds the emoji keyboard. It inflates chatpanel_emoji, fills its ViewFlipper with one EmojiGrid
 * per page, and keeps the DotView in step with the flipped page. The page count is the
 * emoji_string length divided by getPageSize, rounded up; getPageSize repeats EmojiGrid's formula
 * so both agree on page boundaries. A click on the last cell of any grid goes to OnItemClickDel
 * and every other click to OnItemClick. The listener is read at click time, so setting it after
 * construction still takes effect.
 */
package com.example.talk99sdk.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.talk99sdk.R;
import com.example.talk99sdk.util.DisplayUtil;

/**
 * @类功能描述: 表情类型头部
 */

public class EmojiPanel extends LinearLayout{

    private ViewFlipper mFlipper;
    private DotView mDotView;

    /**
     * May be null; clicks are then silently ignored.
     */
    EmojiOnItemClickListener onItemClickListener;
    public void setOnItemClickListener(EmojiOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public EmojiPanel(Context context) {
        super(context);
        initView();
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.chatpanel_emoji, this);

        mDotView = (DotView) findViewById(R.id.emoji_dot);
        // Overwritten further down by the computed page count.
        mDotView.setDotCount(3);
        mFlipper = (ViewFlipper) findViewById(R.id.emoji_flipper);
        //翻页时同步标签位置
        mFlipper.setOnFlipperListner(new ViewFlipper.OnFlipperPageListener() {
            @Override
            public void onFlipperPage(int oldIndex, int newIndex) {
                if(mDotView!=null) {
                    // getDotCount returns the cap of 9, not the real dot count. setSelectedDot
                    // then clamps again to the actual number of children.
                    if (newIndex > mDotView.getDotCount()) {
                        newIndex = mDotView.getDotCount();
                    }
                    mDotView.setSelectedDot(newIndex);
                }
            }
        });
        mFlipper.setOnCCPFlipperMeasureListener(new ViewFlipper.OnFlipperMeasureListener() {
            @Override
            public void onFlipperMeasure(int width, int height) {

            }
        });
        // Clears any children the layout declared inside the flipper, so the flipper holds only
        // the grids added below.
        mFlipper.removeAllViews();
        mFlipper.setInterceptTouchEvent(true);

        String[] emoji_string = getResources().getStringArray(R.array.emoji_string);
        int emoji_page = 0;
        if (emoji_string.length != 0) {
            //计算总页数
            if  (emoji_string.length % getPageSize() == 0) {
                emoji_page = emoji_string.length/getPageSize();
            } else {
                emoji_page = emoji_string.length/getPageSize()+1;
            }
        }
        // With more than 9 pages, DotView still shows only 9 dots.
        mDotView.setDotCount(emoji_page);
        //逐页添加表情盘
        if(emoji_page!=0) {
            for (int j = 1; j <= emoji_page; j++) {
                // j starts at 1 because EmojiGrid treats its page number as 1-based.
                EmojiGrid emojiGrid = new EmojiGrid(getContext(), j);
                emojiGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View view, int i, long l) {
                                try {
                                    // The last adapter position is always the delete entry added
                                    // by EmojiApapter.
                                    if (i+1 == ((EmojiGrid) arg0).emojis.size()) {
                                        if (onItemClickListener != null) {
                                            onItemClickListener.OnItemClickDel(((EmojiGrid) arg0).emojis.get(i));
                                        }
                                    } else {
                                        if (onItemClickListener != null) {
                                            onItemClickListener.OnItemClick(((EmojiGrid) arg0).emojis.get(i));
                                        }
                                    }
                                }catch (Exception e){
                                    // Any exception from the listener is logged and swallowed, so
                                    // a failing callback cannot crash the touch handling.
                                    Log.e("EmojiPanel", "emoji item click failed", e);
                                }
                            }
                        });
                mFlipper.addView(emojiGrid,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
    //每页的表情个数（与EmojiGrid一致，留一格给删除按钮）
    public int getPageSize(){
        // Must stay identical to the columns and pageSize computation in
        // EmojiGrid.initEmojiLayout; otherwise pages would overlap or skip emoji.
        int columns = (DisplayUtil.getScreenWidth(getContext())-DisplayUtil.dip2px(getContext(), EmojiGrid.padding)*2)/(DisplayUtil.dip2px(getContext(), EmojiGrid.horizontalSpacing)+(int) getResources().getDimension(R.dimen.emoji_icon_width));
        int pageSize= EmojiGrid.row*columns-1;
        return pageSize;
    }
}
