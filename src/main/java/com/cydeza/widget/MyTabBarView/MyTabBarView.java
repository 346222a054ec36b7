/*
 * Builds a horizontal row of equally weighted tab buttons from a string array and tracks which one
 * is selected. Callers construct the view, then call init with a listener and the labels. Clicking
 * a tab repaints every button as unselected, highlights the clicked one and passes its index to
 * the listener.
 */
package com.cydeza.widget.MyTabBarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.subzero.huajudicial.R;

public class MyTabBarView extends LinearLayout {

    /**
     * Set in init before any button exists, so it is in place whenever a tab can be clicked.
     */
    private IMyTabBarView parent;
    private Context context;

    public MyTabBarView(Context context) {
        super(context);
        this.context = context;
    }

    public MyTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init(IMyTabBarView parent, String[] tabs, int textSize){
        this.parent = parent;
        initView(tabs, textSize);
    }

    private void initView(String[] tabs, int textSize){
        // The minimum height is given in pixels.
        this.setMinimumHeight(45);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.drawable.corners_bg_white_n);

        initTab(tabs, textSize);
    }

    private void initTab(String[] tabs, int textSize){
        for(int i=0;i<tabs.length;i++){
            Button button = new Button(context);
            // The tag holds the tab's index, which the click handler sends to the listener.
            button.setTag(i);
            button.setText(tabs[i]);
            this.addView(button);

            // The layout params are read only after addView, which gives the button this
            // LinearLayout's default params; a new view has none before that.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            // Every button gets the same weight, 1/n, so three tabs get about 0.333 each and the
            // leftover width is split equally.
            layoutParams.weight = (float) 1.0 / tabs.length;
            button.setLayoutParams(layoutParams);

            // Tab 0 starts selected with the selector_text_button_nor color, while a later click
            // colors the selected tab with txt_tab_pressed.
            if(i == 0){
                button.setBackgroundResource(R.drawable.bg_tab_blue_p);
                button.setTextColor(getResources().getColor(R.color.selector_text_button_nor));
            }
            else{
                button.setBackgroundResource(R.drawable.bg_tab_blue_n);
                button.setTextColor(getResources().getColor(R.color.txt_title_gray));
            }

            // The int is passed to setTextSize(float), which reads it as scaled pixels.
            button.setTextSize(textSize);
            setEvent(button);
        }
    }

    private void setEvent(final Button button){
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child is cast to Button, so only this class's buttons may be added to the
                // view.
                for(int i = 0; i < getChildCount(); i++){
                    Button view = (Button) getChildAt(i);
                    view.setBackgroundResource(R.drawable.bg_tab_blue_n);
                    view.setTextColor(getResources().getColor(R.color.txt_title_gray));
                }

                button.setBackgroundResource(R.drawable.bg_tab_blue_p);
                button.setTextColor(getResources().getColor(R.color.txt_tab_pressed));

                // The listener is called last, after every button's look has been updated.
                parent.tabBarClick((int) button.getTag());
            }
        });
    }

}
