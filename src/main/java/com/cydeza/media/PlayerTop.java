/*
 * Draws the top bar, with a back button, a title and buttons for play type, rate and view
 * selection, over a half-transparent black-to-clear gradient. show sizes the bar and back button
 * from a relative landscape height and brings the bar forward, while hide just sets it GONE. The
 * two style methods choose which controls appear from mediaType and mediaGroup, which callers must
 * set before calling them.
 */
package com.cydeza.media;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 顶部（返回按钮+视频名称）
 */
public class PlayerTop extends RelativeLayout implements IPlayerSubView {

    // 渐变
    private RelativeLayout rlGradient;

    // 控件
    public ImageButton ibtnBack;
    public TextView tvTitle;
    public Button btnChangePlayType;
    public Button btnRate;
    public Button btnSelCW;

    // 辅助标识
    public Boolean display = false;
    /**
     * mediaType 1 is the picture case and takes priority over mediaGroup. mediaGroup 1 is the
     * group case, and any other pair is treated as a single video.
     */
    public int mediaGroup;
    public int mediaType;

    public PlayerTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_top, this);
        initView();
    }

    private void initView() {

        // 背景渐变
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF000000, 0x00000000});
        rlGradient = (RelativeLayout) findViewById(R.id.rlGradient);
        rlGradient.setBackground(gd);
        rlGradient.setAlpha(0.5f);

        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnChangePlayType = (Button) findViewById(R.id.btnChangePlayType);
        btnRate = (Button) findViewById(R.id.btnRate);
        btnSelCW = (Button) findViewById(R.id.btnSelCW);

    }

    public void showAfterDelay(int milliSeconds) {

        // Handler() uses the calling thread's Looper, and the delayed show still does nothing if
        // the bar is already shown.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                PlayerTop.this.show();
            }

        };
        handler.postDelayed(runnable, milliSeconds);
    }

    @Override
    public void show() {
        if (!display) {

            // 调整大小
            int mtv_topHeight = SizeUtil.getRelativeHeightLan(getContext(), 100);
            SizeUtil.setHeightRL(this, mtv_topHeight);
            // The back button keeps a 75:80 ratio to the bar height, so a height of 80 gives a
            // 75-wide button.
            SizeUtil.setSizeRL(ibtnBack, mtv_topHeight * 75 / 80, mtv_topHeight);

            // 显示
            PlayerUtil.showAndBringToFront(this);

            display = true;

        }

    }

    @Override
    public void hide() {
        if (display) {
            // Unlike the other panels, the bar is set GONE with no animation and no zero-sizing.
            setVisibility(GONE);
            display = false;
        }
    }

    @Override
    public void setMiniStyle() {
        // The picture and group cases match setFullStyle. Only the single-video case differs,
        // hiding the back button and title, and btnSelCW is zero-sized here rather than set GONE.
        if (mediaType == 1) {
            // 图片
            ibtnBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.GONE);
            btnSelCW.setVisibility(View.GONE);
        } else if (mediaGroup == 1) {
            // 组
            ibtnBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.VISIBLE);

            SizeUtil.setSizeZero(btnSelCW);
        } else {
            // 单（普通视频）
            ibtnBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            btnRate.setVisibility(View.VISIBLE);
            SizeUtil.setSizeZero(btnSelCW);
        }
    }

    @Override
    public void setFullStyle() {
        if (mediaType == 1) {
            // 图片
            ibtnBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.GONE);
            btnSelCW.setVisibility(View.GONE);
        } else if (mediaGroup == 1) {
            // 组
            ibtnBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.VISIBLE);

            SizeUtil.setSizeZero(btnSelCW);
        } else {
            // 单（普通视频）
            ibtnBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.VISIBLE);

            // Copies btnRate's current size, which is 0 by 0 until btnRate has been laid out, so
            // calling this before layout leaves btnSelCW with no size.
            SizeUtil.setSizeRL(btnSelCW, btnRate.getWidth(), btnRate.getHeight());
        }
    }
}
