/*
 * Brightness overlay that applies a relative adjustment to the current window's screen brightness
 * and draws the level as up to 16 bar segments. setValue adds a delta to the baseline lastBright,
 * clamps the result and writes it to the Activity window. show sizes the panel from the screen
 * height and sets the segment dimensions that setValue uses.
 */
package com.cydeza.media.view;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerBrightness extends RelativeLayout implements IPlayerSubView {

    private TextView tvTitle;
    private ImageView ivSun;
    private LinearLayout llProgress;

    private int progressWidth;
    private int progressHeight;

    private Boolean display = false;

    /**
     * Both start from the system brightness scaled to 0..1. lastBright is written only at
     * construction in this class, so each setValue delta is measured from that baseline unless a
     * caller updates it.
     */
    public float currentBright = -1;
    public float lastBright = -1;


    public PlayerBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_brightness, this);
        initView();
        setEvent();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivSun = (ImageView) findViewById(R.id.ivSun);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);

        currentBright = lastBright = getSystemBrightness();
    }

    private void setEvent() {
        // Setting even a null click listener marks the view clickable, so touches on the overlay
        // are consumed instead of reaching the views beneath.
        setOnClickListener(null);
    }

    public void setValue(float value) {
        // Clamped to 0.1..1: a baseline of 0.5 with value 0.7 gives 1, and with value -0.45 gives
        // 0.1.
        currentBright = lastBright + value;
        if (currentBright > 1) {
            currentBright = 1;
        } else if (currentBright < 0.1f) {
            currentBright = 0.1f;
        }
        // The context must be an Activity, or this cast throws.
        WindowManager.LayoutParams wl = ((Activity) getContext()).getWindow().getAttributes();
        wl.screenBrightness = currentBright;
        ((Activity) getContext()).getWindow().setAttributes(wl);
        // Brightness is already applied at this point; the bar is redrawn only when |value| is at
        // least 1/16 (0.0625).
        if ((int) Math.abs(value * 16) < 1) {
            return;
        }
        // currentBright 0.5 gives 8 of 16 segments. Each segment is progressWidth/16 wide, and
        // progressWidth stays 0 until show has run.
        int p = (int) (currentBright * 16);
        llProgress.removeAllViews();
        for (int i = 0; i < p; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundResource(R.drawable.ic_player_rating_bar_sel);
            llProgress.addView(iv);
            SizeUtil.setSizeLL(iv, progressWidth / 16, progressHeight);
        }
    }

    public void show() {
        if (!display) {
            // Square panel at 310/640 of the screen height, e.g. 720 px gives 348, with a title
            // band of 348*80/310 = 89.
            int w = SizeUtil.getScreenHeight(getContext()) * 310 / 640;
            SizeUtil.setSizeRL(this, w, w);
            int h0 = w * 80 / 310;
            SizeUtil.setFrameRL(tvTitle, w, h0, 0);
            int fontSize = SizeUtil.getScreenWidth(getContext()) * 14 / 1136;
            fontSize = fontSize < 16 ? 16 : fontSize;
            tvTitle.setTextSize(fontSize);

            int sunSize = w * 150 / 310;
            SizeUtil.setSizeRL(ivSun, sunSize, sunSize);

            progressWidth = w * 258 / 310;
            progressHeight = w * 14 / 310;
            int y = w * 265 / 310;
            SizeUtil.setFrameRL(llProgress, progressWidth, progressHeight, y);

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

    private float getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The 0..255 setting is mapped to 0..1; if the setting is missing the result is 0.
        return (float) (systemBrightness / 255.0);
    }

    @Override
    public void setFullStyle() {

    }

    @Override
    public void setMiniStyle() {

    }
}
