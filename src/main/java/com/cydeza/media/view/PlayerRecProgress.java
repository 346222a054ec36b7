/*
 * Recording indicator with left and right level bars and a tip area. Its parts are public so the
 * owner can drive the levels and the blinking icon. show sizes the view and the tip from the
 * screen dimensions and brings them to the front. hide animates the view away and sets both level
 * bars to zero.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerRecProgress extends RelativeLayout implements IPlayerSubView {
    /**
     * Guards show and hide so that repeated calls do nothing.
     */
    private Boolean display = false; // 是否正在显示
    public ProgressBar pbRECLeft; // 录制 音量左声道
    public ProgressBar pbRECRight; // 录制 音量右声道
    public ImageView ivRECTip; // 录制时点点闪动
    public RelativeLayout rlRECTip; // 录制时 view
    public TextView tvRECTip; // 录制时 录制中...

    public PlayerRecProgress(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_rec_progress, this);
        initView();
    }

    // init
    private void initView() {
        pbRECLeft = (ProgressBar)findViewById(R.id.pbRECLeft);
        pbRECRight = (ProgressBar)findViewById(R.id.pbRECRight);
        ivRECTip = (ImageView)findViewById(R.id.ivRECTip);
        rlRECTip = (RelativeLayout)findViewById(R.id.rlRECTip);
        tvRECTip = (TextView)findViewById(R.id.tvRECTip);
    }

    // 显示
    public void show() {
        if (!display) {
            // 设置View尺寸
            SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.WRAP_CONTENT, 300);
            // 显示进度
            PlayerUtil.showAndBringToFront(this);
            // 显示闪动图标和说明文字
            int sh = SizeUtil.getScreenHeight(getContext());
            int w = SizeUtil.getScreenWidth(getContext())*310/1136;
            // The tip box scales from a 1136 by 640 reference screen; at that size it is 310 wide
            // and 43 high, with offset 34.
            int h = w*42/300;
            int t = sh*34/640;
            SizeUtil.setFrameRL(rlRECTip, w, h, t);
            PlayerUtil.showAndBringToFront(rlRECTip);
            PlayerUtil.showAndBringToFront(tvRECTip);
            display = true;
        }
    }

    // 隐藏
    public void hide() {
        if (display) {
            PlayerUtil.hideViewWithAnimation(this);
            // Zeroing here means the levels left from the previous recording never flash on the
            // next show.
            pbRECLeft.setProgress(0);
            pbRECRight.setProgress(0);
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
