/*
 * Side panel with a bit-rate label and up, down and reset buttons that slides in from its right
 * edge and collapses to 1 pixel wide when hidden. A style method computes the panel width and the
 * heights of its three bands from the screen, then initWidth stores the width and hides the panel.
 * display starts true so that this first hide actually runs and collapses the panel. show later
 * expands the panel back to the stored width. The buttons are public so the owner can attach their
 * listeners.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerRate extends LinearLayout implements IPlayerSubView {
    public Boolean display = true; // 是否正在显示
    private Context context;
    // 控件
    public TextView tvRate; // 码率显示
    public Button btnUp, // 码率加
            btnDown, // 码率减
            btnReset; // 重置码率
    private RelativeLayout rlTop, rlBottom;
    private LinearLayout llMiddle;
    /**
     * The width that show restores; it stays 1 until a style method sets it.
     */
    private int width = 1; // 总宽度

    // 初始宽度，初始隐藏
    public void initWidth(int width) {
        this.width = width;
        // 设置成默认值，隐藏
        hide();
    }

    public PlayerRate(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.player_rate, this);
        initView();
    }

    // init
    private void initView() {
        tvRate = (TextView) findViewById(R.id.tvRate);
        btnUp = (Button) findViewById(R.id.btnUp);
        btnDown = (Button) findViewById(R.id.btnDown);
        btnReset = (Button) findViewById(R.id.btnReset);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        setOnClickListener(null);
        setAlpha(0.9f);
    }

    public void show() {
        if (!display) {
            setVisibility(View.VISIBLE); // 确保可见
            SizeUtil.setWidthRL(this, width);
            // The translation starts one full panel width to the right and ends in place, so the
            // panel slides in. The 100 ms start offset delays it, and fill-after keeps the final
            // position.
            AnimationSet set = new AnimationSet(true);
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim.setDuration(200);
            anim.setRepeatCount(0);
            set.addAnimation(anim);
            set.setFillAfter(true);
            set.setStartOffset(100);
            startAnimation(set);

            display = true;
        }
    }

    public void hide() {
        // display is cleared only in the end callback, so a show call made during the 200 ms
        // slide-out is ignored.
        if (display) {
            AnimationSet set = new AnimationSet(true);
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim.setDuration(200);
            anim.setRepeatCount(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The cast requires the panel's parent to be a RelativeLayout; the width drops
                    // to 1 only once the panel has slid fully out.
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
                    rp.width = 1;
                    setLayoutParams(rp);
                    display = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            set.addAnimation(anim);
            set.setFillAfter(true);
            startAnimation(set);

        }
    }

    // 小屏样式，宽度按屏幕宽度比例，高度按 16:9 计算
    @Override
    public void setMiniStyle() {
        int w = SizeUtil.getScreenWidth(getContext());
        int width = 300*w/1136;
        initWidth(width);
        // The three band heights keep a 90:310:110 split of a 16:9 height. At sw 1136 the width is
        // 300 and h is 639, giving bands of 112, 388 and 137.
        int h = w*9/16;
        SizeUtil.setHeightLL(rlTop, 90*h/510);
        SizeUtil.setHeightLL(llMiddle, 310*h/510);
        SizeUtil.setHeightLL(rlBottom, 110*h/510);
    }

    // 大屏样式，宽度按屏幕宽度比例，高度按屏幕高度比例
    @Override
    public void setFullStyle() {
        int width = SizeUtil.getScreenWidth(getContext());
        width = 225*width/1136;
        initWidth(width);
        // Full style splits the whole screen height in the same ratio and uses 225/1136 of the
        // screen width, which is 225 at width 1136.
        int h = SizeUtil.getScreenHeight(context);;
        SizeUtil.setHeightLL(rlTop, 90*h/510);
        SizeUtil.setHeightLL(llMiddle, 310*h/510);
        SizeUtil.setHeightLL(rlBottom, 110*h/510);
    }
}
