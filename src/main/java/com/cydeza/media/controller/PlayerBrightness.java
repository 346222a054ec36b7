/*
 * Brightness overlay that applies a window brightness from a drag offset and draws it as up to 16
 * bar segments. The start value comes from the system brightness setting scaled to 0..1, and
 * callers set lastBright as the baseline that each setValue offset is added to. show sizes every
 * child from the screen before displaying, which also fills in the segment size setValue uses, and
 * hide collapses the view.
 */
package com.cydeza.media.controller;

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

/**
 * 屏幕亮度调节
 */
public class PlayerBrightness extends RelativeLayout implements IPlayerSubView {
	
	private Boolean display = false;// 私有判断组件是否显示

	private TextView tvTitle;
	private ImageView ivSun;
	private LinearLayout llProgress;

	private int progressWidth;
	private int progressHeight;
	
	//当前屏幕亮度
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
		
		currentBright = getSystemBrightness();
		lastBright = currentBright;
	}

	private void setEvent() {
		// A null listener still makes the view clickable, so touches on the overlay are consumed
		// instead of reaching views beneath it.
		setOnClickListener(null);
	}
	
	/**
	 * 设置屏幕亮度
	 * 
	 * @param distance 百分比增加量
	 */
	public void setValue(float distance) {
		// The result is clamped to 0.1..1.0, e.g. lastBright 0.5 plus 0.2 gives 0.7; the context
		// has to be an Activity for the window casts below.
		currentBright = lastBright + distance;
		if (currentBright > 1.0f) {
			currentBright = 1.0f;
		} else if(currentBright < 0.1f) {
			currentBright = 0.1f;
		}
		
		WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow()
				.getAttributes();
		lpa.screenBrightness = currentBright;
		((Activity) getContext()).getWindow().setAttributes(lpa);
		// Segments are rebuilt only for offsets of at least 1/16: a 0.2 offset reaching 0.7 draws
		// (int)(0.7 * 16) = 11 segments, while a 0.05 offset changes the brightness but leaves the
		// bar as it was.
		if ((int) Math.abs(distance * 16) >= 1) {
			int gridNum = (int) (currentBright * 16);
			llProgress.removeAllViews();// 每次都要先清空其中的子view
			for (int i = 0; i < gridNum; i++) {
				ImageView iv = new ImageView(
						getContext());
				iv.setBackgroundResource(R.drawable.ic_player_rating_bar_sel);
				llProgress.addView(iv);
				// progressWidth and progressHeight are set in show and are zero before the first
				// show.
				SizeUtil.setSizeLL(iv, progressWidth / 16, progressHeight);
			}

		}
	}
	
	@Override
	public void setMiniStyle() {
	}

	@Override
	public void setFullStyle() {
	}
	
	public void show() {
		if (!display) {
			// All sizes scale from a 310-unit square tied to screen height: on a 640 px tall
			// screen the view is 310 px, the title 80, the sun 150 and the bar 258 by 14 placed
			// 265 from the top.
			int viewSize = SizeUtil.getScreenHeight(getContext()) * 310 / 640;
			SizeUtil.setSizeRL(this, viewSize, viewSize);
			
			int titleHeight = viewSize * 80 / 310;
			SizeUtil.setFrameRL(tvTitle, viewSize, titleHeight, 0);
			int fontSize = SizeUtil.getScreenWidth(getContext()) * 14 / 1136;
			if (fontSize < 16) {
				fontSize = 16;
			}
			tvTitle.setTextSize(fontSize);
			
			int sunWidth = viewSize * 150 / 310;
			int sunHeight = sunWidth;
			SizeUtil.setSizeRL(ivSun, sunWidth, sunHeight);
			
			progressWidth = viewSize * 258 / 310;
			progressHeight = viewSize * 14 / 310;
			int progressTop = viewSize * 265 / 310;
			SizeUtil.setFrameRL(llProgress, progressWidth, progressHeight, progressTop);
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
	
	/*
	 * 获取系统亮度
	 */
	private float getSystemBrightness() {
	// A missing setting leaves 0, so the start brightness becomes 0.0; otherwise the integer
	// setting is divided by 255.
	float systemBrightness = 0;
	try {
	systemBrightness = Settings.System.getInt(getContext()
	.getContentResolver(),
	Settings.System.SCREEN_BRIGHTNESS);
	} catch (Settings.SettingNotFoundException e) {
	e.printStackTrace();
	}
	return (float) (systemBrightness/255.0);
	}

}
