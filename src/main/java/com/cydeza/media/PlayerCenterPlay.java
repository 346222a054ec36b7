/*
 * A centered play button overlay. A click hides it and then calls parent.playGoOn(), so `parent`
 * must be set first. show sizes it through setFrame and makes it visible, and `display` keeps show
 * and hide from repeating work.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerCenterPlay extends RelativeLayout implements IPlayerSubView {
	private Boolean display = false;

	// 播放中心图标组件--------------------------------------------------------------
	public IPlayer parent;
	private ImageButton ibtnPlayCenter;

	public PlayerCenterPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.player_center_play, this);
		initView();
		setEvent();
	}

	private void initView() {
		ibtnPlayCenter = (ImageButton) findViewById(R.id.ibtnPlayCenter);
	}

	private void setEvent() {
		ibtnPlayCenter.setOnClickListener(clPlay);
	}

	public void setFrame() {
		// Unlike the int pixel sizes used elsewhere, this calls the float overload of
		// SizeUtil.setSizeRL.
		float width = 0.120210364f;
		SizeUtil.setSizeRL(this, width, width);
	}

	// ---------------------------------------------------------------------------------------
	// event handler
	// ---------------------------------------------------------------------------------------
	private OnClickListener clPlay = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hide();
			parent.playGoOn();
		}
	};

	// ---------------------------------------------------------------------------------------
	// implements
	// ---------------------------------------------------------------------------------------
	@Override
	public void show() {
		if (!display) {
			setFrame();
			this.setVisibility(View.VISIBLE);
			display = true;
		}
	}

	@Override
	public void hide() {
		if (display) {
			this.setVisibility(View.GONE);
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
