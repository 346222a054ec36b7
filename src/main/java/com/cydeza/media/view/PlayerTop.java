/*
 * Shows the player's top bar: a back button, a title and buttons for play mode, playback rate and
 * episode selection, inflated from a layout over a black-to-transparent gradient. The constructor
 * inflates the layout, finds the child views and wires the back click to the owning player. show()
 * and hide() toggle the bar, guarded by the display flag. setMiniStyle() and setFullStyle() pick
 * which controls appear, based on mediaType and mediaGroup, which callers must set first.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/*
 * 播放器上层规划
 * 	TextView 标题
 * 	Button 	播放切换
 * 	Button 	倍速
 * 	Button 	视频选集
 */
public class PlayerTop extends RelativeLayout implements IPlayerSubView {
	// 如果显示视频选集 可能比较窄
	public ImageButton ibtnBack;	//后退按钮
	public TextView tvTitle;		//标题
	public Button btnChangePlayType;//播放切换
	public Button btnRate;			//倍速
	public Button btnSelCW;			//选集
	
	/**
	 * Carries the gradient background and its half transparency, so the whole bar dims without
	 * adjusting each child view.
	 */
	private RelativeLayout rlGradient;//包裹dragient的布局
	
	/**
	 * Must be assigned before the back button is tapped, because clBack calls
	 * parent.onBackBtnPressed() directly.
	 */
	public IPlayer parent;
	/**
	 * mediaType 1 hides the rate and episode buttons in both styles; otherwise mediaGroup 1 keeps
	 * the rate button and zero-sizes the episode button.
	 */
	public int mediaType;
	public int mediaGroup;
	
	/**
	 * Guards show() and hide() so repeated calls do nothing until the state flips.
	 */
	public Boolean display = false;
	/**
	 * Fixed once in initView() and reused by show() and setFullStyle() for sizing.
	 */
	private int topHeight = 0;
	
	//Events
	// 1 后退
	private OnClickListener clBack = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// 调用parent的返回按钮事件
			parent.onBackBtnPressed();
		}
	};
	
	/**
	 * Order matters: the layout must be inflated before initView() can find children, and
	 * initView() must run before setEvent() uses ibtnBack.
	 */
	public PlayerTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 0.加载RootView
		LayoutInflater.from(context).inflate(R.layout.player_top, this);
		this.initView();
		this.setEvent();
	}

	//Init
	private void initView()
	{
		// 0.设置自己的大小 有点懒了 一次性设置好 不用动态
		topHeight = SizeUtil.getRelativeHeightLan(getContext(), 100);
		
		// 1.构建上部渐变色块背景式样
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
	            new int[]{Color.BLACK, Color.TRANSPARENT});
		
		// 2.加载RootView控件
		// 2.0 部分控件有点多了 懒得一个个拿出来 这里就用一个渐变布局来调整透明度(挂载背景)
		rlGradient = (RelativeLayout)findViewById(R.id.rlGradient);
		rlGradient.setBackground(drawable);
		// The gradient runs top to bottom from black to transparent; alpha 0.5 on the container
		// halves it further.
		rlGradient.setAlpha(0.5f);
		// 2.1 左上角的后退箭头
		ibtnBack = (ImageButton)findViewById(R.id.ibtnBack);
		// 2.2 按钮组 说实话 事件和位置有点乱 主要是这几个播放按钮 当转迷你模式的时候,是否还需要呢?
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		btnChangePlayType = (Button)findViewById(R.id.btnChangePlayType);
		btnRate = (Button)findViewById(R.id.btnRate);
		btnSelCW = (Button)findViewById(R.id.btnSelCW);
	}
	
	private void setEvent()
	{
		//1.后退件
		ibtnBack.setOnClickListener(clBack);
	}
	
	/*
	 * 延时显示
	 */
	public void showAfterDelay(final int delay)
	{
		// The no-argument Handler binds to the calling thread's Looper, so call this from the UI
		// thread; delay is in milliseconds.
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				show();
			}
		}, delay);
	}
	
	@Override
	public void show() {
		if(!display)
		{
			SizeUtil.setHeightRL(this, topHeight);
			// The back button is slightly narrower than tall, for example topHeight 80 gives a 75
			// by 80 button.
			SizeUtil.setSizeRL(ibtnBack, topHeight * 75 / 80, topHeight);
			PlayerUtil.showAndBringToFront(this);
			display = true;
		}
	}

	@Override
	public void hide() {
		if(display)
		{
			this.setVisibility(GONE);
			display = false;
		}
	}

	@Override
	public void setMiniStyle() {
		if(mediaType == 1)
		{
			ibtnBack.setVisibility(VISIBLE);
			tvTitle.setVisibility(VISIBLE);
			btnRate.setVisibility(GONE);
			btnSelCW.setVisibility(GONE);
		}
		else if(mediaGroup == 1)
		{
			ibtnBack.setVisibility(VISIBLE);
			tvTitle.setVisibility(VISIBLE);
			btnRate.setVisibility(VISIBLE);
			SizeUtil.setSizeZero(btnSelCW);
		}
		else
		{
			// In mini mode without a single-item group, back and title are hidden so only the rate
			// control remains visible.
			ibtnBack.setVisibility(GONE);
			tvTitle.setVisibility(GONE);
			btnRate.setVisibility(VISIBLE);
			SizeUtil.setSizeZero(btnSelCW);
		}
	}

	@Override
	public void setFullStyle() {
		if(mediaType == 1)
		{
			ibtnBack.setVisibility(VISIBLE);
			tvTitle.setVisibility(VISIBLE);
			btnRate.setVisibility(GONE);
			btnSelCW.setVisibility(GONE);
		}
		else if(mediaGroup == 1 )
		{
			ibtnBack.setVisibility(VISIBLE);
			tvTitle.setVisibility(VISIBLE);
			btnRate.setVisibility(VISIBLE);
			SizeUtil.setSizeZero(btnSelCW);
		}
		else
		{
			ibtnBack.setVisibility(VISIBLE);
			tvTitle.setVisibility(VISIBLE);
			btnRate.setVisibility(VISIBLE);
			// The episode button takes the rate button's current width and the bar's height.
			SizeUtil.setSizeRL(btnSelCW, btnRate.getWidth(), topHeight);
		}
	}

}
