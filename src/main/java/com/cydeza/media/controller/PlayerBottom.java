/*
 * Bottom control bar whose lock, play/pause and next buttons forward clicks to the parent IPlayer,
 * which must be assigned before the bar is clicked or styled. setMiniStyle and setFullStyle resize
 * the bar, switch which buttons are visible and pick icons from the parent's play state, while
 * setPlayStyle and setPauseStyle pick icons from the orientation instead. initData marks the next
 * button on the last item, and show, hide and showAfterDelay change visibility through the display
 * flag so repeated calls do not rerun the animations.
 */
package com.cydeza.media.controller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.List;

public class PlayerBottom extends RelativeLayout implements IPlayerSubView {

	/**
	 * 父容器
	 */
	public IPlayer parent;

	public ImageButton ibtnLock;
	public ImageButton ibtnScreen;
	public ImageButton ibtnPlayPause;
	private ImageButton ibtnNext;

	/**
	 * Guards show and hide so each runs once per state change; it stays accurate only while
	 * visibility is changed through those two methods.
	 */
	public Boolean display = false;// 判断组件是否显示

	private RelativeLayout rlGradient;

	// 锁屏
	private View.OnClickListener clLock = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.lock();
		}
	};

	private View.OnClickListener clPlayPause = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 切换播放/暂停状态
			parent.changePlayeState();
		}
	};

	private View.OnClickListener clNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 播放下一项
			parent.playNext();
		}
	};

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

		// Runs from transparent at the top to opaque black at the bottom, and the 0.5 alpha set
		// below halves the whole layer.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0x00000000, 0xFF000000 });
		rlGradient = (RelativeLayout) findViewById(R.id.rlGradient);
		// 这句代码就是设置渐变的了。
		rlGradient.setBackground(gd);
		rlGradient.setAlpha(0.5f);
	}

	private void setEvent() {
		ibtnLock.setOnClickListener(clLock);
		ibtnPlayPause.setOnClickListener(clPlayPause);
		ibtnNext.setOnClickListener(clNext);
	}

	@Override
	public void setMiniStyle() {
		ibtnNext.setVisibility(View.GONE);
		ibtnLock.setVisibility(View.GONE);
		ibtnScreen.setVisibility(View.VISIBLE);

		// Integer division happens before the 0.16 factor: a 720 px wide screen gives 720 * 9 / 16
		// = 405, then 64.8, truncated to 64 px for the bar and the square buttons.
		int height = (int) (SizeUtil.getScreenWidth(getContext()) * 9 / 16 * 0.16);
		SizeUtil.setSizeRL(this, LayoutParams.MATCH_PARENT, height);
		SizeUtil.setSizeLL(ibtnPlayPause, height, height);
		// Play state 0 shows the icon_player drawable and any other value the pause drawable;
		// setPlayStyle and setPauseStyle change it later without reading the state.
		if (parent.getPlayState() == 0) {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.miniplayer_icon_player);
		} else {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.miniplayer_icon_pause);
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
			ibtnPlayPause
					.setBackgroundResource(R.drawable.fullplayer_icon_player);
		} else {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.fullplayer_icon_pause);
		}
		SizeUtil.setSizeLL(ibtnNext, height, height);
		SizeUtil.setSizeLL(ibtnLock, height, height);
	}

	public void setPlayStyle() {
		// Orientation 0 selects the full-size drawables and any other value the mini ones.
		if (PlayerUtil.getOrientation(getContext()) == 0) {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.fullplayer_icon_pause);
		} else {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.miniplayer_icon_pause);
		}
	}

	public void setPauseStyle() {
		if (PlayerUtil.getOrientation(getContext()) == 0) {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.fullplayer_icon_player);
		} else {
			ibtnPlayPause
					.setBackgroundResource(R.drawable.miniplayer_icon_player);
		}
	}

	public void initData(List<VideoItem.Item> medias, int mediaIndex) {
		// With three items, index 2 gets the disabled icon and index 1 the normal one; an empty
		// list gives size - 1 = -1, so any index counts as last. Only the drawable changes, and
		// the click listener set in setEvent stays attached.
		if (mediaIndex >= medias.size() - 1) {// 当前播放列表已到最后一集，下一项按钮不能再点击
			ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next_disable);
		} else {
			ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next);
		}
	}
	
	public void showAfterDelay(int delay) {
		// new Handler() binds to the calling thread's Looper, so this has to be called on a thread
		// that has one, such as the UI thread; the delay is in milliseconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, delay);
	}

	@Override
	public void show() {
		if (!display) {
			PlayerUtil.showAndBringToFront(this);
			display = true;
		}
	}

	@Override
	public void hide() {
		if (display) {
			PlayerUtil.hideViewWithAnimation(this);
			display = false;
		}
	}
}
