/*
 * Shows the recording countdown overlay. show sizes the whole view to a strip 300 pixels high,
 * places the tip box using the screen size and brings it forward. hide animates the view away and
 * zeroes both progress bars. A Boolean display flag means each call acts only on a real state
 * change, so repeated show or hide calls do nothing.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 录制倒计时
 */
public class PlayerRecProgress extends RelativeLayout implements IPlayerSubView {

    /**
     * 录制倒计时-左
     */
    public ProgressBar pbRECLeft;
    /**
     * 录制倒计时-右
     */
    public ProgressBar pbRECRight;
    /**
     * 录制倒计时-tip
     */
    public ImageView ivRECTip;
    public RelativeLayout rlRECTip;
    public TextView tvRECTip;

    // 是否正在显示
    private Boolean display = false;


    public PlayerRecProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_rec_progress, this);
        initView();
    }

    private void initView() {

        pbRECLeft = (ProgressBar) findViewById(R.id.pbRECLeft);
        pbRECRight = (ProgressBar) findViewById(R.id.pbRECRight);
        ivRECTip = (ImageView) findViewById(R.id.ivRECTip);
        rlRECTip = (RelativeLayout) findViewById(R.id.rlRECTip);
        tvRECTip = (TextView) findViewById(R.id.tvRECTip);

    }

    @Override
    public void show() {

        if (!display) {

            // 整体显示
            SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.WRAP_CONTENT, 300);
            PlayerUtil.showAndBringToFront(this);

            int _height = SizeUtil.getScreenHeight(getContext());
            int _width = SizeUtil.getScreenWidth(getContext());
            // Tip width scales with screen width on an 1136 base, so a 1136-wide screen gives 310
            // and a 568-wide one gives 155.
            int _size = _width * 310 / 1136;

            // 倒计时提示
            int _recTipWidth = _size;
            // Keeps a 300:42 aspect, so a width of 310 gives 310*42/300 = 43 after integer
            // truncation.
            int _recTipHeight = _recTipWidth * 42 / 300;
            // Top margin scales with screen height on a 640 base, so a 640-high screen gives 34.
            int topMargin = _height * 34 / 640;
            SizeUtil.setFrameRL(rlRECTip, _recTipWidth, _recTipHeight, topMargin);
            PlayerUtil.showAndBringToFront(rlRECTip);
            PlayerUtil.showAndBringToFront(tvRECTip);

            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            PlayerUtil.hideViewWithAnimation(this);
            // Clearing both bars here means the next show starts from an empty countdown, not from
            // the previous recording's level.
            pbRECLeft.setProgress(0);
            pbRECRight.setProgress(0);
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
