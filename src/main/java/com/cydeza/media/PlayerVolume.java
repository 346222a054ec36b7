/*
 * Shows a square volume panel with a title, a speaker icon, a bar of up to 16 segments and a mute
 * label. show computes every size from the screen and stores the bar's width and height. setValue
 * rebuilds the segments from those stored sizes, so segments made before the first show have zero
 * size. hide shrinks the panel to zero size, and a display flag skips repeated calls.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 音量控制
 */
public class PlayerVolume extends RelativeLayout implements IPlayerSubView {

    // 是否正在显示
    private Boolean display = false;

    // 控件
    private TextView tvTitle;
    private ImageView ivSpeakers;
    private LinearLayout llProgress;
    private TextView tvNoVolume;

    /**
     * Number of segments currently drawn, which runs from 0 to 16 for inputs from 0 to 1.
     */
    private int currentVolume;
    private int progressWidth;
    private int progressHeight;

    public PlayerVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_volume, this);
        initView();
        setEvent();
    }

    private void initView() {

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivSpeakers = (ImageView) findViewById(R.id.ivSpeakers);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        tvNoVolume = (TextView) findViewById(R.id.tvNoVolume);

    }

    private void setEvent() {
        // 拦截点击，不向下层传递
        setOnClickListener(null);
    }

    /**
     * Expects v from 0 to 1. The level is truncated: 0.5 gives 8 bars, 0.99 gives 15, 1.0 gives
     * 16. A call at an unchanged level returns early unless the muted state changes.
     */
    public void setValue(float v) {

        // 已经处理过类似级别了，不再重复
        if (currentVolume == (int) (v * 16) && (v <= 0) == (tvNoVolume.getVisibility() == View.VISIBLE))
            return;

        // 音量
        currentVolume = (int) (v * 16);
        // 音量进度提示
        llProgress.removeAllViews();
        // Each segment is one sixteenth of the bar width, so a bar 258 wide gives 16-pixel
        // segments.
        for (int i = 0; i < currentVolume; i += 1) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundResource(R.drawable.ic_player_rating_bar_sel);
            llProgress.addView(iv);
            SizeUtil.setSizeLL(iv, progressWidth / 16, progressHeight);
        }

        // 提示
        if (v <= 0) {
            // The mute label's visibility set in these branches is what the early-return check
            // compares against, so the muted state is read back from the view.
            ivSpeakers.setImageResource(R.drawable.ic_volume_0);
            llProgress.setVisibility(View.INVISIBLE);
            tvNoVolume.setVisibility(View.VISIBLE);
        } else {
            ivSpeakers.setImageResource(R.drawable.ic_volume_1);
            llProgress.setVisibility(View.VISIBLE);
            tvNoVolume.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        if (!display) {

            int _height = SizeUtil.getScreenHeight(getContext());
            // The panel is a square whose side is the screen height on a 640 base, so a 640-high
            // screen gives 310. Every part below is a fraction of that side on a 310 base: the
            // title is 80 high, the icon 150, and the bar 258 by 14 at top 265.
            int _width = _height * 310 / 640;
            SizeUtil.setSizeRL(this, _width, _width);

            // 标题
            _height = _width * 80 / 310;
            SizeUtil.setFrameRL(tvTitle, _width, _height, 0);
            int _size = SizeUtil.getScreenWidth(getContext()) * 14 / 1136;
            // Title text scales with screen width on an 1136 base with a floor of 18, so a
            // 1136-wide screen gets 18 rather than 14. The mute label uses a size two smaller.
            _size = _size < 18 ? 18 : _size;
            tvTitle.setTextSize(_size);

            // 音量显示
            int ivWitdh = _width * 150 / 310;
            int ivHeight = ivWitdh;
            SizeUtil.setSizeRL(ivSpeakers, ivWitdh, ivHeight);
            progressWidth = _width * 258 / 310;
            progressHeight = _width * 14 / 310;
            int _top = _width * 265 / 310;
            SizeUtil.setFrameRL(llProgress, progressWidth, progressHeight, _top);

            // 静音显示
            int noVolumeWidth = _width * 258 / 310;
            _height = _width * 70 / 310;
            _top = (_width * 240 / 310);
            SizeUtil.setFrameRL(tvNoVolume, noVolumeWidth, _height, _top);
            tvNoVolume.setTextSize(_size - 2);

            // 显示
            PlayerUtil.showAndBringToFront(this);

            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            // The panel is hidden by zero size, so show must set the size again, which it does on
            // every call.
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
