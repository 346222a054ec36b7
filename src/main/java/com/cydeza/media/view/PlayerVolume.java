/*
 * Shows a square volume overlay: a speaker icon, a bar of up to 16 segments and a text shown when
 * the volume is zero. show() sizes every child from the screen height. setValue() then rebuilds
 * the segment bar from progressWidth and progressHeight, so segments get real sizes only after
 * show() has run. hide() collapses the view to zero size instead of changing its visibility.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/*
 * 播放器音量条
 */
public class PlayerVolume extends RelativeLayout implements IPlayerSubView {
	
	private ImageView ivSpeakers;
	private LinearLayout llProgress;
	private TextView tvNoVolume;
	private TextView tvTitle;

	/**
	 * Computed in show(); they stay 0 until then, and each segment is progressWidth / 16 wide.
	 */
	private int progressWidth;
	private int progressHeight;
	/**
	 * Segment count last drawn, used by setValue() to skip redundant rebuilds.
	 */
	private int currentVolume ;
	
	private Boolean display = false;
	
	public PlayerVolume(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 加载rootView 并构建为自身视图
		LayoutInflater.from(context).inflate(R.layout.player_volume, this);
		this.initView();
		this.setEvent();
	}
	
	//Init 1
	private void initView()
	{
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		ivSpeakers = (ImageView)this.findViewById(R.id.ivSpeakers);
		llProgress = (LinearLayout)this.findViewById(R.id.llProgress);
		tvNoVolume = (TextView)this.findViewById(R.id.tvNoVolume);
	}
	private void setEvent()
	{
		//防冒泡
		this.setOnClickListener(null);
	}
	
	/*调整音量进度*/
	public void setValue(float value)
	{
		//1.先计算进度 0.0-1.0 转换至0-16
		int progress = (int)(value * 16);
		// Skips the rebuild only when both the segment count and the mute display match; for
		// example, a value of 0.03 gives 0 segments but is not muted, so it still updates.
		if(currentVolume == progress && (value <= 0) == (tvNoVolume.getVisibility() == View.VISIBLE)) return;
		currentVolume = progress;
		//2.清除原进度区
		llProgress.removeAllViews();
		//3.按进度添加X组
		ImageView iv;
		// value is truncated, so 0.5 gives 8 segments, 0.99 gives 15, and only 1.0 fills all 16.
		for (int i = 0; i < currentVolume; i++) {
			iv = new ImageView(this.getContext());
			iv.setBackgroundResource(R.drawable.ic_player_rating_bar_sel);
			llProgress.addView(iv);
			//设置宽度
			SizeUtil.setSizeLL(iv, progressWidth / 16, progressHeight);
		}
		//4.音量图标调整
		if(value <= 0)
		{
			ivSpeakers.setImageResource(R.drawable.ic_volume_0);
			llProgress.setVisibility(View.INVISIBLE);
			tvNoVolume.setVisibility(View.VISIBLE);
		}
		else
		{
			ivSpeakers.setImageResource(R.drawable.ic_volume_1);
			llProgress.setVisibility(View.VISIBLE);
			tvNoVolume.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void show() {
		if(!display)
		{
			// Everything scales from a 310-unit design; for a screen height of 640 the box is 310
			// square, with a 258 by 14 bar placed 265 down.
			int width = (SizeUtil.getScreenHeight(this.getContext()) * 310/640);
			SizeUtil.setSizeRL(this, width, width);
			int tvTitleHeight = width * 80/310;
			SizeUtil.setFrameRL(tvTitle, width, tvTitleHeight, 0);
			int tvTitleSize = 14 * SizeUtil.getScreenWidth(getContext())/1136;
			// The text size is 14 per 1136 screen-width pixels but never below 18, so a 1136-wide
			// screen still gets 18.
			if(tvTitleSize < 18) tvTitleSize = 18;
			tvTitle.setTextSize(tvTitleSize);
			int ivSpeakersWith = width * 150 /310;
			SizeUtil.setSizeRL(ivSpeakers, ivSpeakersWith, ivSpeakersWith);
			progressWidth = width * 258/310;
			progressHeight = width * 14/310;
			int llProgressMargin = width * 265/310;
			SizeUtil.setFrameRL(llProgress, progressWidth, progressHeight, llProgressMargin);
			int tvNoVolumeHeight, tvNoVolumeMargin;
			tvNoVolumeHeight = width * 70 /310;
			tvNoVolumeMargin = width * 240/310;
			SizeUtil.setFrameRL(tvNoVolume, progressWidth, tvNoVolumeHeight, tvNoVolumeMargin);
			tvNoVolume.setTextSize(tvTitleSize - 2);
			PlayerUtil.showAndBringToFront(this);
			display = true;
		}
	}

	@Override
	public void hide() {
		if(display)
		{
			// Zero size rather than GONE, so show() must resize the view, which it does through
			// the display flag.
			SizeUtil.setSizeZero(this);
			display = false;
		}
	}
	
	@Override
	public void setMiniStyle() {
		//nothing to do
	}

	@Override
	public void setFullStyle() {
		//nothing to do
	}
}
