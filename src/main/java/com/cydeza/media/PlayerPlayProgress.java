/*
 * A seek/progress popup that shows "position / duration" as text over a progress bar. setValue
 * fills both from millisecond values. show lays out the popup in proportion to the screen width,
 * and hide collapses it to zero size; `display` keeps show and hide from repeating work.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerPlayProgress extends RelativeLayout implements IPlayerSubView {

	public TextView tvTime;
	private ImageView ivPlayProgress;
	private ProgressBar progressBar;
	private Boolean display = false;

	public PlayerPlayProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.player_play_progress, this);
		initView();
		setEvent();
	}

	private void initView() {
		ivPlayProgress = (ImageView) findViewById(R.id.ivPlayProgress);
		tvTime = (TextView) findViewById(R.id.tvTime);
		progressBar=(ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
	}

	private void setEvent() {
		this.setOnClickListener(null);
	}

	// 通过当前播放位置和总时长更新时间文字和进度条
	public void setValue(long palyerCurrentPosition, long duration) {
		tvTime.setText(converLongTimeToStr(palyerCurrentPosition) + " / "
				+ converLongTimeToStr(duration));
		// Both values are cast to int in the same unit, so the filled fraction of the bar is
		// position divided by duration.
		progressBar.setMax((int) duration);
		progressBar.setProgress((int)palyerCurrentPosition);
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
			int screenWidth = SizeUtil.getScreenWidth(getContext());
			// At a screen width of 1136 the popup is 280x200. The icon is 131x55 at top 37, the
			// time text is 255x40 at top 106, and the bar is 260 wide and 4 high at top 160.
			int viewWidth = screenWidth * 280 / 1136;
			int viewHeight = viewWidth * 200 / 280;

			SizeUtil.setSizeRL(this, viewWidth, viewHeight);

			int imageWidth = viewWidth * 94 / 200;
			int imageHeight = viewHeight * 55 / 200;
			int imagetop = viewHeight * 37 / 200;

			SizeUtil.setFrameRL(ivPlayProgress, imageWidth, imageHeight, imagetop);

			int timeWidth = viewWidth * 255 / 280;
			int timeHeight = viewHeight * 40 / 200;
			int timeTop = viewHeight * 106 / 200;

			// The font size is 14 at a width of 1136, scales with screen width, and is clamped to
			// 14..17 sp.
			int fontSize = screenWidth * 14 / 1136;
			if (fontSize < 14) {
				fontSize = 14;
			} else if (fontSize > 17) {
				fontSize = 17;
			}
			tvTime.setTextSize(fontSize);
			SizeUtil.setFrameRL(tvTime, timeWidth, timeHeight, timeTop);
			
			int pbWidth=viewWidth-20;
			int pbHeight=viewHeight*4/200;
			int pbTop=viewHeight*160/200;
			
			progressBar.setAlpha(0.9f);
			SizeUtil.setFrameRL(progressBar, pbWidth, pbHeight, pbTop);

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

	private String converLongTimeToStr(long time) {
		final int ss = 1000;// 毫秒
		final int mi = ss * 60;
		final int hh = mi * 60;

		// For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05"; 65,000 ms gives
		// "01:05". The hour field appears only when it is greater than 0.
		long hour = (time) / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;

		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;

		return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
	}
}
