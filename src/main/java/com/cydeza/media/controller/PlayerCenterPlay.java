/*
 * Centre play button whose click hides it and asks the parent IPlayer to resume playback, so
 * parent has to be set before the first click. show reapplies the proportional size and makes the
 * button visible, hide removes it from layout with GONE, and the display flag turns repeated calls
 * of either into no-ops.
 */
package com.cydeza.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 中间 ->播放 按钮
 */
public class PlayerCenterPlay extends RelativeLayout implements IPlayerSubView {

	/**
	 * 父容器
	 */
	public IPlayer parent;

	private ImageButton ibtnPlayCenter;

	private Boolean display = false;// 私有判断组件是否显示

	private View.OnClickListener clPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hide();
			// 继续播放
			parent.playGoOn();
		}
	};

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

	@Override
	public void setMiniStyle() {
	}

	@Override
	public void setFullStyle() {
	}

	public void setFrame() {
		// 按钮尺寸，按比例设置
		float width = 0.120210364f;
		// Called on every show, so the size is reapplied each time the button appears.
		SizeUtil.setSizeRL(this, width, width);
	}

	@Override
	public void show() {
		if (!display) {
			setFrame();
			setVisibility(View.VISIBLE);
			display = true;
		}
	}

	@Override
	public void hide() {
		if (display) {
			setVisibility(View.GONE);
			display = false;
		}
	}

}
