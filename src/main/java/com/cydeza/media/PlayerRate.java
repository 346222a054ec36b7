/*
 * A side panel with rate controls that slides in from its right. The caller wires the public text
 * view and up, down and reset buttons. setMiniStyle and setFullStyle compute the panel width and
 * row heights, then hide the panel through initWidth. `display` starts true, so that first hide
 * really runs the slide-out. show restores the stored width and slides the panel in.
 */
package com.cydeza.media;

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

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerRate extends LinearLayout implements IPlayerSubView {

	public Boolean display = true;

	private RelativeLayout rlTop, rlBottom;
	private LinearLayout llMiddle;
	private Context context;
	public TextView tvRate;
	public Button btnUp, btnDown, btnReset;
	/**
	 * The hidden state is a width of 1 px rather than 0 or GONE.
	 */
	private int width = 1;

	public PlayerRate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.player_rate, this);
		initView();
	}

	private void initView() {
		tvRate = (TextView) findViewById(R.id.tvRate);
		btnUp = (Button) findViewById(R.id.btnUp);
		btnDown = (Button) findViewById(R.id.btnDown);
		btnReset = (Button) findViewById(R.id.btnReset);

		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		setOnClickListener(null);
		this.setAlpha(0.9f);
	}

	/**
	 * The width is stored for the next show(), and the panel is hidden right away.
	 */
	public void initWidth(int width) {
		this.width = width;
		this.hide();
	}

	// ---------------------------------------------------------------------------------------
	// implements
	// ---------------------------------------------------------------------------------------
	@Override
	public void show() {
		if (!display) {
			this.setVisibility(View.VISIBLE);
			SizeUtil.setWidthRL(this, width);
			// The panel slides from one own-width to the right back into place over 200 ms,
			// starting after 100 ms. fillAfter keeps the final position.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setRepeatCount(0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
			animationSet.setStartOffset(100);// 动画延时
			startAnimation(animationSet);
			display = true;
		}
	}

	@Override
	public void hide() {
		// `display` becomes false only when the slide-out ends. A show() during those 200 ms sees
		// true and does nothing.
		if (display) {
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setRepeatCount(0);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// This cast requires the parent to be a RelativeLayout. The panel is collapsed
					// to 1 px wide once it is off-screen.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
					params.width = 1;
					setLayoutParams(params);
					display = false;
				}
			});

			animationSet.addAnimation(translateAnimation);
			animationSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
			startAnimation(animationSet);
		}
	}

	@Override
	public void setMiniStyle() {
		int width = SizeUtil.getScreenWidth(getContext());
		this.initWidth(width * 300 / 1136);

		// Mini height is the 16:9 height for the screen width, split 90/310/110 of 510. For a
		// width of 1136 this gives height 639, rows of 112, 388 and 137, and a panel width of 300.
		int height = width * 9 / 16;

		SizeUtil.setHeightLL(rlTop, height * 90 / 510);
		SizeUtil.setHeightLL(llMiddle, height * 310 / 510);
		SizeUtil.setHeightLL(rlBottom, height * 110 / 510);
	}

	@Override
	public void setFullStyle() {
		int width = SizeUtil.getScreenWidth(getContext());
		this.initWidth(width * 225 / 1136);

		// Full mode splits the whole screen height in the same proportions, with a narrower panel
		// of 225/1136 of the screen width.
		int height = SizeUtil.getScreenHeight(context);

		SizeUtil.setHeightLL(rlTop, height * 90 / 510);
		SizeUtil.setHeightLL(llMiddle, height * 310 / 510);
		SizeUtil.setHeightLL(rlBottom, height * 110 / 510);
	}
}
