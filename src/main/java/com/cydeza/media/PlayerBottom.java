/*
 * The bottom control bar of a video player. It inflates its layout, forwards clicks on the lock,
 * play/pause and next buttons to the IPlayer held in `parent`, and resizes itself and its buttons
 * for mini or full mode. `parent` must be assigned before any click, and before setMiniStyle or
 * setFullStyle, because both read parent.getPlayState(). `display` records whether the bar is
 * shown, so show and hide act only when the state changes.
 */
package com.cydeza.media;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.bean.VideoItem;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.List;

public class PlayerBottom extends RelativeLayout implements IPlayerSubView {

	public IPlayer parent;
	public Boolean display = false;

	public ImageButton ibtnLock, ibtnScreen, ibtnPlayPause;
	private ImageButton ibtnNext;
	private RelativeLayout rlGradient;

	public PlayerBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.player_bottom, this);
		initView();
		setEvent();
	}

	private void initView() {
		ibtnLock = (ImageButton) findViewById(R.id.ibtnLock);
		ibtnScreen = (ImageButton) findViewById(R.id.ibtnScreen);
		ibtnPlayPause = (ImageButton) findViewById(R.id.ibtnPlayPause);
		ibtnNext = (ImageButton) findViewById(R.id.ibtnNext);
		// The gradient runs from fully transparent at the top to opaque black at the bottom. The
		// whole layer is then drawn at half alpha, so the bar darkens toward its lower edge.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000,
				0xff000000 });

		rlGradient = (RelativeLayout) findViewById(R.id.rlGradient);
		rlGradient.setBackground(gd);
		rlGradient.setAlpha(0.5f);
	}

	private void setEvent() {
		ibtnLock.setOnClickListener(clLock);
		ibtnPlayPause.setOnClickListener(clPlayPause);
		ibtnNext.setOnClickListener(clNext);
	}

	// ---------------------------------------------------------------------------------------
	private OnClickListener clLock = new OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.lock();
		}
	};
	private OnClickListener clPlayPause = new OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.changePlayeState();
		}
	};
	private OnClickListener clNext = new OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.playNext();
		}
	};

	// ---------------------------------------------------------------------------------------
	// implements
	// ---------------------------------------------------------------------------------------
	@Override
	public void setMiniStyle() {
		ibtnNext.setVisibility(View.GONE);
		ibtnLock.setVisibility(View.GONE);
		ibtnScreen.setVisibility(View.VISIBLE);

		// Mini height is 16% of a 16:9 frame as wide as the screen. For example, width 1080 gives
		// 1080*9/16 = 607 in int division, and 607*0.16 = 97.12 truncates to 97 px.
		int height = (int) (SizeUtil.getScreenWidth(getContext()) * 9 / 16 * 0.16);
		SizeUtil.setSizeRL(this, LayoutParams.MATCH_PARENT, height);
		SizeUtil.setSizeLL(ibtnPlayPause, height, height);
		// Play state 0 gets the "player" icon, the same one setPauseStyle uses; any other state
		// gets the "pause" icon that setPlayStyle uses.
		if (parent.getPlayState() == 0) {
			ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_player);
		} else {
			ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_pause);
		}
		SizeUtil.setSizeLL(ibtnNext, height, height);
		SizeUtil.setSizeLL(ibtnLock, height, height);
	}

	@Override
	public void setFullStyle() {
		ibtnNext.setVisibility(View.VISIBLE);
		ibtnLock.setVisibility(View.VISIBLE);
		ibtnScreen.setVisibility(View.GONE);

		int height = SizeUtil.getRelativeHeightLan(getContext(), 100);
		SizeUtil.setSizeRL(this, LayoutParams.MATCH_PARENT, height);
		SizeUtil.setSizeLL(ibtnPlayPause, height, height);
		if (parent.getPlayState() == 0) {
			ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_player);
		} else {
			ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_pause);
		}
		SizeUtil.setSizeLL(ibtnNext, height, height);
		SizeUtil.setSizeLL(ibtnLock, height, height);
	}

	@Override
	public void show() {
		if (!display) {
			PlayerUtil.showAndBringToFront(this);
			display = true;
		}
	}

	public void setPlayStyle() {
		// Orientation 0 selects the full-player icon set and any other value selects the
		// mini-player set. While playing, the button shows the pause icon.
		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation == 0) {
			ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_pause);
		} else {
			ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_pause);
		}
	}

	public void setPauseStyle() {
		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation == 0) {
			ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_player);
		} else {
			ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_player);
		}
	}

	public void initData(List<VideoItem.Item> medias, int mediaIndex) {
		// Next is drawn disabled when the index is the last one or beyond. With 5 items, index 4
		// gives 4 >= 4 and is disabled, while index 3 is enabled. An empty list gives size-1 = -1,
		// so every index counts as disabled. Only the background changes; the click listener stays
		// attached.
		if (mediaIndex >= medias.size() - 1) {
			ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next_disable);
		} else {
			ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next);
		}
	}

	public void showAfterDelay(int delay) {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one. The delay is in milliseconds. A later hide() does not cancel the posted show().
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				show();
			}
		};
		handler.postDelayed(r, delay);
	}

	@Override
	public void hide() {
		if (display) {
			PlayerUtil.hideViewWithAnimation(this);
			display = false;
		}
	}
}
