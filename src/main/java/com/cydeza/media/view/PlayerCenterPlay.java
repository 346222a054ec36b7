/*
 * Center play button overlay: a click hides it and asks the IPlayer in parent to resume through
 * playGoOn, so parent must be set before the first click.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerCenterPlay extends RelativeLayout implements IPlayerSubView {
    public IPlayer parent;

    private Boolean display = false;
    private ImageButton ibtnPlayCenter;

    public PlayerCenterPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_center_play, this);
        initView();
        setEvent();
    }

    private void initView() {
        ibtnPlayCenter = (ImageButton) findViewById(R.id.ibtnPlayCenter);
    }

    private void setEvent() {
        ibtnPlayCenter.setOnClickListener(clPlay);
    }

    public void setFrame() {
        SizeUtil.setSizeRL(this, 0.120210364f, 0.120210364f);
    }

    private OnClickListener clPlay = new OnClickListener() {
        public void onClick(View v) {
            // Hiding first clears display, so a later show() resizes and reveals the button again.
            hide();
            parent.playGoOn();
        }
    };

    @Override
    public void setFullStyle() {

    }

    @Override
    public void setMiniStyle() {

    }

    @Override
    public void show() {
        // The size is reapplied on every show that follows a hide; while display is true, further
        // calls do nothing.
        if (!display) {
            setFrame();
            setVisibility(View.VISIBLE);
            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            // Uses GONE rather than an animation, so the button leaves the layout immediately.
            setVisibility(View.GONE);
            display = false;
        }
    }
}
