/*
 * A horizontal row of ImageView dots that marks the current page: one dot shows the active
 * drawable and all others the normal one. init reads dot_count from XML attributes, defaulting to
 * 0, and passes it to setDotCount. setDotCount rebuilds the children, capped at defaultCount, and
 * marks the first dot. setSelectedDot then moves the active image.
 */
package com.example.talk99sdk.widget.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.talk99sdk.R;

/**
 * @类功能描述: 页面标识标签view
 */

public class DotView extends LinearLayout {

    /**
     * Caps the number of dots. getDotCount returns this cap, not the number of children actually
     * present.
     */
    private int defaultCount = 9;
    private int defaultNormal = R.drawable.dot_normal;
    private int defaultActive = R.drawable.dot_active;
	
	public DotView(Context context) {
		this(context, null);
	}
	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public DotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotStyle);
        int dotCount = ta.getInt(R.styleable.DotStyle_dot_count, 0);
        ta.recycle();
        setDotCount(dotCount);
}
	
	/**
	 * 设置选中的标签位置
	 */
    public void setSelectedDot(int selecteDot) {

        // Clamps an index past the end to the last dot. With 3 dots, selecting 5 becomes 2.
        if (selecteDot >= getChildCount()) {
            selecteDot = getChildCount() - 1;
        }
        
        for (int i = 0; i < getChildCount(); i++) {
            ImageView img = (ImageView) getChildAt(i);
            img.setImageResource(defaultNormal);
        }

        // A negative index falls back to 0. With no children the index is -1, becomes 0,
        // getChildAt returns null, and the check below skips it.
        ImageView dot = (ImageView) getChildAt(selecteDot < 0 ? 0 : selecteDot);
        
        if (dot != null) {
            dot.setImageResource(defaultActive);
        }
    }

    public int getDotCount() {
        return defaultCount;
    }

    /**
     * 设置最大的标签数
     */
    public void setDotCount(int count) {
        // A negative count is ignored and leaves the existing dots unchanged.
        if(count>=0) {
	        //限制总页数
	        if (count > defaultCount) {
	            // For example, 12 pages are shown as only 9 dots.
	            count = defaultCount;
	        }
	
	        removeAllViews();
	
	        //对添加标签设置默认的背景
	        while (count != 0) {
	            ImageView img = new ImageView(getContext());
	
	            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            // These margins are raw pixels, not dp.
	            lp.setMargins(10, 0, 10, 0);
	
	            img.setImageResource(defaultNormal);
	            img.setLayoutParams(lp);
	            addView(img);
	
	            count--;
	        }
	
	        //设置第一个标签为默认位置
	        ImageView child = (ImageView) getChildAt(0);
	        // The child is null when count was 0, because no dots were added.
	        if (child != null) {
	            child.setImageResource(defaultActive);
	        }
        }
    }

}
