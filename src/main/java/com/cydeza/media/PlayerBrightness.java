/*
 * A brightness overlay that turns a swipe distance into the activity window's brightness and draws
 * up to 16 progress cells for it. The starting level comes from the system brightness setting read
 * at construction. setValue always adds the distance to lastBright, which only initView writes
 * here. show sizes the panel from the screen height, hide collapses it to zero size, and the
 * Context must be an Activity.
 */
package com.cydeza.media;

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

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerBrightness extends RelativeLayout implements IPlayerSubView {

	private TextView tvTitle;
	private ImageView ivSun;
	private LinearLayout llProgress;

	private Boolean display = false;
	private int progressHeight, progressWidth;

	public float currentBright = -1.0f;
	public float lastBright = -1.0f;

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
		this.setOnClickListener(null);
	}

	// 通过滑动距离计算亮度程度ui
	public void setValue(float distance) {
		// The distance is added to lastBright rather than currentBright, so it is treated as the
		// total distance since the gesture began. The result is clamped to 0.1..1; for example,
		// lastBright 0.5 plus 0.7 gives 1.2, which becomes 1.0.
		currentBright = lastBright + distance;
		if (currentBright > 1.0f) {
			currentBright = 1.0f;
		} else if (currentBright < 0.1f) {
			currentBright = 0.1f;
		}
		// This changes the brightness of this window only; the system brightness setting is left
		// unchanged.
		WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
		lpa.screenBrightness = currentBright;
		((Activity) getContext()).getWindow().setAttributes(lpa);
		// Cells are rebuilt only when |distance| is at least 1/16: a distance of 0.05 gives 0.8,
		// truncated to 0, so it is skipped. The cell count is currentBright*16 truncated, so 0.1
		// gives 1 cell and 1.0 gives 16.
		if ((int) Math.abs(distance * 16) >= 1) {
			int gridNum = (int) (currentBright * 16);
			llProgress.removeAllViews();
			for (int i = 0; i < gridNum; i++) {
				ImageView iv = new ImageView(getContext());
				iv.setBackgroundResource(R.drawable.ic_player_rating_bar_sel);
				llProgress.addView(iv);
				// progressWidth and progressHeight are set in show(). Before the first show they
				// are 0, so the cells get zero size.
				SizeUtil.setSizeLL(iv, progressWidth / 16, progressHeight);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// implements
	// ---------------------------------------------------------------------------------------
	@Override
	public void setMiniStyle() {
	}

	@Override
	public void setFullStyle() {
	}

	@Override
	public void show() {
		if (!display) {
			// The square panel's side is 310/640 of the screen height. For a height of 720 that is
			// 348, and the title height is then 348*80/310 = 89.
			int viewSize = SizeUtil.getScreenHeight(getContext()) * 310 / 640;
			SizeUtil.setSizeRL(this, viewSize, viewSize);

			int titleHeight = viewSize * 80 / 310;
			SizeUtil.setFrameRL(tvTitle, viewSize, titleHeight, 0);
			// The font size scales with screen width with a floor of 16, and setTextSize(float)
			// interprets it in sp.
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

	/**
	 * 获得当前屏幕亮度的级别
	 * 
	 * @return 亮度值 0～1
	 */
	private float getSystemBrightness() {
		// SCREEN_BRIGHTNESS is an integer from 0 to 255, so dividing by 255 maps it to 0..1. If
		// the setting is missing, 0 is returned.
		float systemBrightness = 0;
		try {
			systemBrightness = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return (float) (systemBrightness / 255.0);
	}
}
