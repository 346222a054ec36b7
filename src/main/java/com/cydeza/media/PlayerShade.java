/*
 * Provides a cover layer that, when shown, fills all of its parent's space and sits on top. When
 * hidden, it is shrunk to zero size rather than removed, and a display flag skips repeated calls.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 覆盖视图
 */
public class PlayerShade extends RelativeLayout implements IPlayerSubView {

    // 是否正在显示
    private Boolean display = false;

    public PlayerShade(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_shade, this);
        setEvent();
    }

    private void setEvent() {
        // setOnClickListener makes a view clickable even with a null listener, so taps land on the
        // shade and do not reach the views beneath it.
        setOnClickListener(null);
    }

    @Override
    public void show() {

        // The existing layout params are cast to RelativeLayout.LayoutParams, so the shade must
        // sit directly inside a RelativeLayout.
        if (!display) {

            // 整体显示，通过重置LayoutParams的方式铺满
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            PlayerUtil.showAndBringToFront(this);

            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            SizeUtil.setSizeZero(this);
            display = false;
        }
    }

    @Override
    public void setMiniStyle() {

    }

    @Override
    public void setFullStyle() {

    }
}
