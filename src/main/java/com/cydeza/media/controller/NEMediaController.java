/*
 * Builds a control bar in code from a play/pause button, a weighted spacer and a screen-size
 * button. Play/pause clicks go to the bound NEVideoView and size clicks go to the hosting IPlayer.
 * mVideoScalingMode records the current size, so the same button can enlarge, shrink or exit.
 */
package com.cydeza.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cydeza.interfaces.IPlayer;
import com.cydeza.media.view.NEVideoView;
import com.cydeza.widget.LabelImageButton;
import com.subzero.huajudicial.R;

/**
 * Control bar under NEVideoView: play/pause on the left, full screen / small screen on the right.
 * mVideoScalingMode is 0 in full screen, 1 in the small player. The context must implement
 * com.cydeza.interfaces.IPlayer.
 */
public class NEMediaController extends LinearLayout implements View.OnClickListener {
	public int mVideoScalingMode = 1;
	/** Set by NEVideoView.setMediaController. */
	public NEVideoView videoView;
	private final ImageButton ibtnPlayPause, ibtnScreen;

	public NEMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x80000000);
		ibtnPlayPause = addButton(R.drawable.miniplayer_icon_pause);
		// Zero width with weight 1 takes all the spare space, pushing the screen button to the
		// right edge.
		addView(new View(context), new LayoutParams(0, 1, 1));
		ibtnScreen = addButton(R.drawable.fullplayer_tab_right);
	}

	private ImageButton addButton(int resId) {
		ImageButton b = new LabelImageButton(getContext(), null);
		b.setBackgroundResource(resId);
		b.setPadding(0, 0, 0, 0);
		b.setOnClickListener(this);
		// 40 dp in pixels; at density 2.0, a button is 80 px square.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		addView(b, new LayoutParams(size, size));
		return b;
	}

	@Override
	public void onClick(View v) {
		// The cast comes before any branch, so even play/pause throws if the context is not an
		// IPlayer.
		IPlayer host = (IPlayer) getContext();
		if (v == ibtnPlayPause) {
			if (videoView == null)
				return;
			if (videoView.isPaused())
				videoView.start();
			else
				videoView.pause();
			// The state is read again after the toggle so that the icon matches the new state.
			ibtnPlayPause.setBackgroundResource(videoView.isPaused() ? R.drawable.miniplayer_icon_player
					: R.drawable.miniplayer_icon_pause);
		} else if (mVideoScalingMode != 0) {
			setFullStyle();
			host.changeToFullPlayer();
		} else if (host.onlyFullScreen()) {
			// A host that plays only in full screen has no small mode to return to, so it exits
			// instead.
			host.exit();
		} else {
			changeToMiniPlayer();
		}
	}

	public void setFullStyle() {
		mVideoScalingMode = 0;
	}

	public void changeToMiniPlayer() {
		mVideoScalingMode = 1;
		((IPlayer) getContext()).changeToMiniPlayer();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
