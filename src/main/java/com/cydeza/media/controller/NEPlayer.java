/*
 * Hosts the video view, top bar, playback-rate panel and gesture overlays, and turns drags on the
 * video into seek, volume or brightness changes. Touches reach onTouch, which on finger-up commits
 * a pending seek, hides the active overlay and clears the gesture flag, then hands every event to
 * a GestureDetector whose onDown and onScroll callbacks do the work. onDown snapshots the play
 * position and brightness, the first onScroll locks in one gesture type, and later scrolls adjust
 * only that value until release. The rate buttons share one click listener that steps the speed
 * shown in the rate panel and applies it to the video view.
 */
package com.cydeza.media.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeza.media.util.PlayerUtil;
import com.cydeza.media.view.NEVideoView;
import com.cydeza.media.view.PlayerBrightness;
import com.cydeza.media.view.PlayerPlayProgress;
import com.cydeza.media.view.PlayerRate;
import com.cydeza.media.view.PlayerTop;
import com.cydeza.media.view.PlayerVolume;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.math.BigDecimal;

public class NEPlayer extends LinearLayout implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * 滑动，屏幕亮度
	 */
	private PlayerBrightness playerBrightness;
	
	public NEVideoView mVideoView;
	public NEMediaController mMediaController;

	private ImageView gesture_iv_progress;// 此控件可以进行替换，例如：左右快进、快退
	private GestureDetector gestureDetector;

	// 不同手势标识
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	/**
	 * 调节音量时每一步所需的滑动距离（dp）
	 */
	private static final float STEP_VOLUME = 3;
	private AudioManager audiomanager;
	private int maxVolume;
	private int currentVolume;
	
	private PlayerOnClickListener playerOnClickListener;

	public PlayerTop playerTop;
	public PlayerRate playerRate;
	private PlayerVolume playerVolume;
	private PlayerPlayProgress playerPlayProgress;

	/**
	 * Set by onDown and cleared at the end of the first onScroll, so the gesture type is chosen
	 * from the first movement only.
	 */
	private boolean firstScroll = false;// 判断是否是第一次触摸用来滑动屏幕
	private int GESTURE_FLAG = 0;// 0.不是手势调节 1.调节进度 2.手势调节音量 3.手势调节屏幕亮度
	/**
	 * Preview seek target in milliseconds: seeded from the current position in onDown, moved in
	 * 5000 ms steps by onScroll, and passed to seekTo only on finger-up.
	 */
	private long palyerCurrentPosition = 0;// 设置滑动的时候播放器进度条的移动的时间单位（毫秒）
	
	/**
	 * Also forwarded to the top bar; only the value 2 enables the horizontal seek gesture in
	 * onScroll.
	 */
	private int mediaType;

	public NEPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.ne_player, this);
		initView();
		setEvent();
	}

	/**
	 * 设置播放资源类型
	 * 
	 * @param mediaType
	 *            播放资源类型
	 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
		playerTop.mediaType = mediaType;
	}

	/**
	 * 设置播放资源的上下级关系
	 * 
	 * @param mediaGroup
	 *            素材层级
	 */
	public void setMediaGroup(int mediaGroup) {
		playerTop.mediaGroup = mediaGroup;
	}

	private void initView() {
		// 上方控制部分
		playerTop = (PlayerTop) findViewById(R.id.playerTop);
		playerTop.btnChangePlayType.setVisibility(View.INVISIBLE);
		playerTop.tvTitle.setText("示例直播课");
		// 倍速展示部分
		playerRate = (PlayerRate) findViewById(R.id.playerRate);
		playerRate.display = false;
		int screen = SizeUtil.getScreenHeight(getContext());
		// Scales the panel width by screen height against a 1136 base, so a 720 px tall screen
		// gives 225 * 720 / 1136 = 142 px.
		playerRate.initWidth(225 * screen / 1136);
		// 下方控制部分
		mVideoView = (NEVideoView) findViewById(R.id.video_view);

		mVideoView.requestFocus();
		mVideoView.start();

		mMediaController = (NEMediaController) findViewById(R.id.neMediaController);
		mMediaController.hide();

		// 手势音量亮度展示部分
		playerVolume = (PlayerVolume) findViewById(R.id.playerVolume);
		playerBrightness = (PlayerBrightness) findViewById(R.id.playerBrightness);
		// 手势调节进度部分
		playerPlayProgress = (PlayerPlayProgress) findViewById(R.id.playerPlayProgress);
		gesture_iv_progress = (ImageView) findViewById(R.id.ivPlayProgress);

		// 上下滑动调节音量和亮度
		gestureDetector = new GestureDetector(getContext(), this);
		// 设置视频视图可长按
		mVideoView.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);

		// 不同手势调节音量大小
		audiomanager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// maxVolume bounds the one-step volume changes in onScroll and is the denominator of the
		// fraction shown on the volume overlay.
		maxVolume = audiomanager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
	}

	private void setEvent() {
		playerOnClickListener = new PlayerOnClickListener();

		playerTop.btnRate.setOnClickListener(playerOnClickListener);
		
		playerRate.btnUp.setOnClickListener(playerOnClickListener);
		playerRate.btnDown.setOnClickListener(playerOnClickListener);
		playerRate.btnReset.setOnClickListener(playerOnClickListener);
		
		mVideoView.setOnTouchListener(this);
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		// 手指离开屏幕时
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The seek happens only here, once per drag, so scrolling moves just the preview and
			// the player is not seeked on every move event.
			if (GESTURE_FLAG == 1) {
				// 隐藏图标
				playerPlayProgress.hide();
				// 设置播放进度
				mVideoView.seekTo(palyerCurrentPosition);
			} else if (GESTURE_FLAG == 2) {
				playerVolume.hide();
			} else if (GESTURE_FLAG == 3) {
				playerBrightness.hide();
			}
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
		}

		// Every event, including the finger-up handled above, is still fed to the detector so its
		// own down and scroll tracking sees the whole gesture.
		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * 用户快速滑动后松开手指时触发
	 * 
	 * @param e1
	 *            滑动开始时的down事件
	 * @param e2
	 *            当前的move事件
	 * @param velocityX
	 *            当前x方向上滑动速度，像素/秒
	 * @param velocityY
	 *            当前y方向上滑动速度，像素/秒
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 横屏时记录按下时的播放进度和亮度
		if (PlayerUtil.getOrientation(getContext()) != 1) {
			palyerCurrentPosition = mVideoView.getCurrentPosition();
			firstScroll = true;// 设定是触摸屏幕后第一次滑动
			// 下面存储的是按上屏幕时系统亮度
			playerBrightness.lastBright = playerBrightness.currentBright;
		}
		// Returning false makes onTouch return false for the down event, so the video view's own
		// handling, made long-clickable in initView, consumes it and keeps receiving the rest of
		// the gesture for this listener.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// 手指按住屏幕的时候触发此方法
	}

	/**
	 * 手指轻点屏幕后抬起时触发
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 手指在屏幕上滑动时触发，通过distanceX、distanceY判断滑动方向：
	 * 
	 * distanceX = 上一点.x - 当前点.x
	 * distanceY = 上一点.y - 当前点.y
	 * 
	 * @param e1
	 *            表示 touchTarget收到的ACTION_DOWN事件
	 * @param e2
	 *            当前ACTION_MOVE事件
	 * @param distanceX
	 *            自上一次滑动回调以来X轴的像素距离
	 * @param distanceY
	 *            自上一次滑动回调以来Y轴的像素距离
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (PlayerUtil.getOrientation(getContext()) != 1) {
			float mOldX = e1.getX();// 触屏的时候触屏点的x,y坐标
			float mOldY = e1.getY();
			int y = (int) e2.getY();

			// Screen size, not this view's size, splits left from right and scales the brightness
			// drag.
			int playerWidth = SizeUtil.getScreenWidth(getContext());
			int playerHeight = SizeUtil.getScreenHeight(getContext());

			// The larger axis of the first scroll decides the gesture: horizontal becomes seek
			// only when mediaType is 2, vertical becomes volume on the right half and brightness
			// on the left, judged by where the finger went down. A horizontal first move with
			// another media type, or a vertical one starting exactly at mid-width, leaves the flag
			// at 0 and the whole drag is ignored.
			if (firstScroll) {// 以触摸屏幕位置为基准，确定用户滑动方向
				if (Math.abs(distanceX) >= Math.abs(distanceY) && mediaType == 2) {
					playerPlayProgress.show();
					playerVolume.hide();
					playerBrightness.hide();
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
				} else if (Math.abs(distanceX) < Math.abs(distanceY)) {
					if (mOldX > playerWidth * 0.5) {// 音量
						playerVolume.show();
						playerBrightness.hide();
						playerPlayProgress.hide();
						GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
					} else if (mOldX < playerWidth * 0.5) {// 亮度
						playerBrightness.show();
						playerVolume.hide();
						playerPlayProgress.hide();
						GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
					}
				}
			}

			// 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
				// Each qualifying move event shifts the target by a fixed 5000 ms regardless of
				// distance, and events more vertical than horizontal or under 1 px are skipped.
				// Rewinding from 5000 ms or less lands on 3000 ms, so 7000 becomes 2000 and the
				// next rewind gives 3000.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {// 快退或者快进
					if (distanceX >= 1) {// 快退，用户手指向左滑动
						gesture_iv_progress.setImageResource(R.drawable.ic_rewind);
						if (palyerCurrentPosition > 5 * 1000) {// 避免超过边界
							palyerCurrentPosition -= 5 * 1000;
						} else {
							palyerCurrentPosition = 3000;
						}
					} else if (distanceX <= -1) {// 快进，用户手指向右滑动
						Log.i("onScroll===", "快进,duration:" + mVideoView.getDuration());
						gesture_iv_progress
								.setImageResource(R.drawable.ic_forward);
						// Forward steps 5000 ms until within 16 s of the end, then jumps to 10 s
						// before it, never moving backwards. With a 60000 ms duration, 40000
						// becomes 45000, and 45000 becomes 50000.
						if (palyerCurrentPosition < (mVideoView.getDuration() - 16000)) {
							palyerCurrentPosition += 5 * 1000;
						} else {
							palyerCurrentPosition = Math.max(palyerCurrentPosition, mVideoView
									.getDuration() - 10000);
						}
					}
				}
				Log.i("onScroll===========", "onScroll: "+palyerCurrentPosition);
				// The overlay is refreshed on every scroll in seek mode, even when no step was
				// taken.
				playerPlayProgress.setValue(palyerCurrentPosition,
						mVideoView.getDuration());
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {// 调节音量
				// Re-read on each event so a volume changed meanwhile by other means is the base
				// for the next step rather than the cached value.
				currentVolume = audiomanager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (Math.abs(distanceY) > Math
						.abs(distanceX)) {
					// distanceY is the previous y minus the current y, so a positive value is an
					// upward move that raises the volume. Each event steps at most one unit, and
					// only when it covers at least 3 dp in pixels, so slow drags made of small
					// events leave the volume unchanged.
					if (distanceY >= PlayerUtil.dip2px(getContext(),
							STEP_VOLUME)) {// 声音调节标识
						if (currentVolume < maxVolume) {
							currentVolume++;
						}
					} else if (distanceY <= -PlayerUtil.dip2px(getContext(),
							STEP_VOLUME)) {
						if (currentVolume > 0) {
							currentVolume--;
						}
					}
					// The overlay gets a 0..1 fraction, e.g. 7 of 15 gives about 0.47; flags 0 in
					// setStreamVolume keeps the system volume panel from showing alongside this
					// overlay.
					playerVolume.setValue((float)currentVolume/(float)maxVolume);
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
				}
			} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {// 亮度调节
				// The offset is measured from the touch-down point rather than the previous event,
				// as a fraction of screen height: starting at y 600 and now at y 350 on a 1000 px
				// screen gives 0.25, and a downward drag gives a negative value.
				playerBrightness.setValue((mOldY - y)/(float)playerHeight);
			}

			// Clearing this locks the gesture chosen above until the next onDown.
			firstScroll = false;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}


	// 显示播放倍数View
	private void showRateView() {
		// The rate panel replaces the bottom controller and top bar instead of overlaying them.
		mMediaController.hide();
		playerTop.hide();
		playerRate.show();
	}
	
	private final class PlayerOnClickListener implements
			android.view.View.OnClickListener {

		@SuppressLint("UseValueOf")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnRate:
				showRateView();
				break;
			//播放倍数调整部分
			case R.id.btnUp:
				// The current speed is read back from the panel's text, so that text has to hold a
				// parseable number; new Float throws NumberFormatException otherwise.
				float speedFloat = new Float((String) playerRate.tvRate.getText());
				// The exact comparison relies on the text being written back rounded to one
				// decimal below; once it reads 2.0, further presses do nothing.
				if (speedFloat != 2.0f) {
					speedFloat += 0.1f;
				
					// Float 0.1 is not exact, so 1.0f + 0.1f lands slightly above 1.1; rounding
					// half-up to one decimal makes both the speed and the label 1.1.
					BigDecimal b = new BigDecimal(speedFloat);  
					float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					mVideoView.setPlaybackSpeed(f1);
					playerRate.tvRate.setText("" + f1);
				}
				break;
			case R.id.btnDown:
				float speedFloatDown = new Float((String) playerRate.tvRate.getText());
				// Same stepping as btnUp with a floor of 0.5: 0.6 minus 0.1 rounds to 0.5 and the
				// next press is ignored.
				if (speedFloatDown != 0.5f) {
					speedFloatDown -= 0.1f;
				
					BigDecimal bb = new BigDecimal(speedFloatDown);  
					float f1 = bb.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					mVideoView.setPlaybackSpeed(f1);
					playerRate.tvRate.setText("" + f1);
				}
				break;
			case R.id.btnReset:
				// Reset writes 1.0 to the player and the label without parsing the label first.
				float bfloat = 1.0f;
				mVideoView.setPlaybackSpeed(bfloat);
				playerRate.tvRate.setText("1.0");
			default:
				break;
			}
		}
		
	}
	
}
