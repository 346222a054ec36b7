/*
 * Full-size layer placed in front of the player to absorb touches. show stretches it to match its
 * parent, and hide passes it to SizeUtil.setSizeZero. display keeps both calls from repeating
 * their work.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 描述：播放控制 屏蔽区域
 */
public class PlayerShade extends RelativeLayout implements IPlayerSubView {
    private Boolean display = false; // 是否正在显示

    public PlayerShade(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_shade, this);
        setEvent();
    }

    // 设置事件
    private void setEvent() {
        // A null listener still makes the view clickable, so it consumes taps instead of letting
        // them reach the views behind it.
        setOnClickListener(null);
    }

    public void show() {
        if (!display) {
            // The cast requires the shade's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
            rp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            setLayoutParams(rp);
            PlayerUtil.showAndBringToFront(this);
            display = true;
        }
    }

    public void hide() {
        if (display) {
            SizeUtil.setSizeZero(this);
            display = false;
        }
    }

    // 重写抽象方法
    @Override
    public void setMiniStyle() {
    }
    @Override
    public void setFullStyle() {
    }
}
