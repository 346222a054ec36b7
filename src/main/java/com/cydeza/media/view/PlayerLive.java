/*
 * Embeds a media player in a view that plays either the video or the audio source of one chapter
 * on a SurfaceView, with control panels, tap and scroll gestures, and a record-and-share flow
 * layered on top. initData must run before openVideo, because openVideo reads the path for the
 * current playType from media; the player's prepared, info, error and completion listeners then
 * drive the UI. A Timer posts HIDE_CONTROLLER to a Handler built on the constructing thread, which
 * hides the controls after 10 seconds without interaction. Recording runs changeRec, then
 * updateProgressREC on a worker thread, then videoRECComplete, xiazai, updateProgressDownload and
 * downloadGif, and these mostly report back through that Handler's message codes. The cancel
 * button stops those loops through threadState and cancelCount.
 */
package com.cydeza.media.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerActivity;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.ACache;
import com.cydeza.util.ApiUtil;
import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.ShareUtil;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.subzero.huajudicial.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xutils.ImageManager;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 实现了触摸监听类/双击监听类/手势识别类
 *
 */
public class PlayerLive extends LinearLayout implements IPlayer,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		SurfaceHolder.Callback, View.OnTouchListener {

	// 视频参数
	private long videoMax;// 视频最大秒数
	/**
	 * Null until openVideo creates it, and null again after release; the play/pause, rate and
	 * recording handlers call it directly, so they need openVideo to have succeeded first.
	 */
	private NELivePlayer mMediaPlayer;

	/**
	 * Passed to setBufferStrategy each time openVideo builds a new player.
	 */
	private int mBufferStrategy = 1;// 缓冲策略
	private boolean mHardwareDecoder = false;// 硬件解码 false,不使用硬件解码

	/**
	 * Set to true in surfaceCreated; surfaceDestroyed leaves it unchanged. bindSurfaceHolder and
	 * onResume attach the display only while it is true.
	 */
	private boolean surfaceCreated = false;// 用来判断 surface 是否已经 create

	// 线程,接口全局变量
	private Timer timer;// 计时器
	/**
	 * Recreated on every startTimer call, because a cancelled java.util.Timer cannot schedule new
	 * tasks.
	 */
	private MyTimerTask timerTask;// 计时器任务
	/**
	 * Created first in the constructor with the no-argument Handler constructor, so it runs
	 * messages on the thread that builds the view; worker threads and the timer post here instead
	 * of touching views.
	 */
	private Handler handler;// 消息处理器
	/**
	 * Set by initController once the player reports prepared; changeToFullPlayer reads it to
	 * decide whether to show the side panel.
	 */
	public Boolean isPrepared = false;
	private boolean isFullScreen;// 是否是全屏模式

	// UI组件
	public SurfaceView svVideo;// 视频画面
	/**
	 * Buffering indicator: shown on buffering start (info 701) and after errors, hidden on
	 * buffering end and when the player is prepared.
	 */
	public LinearLayout progressLayout;
	public PlayerTop playerTop;
	public PlayerRate playerRate;
	public PlayerSelCW playerSelCW;
	public PlayerRight playerRight;
	public PlayerFullScreen playerFullScreen;
	public PlayerShare playerShare;
	public PlayerCutPreview playerCutPreview;
	public PlayerCenterPlay playerCenterPlay;
	private PlayerRecProgress playerRecProgress;
	private PlayerShade playerShade;

	public Button btnCancel;
	private ImageButton ibtnUnLock;// 解锁按钮
	private ImageView ivAudioCover;// 声音画面

	// 监听器
	private PlayerOnClickListener playerOnClickListener;

	private SurfaceHolder shVideo;
	/**
	 * True means paused (by the user or on completion) and false means playing; openVideo and
	 * playGoOn clear it, and the pause branches and completion set it.
	 */
	public boolean playFlag;

	/**
	 * Message codes handled in setHandler; the timer task and the background threads send these.
	 */
	private final int HIDE_CONTROLLER = 0X01;// 隐藏控制器
	private final int START_FLICK = 0X02;// 开始闪烁录制按钮
	private final int BTN_REC_ENABLE = 0X03;// 启用录制按钮
	private final int STOP_FLICK = 0X04;// 停止录制,停止闪烁按钮
	private final int UPDATE_CUT_TIP = 0X05;// 设置提示:截取中...
	private final int DOWNLOAD_GIF = 0X06;// 开始下载gif
	private Context mContext;
	private IPlayerActivity parent;
	private Thread threadREC;
	private boolean threadFlag = true;
	/**
	 * Picks the branch in changeRec: false starts a recording, true tries to finish it.
	 */
	private Boolean isRecording = false;// 是否正在录制
	/**
	 * Loop guard for updateProgressREC and updateProgressDownload; cancel, showShareVideo and a
	 * GIF download error clear it, and the download thread sets it back to true when its request
	 * returns.
	 */
	private Boolean threadState = true;// 用户是否中断了录制
	/**
	 * Each cancel increments it; updateProgressDownload keeps the value from when it started and
	 * quits once the value differs, so a cancel ends that loop even after threadState has been set
	 * true again.
	 */
	private volatile int cancelCount = 0;// 用户点击取消的次数
	public Boolean isShareReturn = false;// 是否从分享页面返回
	/**
	 * Both are playback positions from getCurrentPosition cast to int, sent as the clip bounds in
	 * the share request.
	 */
	private int startTime;// GIF起始时间
	private int endTime;// GIF结束时间
	/**
	 * Timestamp file name, regenerated on every cutPic call, so share actions use the latest
	 * capture.
	 */
	public String sharePicName = "";// 缩略图名称,动图隐藏后显示
	private String shareGifName = "";// GIF名称,用于分享
	/**
	 * A fresh random UUID for each clip, made in xiazai; it names the server GIF and forms the
	 * share link and the preview.
	 */
	private String shareId;// 截取等级用于分享的视频id
	private long duration;// 视频总长度
	private String videoName;// 分享视频描述文字
	/**
	 * While true, scroll gestures are ignored and a single tap in landscape shows only the unlock
	 * button.
	 */
	private Boolean isLocked = false;// 是否已经锁住

	/**
	 * 1 selects media.videosource; any other value selects media.videoaudiosource and the audio
	 * cover.
	 */
	private int playType;// 视音频类型
	private VideoItem.Item media;
	private ACache aCache;
	/**
	 * Built in onPrepared from the video id; the completion listener writes "0" under it.
	 */
	private String cacheKey;// 缓存键

	// 度量视频尺寸,屏幕亮度
	private AudioManager audiomanager;// 音频管理器
	// 音量的最大值和当前值
	private int maxVolume, currentVolume;

	/**
	 * Threshold in dp, converted to pixels on each volume scroll; a single scroll delta must reach
	 * it before the volume moves by one step.
	 */
	private static final float STEP_VOLUME = 3f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	/**
	 * Set in onDown so that the first onScroll of a touch only picks the gesture type and applies
	 * no change.
	 */
	private boolean firstScroll = false;// 每次触屏事件中，首次scroll均会被调用

	private static final int GESTURE_MODIFY_PROGRESS = 1;// 记录手势类型，点击拖动
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	/**
	 * Set on the first scroll of a touch and reset to 0 on ACTION_UP in onTouch.
	 */
	private int GESTURE_FLAG = 0;// 1,调节进度，2，调节音量；3.调节亮度
	/**
	 * Filled with the current position in onDown; onTouch seeks to it when a progress gesture
	 * ends.
	 */
	private long palyerCurrentPosition = 0;// 手势调节的目标位置

	private GestureDetector gestureDetector;// 手势识别类
	private PlayerVolume playerVolume;// 音量
	private PlayerBrightness playerBrightness;
	private PlayerPlayProgress playerPlayProgress;

	/**
	 * Set by onPause so that onResume knows the view came back from the background.
	 */
	private boolean isBackToFront = false;// 是否从后台返回前台

	/**
	 * The context must implement IPlayerActivity, or the cast throws ClassCastException. The
	 * layout is inflated before initView because findViewById needs its children, and setEvent
	 * runs after initView because it attaches listeners to them.
	 */
	public PlayerLive(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHandler();// 设置消息处理者
		this.mContext = context;
		this.parent = (IPlayerActivity) context;
		LayoutInflater.from(context).inflate(R.layout.player_live, this);// 填充布局

		initView();// 初始化UI组件
		setEvent();// 设置监听器
	}

	@Override
	public void setMediaGroup(int mediaGroup) {
		playerTop.mediaGroup = mediaGroup;
	}

	/**
	 * Looks up each child panel and gives most of them a back-reference through their parent
	 * field, sets up the surface callback and the gesture detector, and reads the music stream's
	 * volume range.
	 */
	private void initView() {

		aCache = ACache.get();

		// 初始化组件
		playerTop = (PlayerTop) findViewById(R.id.playerTop);
		// Child panels keep this reference to call back into the player.
		playerTop.parent = this;
		playerTop.mediaType = 1;

		playerRate = (PlayerRate) findViewById(R.id.playerRate);
		playerSelCW = (PlayerSelCW) findViewById(R.id.playerSelCW);
		playerSelCW.parent = this;

		svVideo = (SurfaceView) findViewById(R.id.svVideo);
		playerRight = (PlayerRight) findViewById(R.id.playerRight);
		playerRight.parent = this;
		playerFullScreen = (PlayerFullScreen) findViewById(R.id.playerBottom);
		playerFullScreen.parent = this;
		playerShare = (PlayerShare) findViewById(R.id.playerShare);
		playerShare.parent = this;
		playerCutPreview = (PlayerCutPreview) findViewById(R.id.playerCutPreview);

		playerRecProgress = (PlayerRecProgress) findViewById(R.id.playerRecProgress);
		playerShade = (PlayerShade) findViewById(R.id.playerShade);
		ibtnUnLock = (ImageButton) findViewById(R.id.ibtnUnLock);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// SurfaceView的申明
		shVideo = svVideo.getHolder();
		shVideo.setFormat(PixelFormat.RGBA_8888);// 设置纹理输出
		// Makes surfaceCreated run, which attaches the display to a player that already exists.
		shVideo.addCallback(this);// 设置回调

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		playerCenterPlay = (PlayerCenterPlay) findViewById(R.id.playerCenterPlay);
		playerCenterPlay.parent = this;
		// 亮度/音量/进度
		playerVolume = (PlayerVolume) findViewById(R.id.playerVolume);
		playerBrightness = (PlayerBrightness) findViewById(R.id.playerBrightness);
		playerPlayProgress = (PlayerPlayProgress) findViewById(R.id.playerPlayProgress);

		// 手势监听器
		gestureDetector = new GestureDetector(getContext(), this);
		svVideo.setLongClickable(true);// 不设置为true,不能拿到全部的触摸事件
		gestureDetector.setIsLongpressEnabled(true);

		// 获取系统音频管理器
		audiomanager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// 得到当前音频的最大值和当前值
		maxVolume = audiomanager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Only a starting value; onScroll reads the stream volume again before each change.
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// 音频封面
		ivAudioCover = (ImageView) findViewById(R.id.ivAudioCover);
		// 音频封面初始大小为0
		SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
	}

	/**
	 * Rebuilds the player for the current path: it releases any old instance, creates a new one
	 * with autoplay off and the listeners set, binds the surface if it exists, and prepares
	 * asynchronously. Playback starts only from onPrepared.
	 */
	@Override
	public void openVideo() {
		// 将音乐播放器暂停
		Intent intent1 = new Intent("com.android.music.musicservicecommand");
		intent1.putExtra("command", "pause");
		mContext.sendBroadcast(intent1);

		// Releasing first lets changePlayType call this again when the source switches.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		try {
			// getMediaPath dereferences media, so initData must run first; a null path returns
			// here and leaves mMediaPlayer null.
			if (getMediaPath() == null) {
				return;
			}
			mMediaPlayer = NELivePlayer.create();// 创建直播类
			mMediaPlayer.setBufferStrategy(mBufferStrategy);
			// Autoplay is off because onPrepared first seeks to any cached position and then calls
			// start itself.
			mMediaPlayer.setShouldAutoplay(false);
			mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			if (getMediaPath() != null) {
				Boolean isOK = mMediaPlayer.setDataSource(getMediaPath());
				// A rejected data source releases the player and returns without any toast or
				// spinner change.
				if (!isOK) {
					release();
					return;
				}
			}
			mMediaPlayer.setPlaybackTimeout(30000L);// 最大超时时间为30秒
			// Attaches the display only if the surface already exists; otherwise surfaceCreated
			// attaches it later.
			bindSurfaceHolder(mMediaPlayer, shVideo);
			mMediaPlayer.prepareAsync();
		} catch (IOException ex) {
			// Exceptions go to the same path as player errors: a toast, then stop and reload
			// through reloadMediaPath.
			mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (IllegalArgumentException ex) {
			mErrorListener.onError(mMediaPlayer, 1, 0);
		}

		// 清空播放器状态标记
		playFlag = false;
	}

	@Override
	public NELivePlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * A null holder detaches the display. A non-null holder is attached only after surfaceCreated
	 * has run, since the player cannot render to a surface that does not exist yet.
	 */
	private void bindSurfaceHolder(NELivePlayer mp, SurfaceHolder holder) {
		if (mp == null) {
			return;
		}
		if (holder == null) {
			mp.setDisplay(null);
			return;
		}
		if (surfaceCreated) {// surface创建后才能绑定画面
			mp.setDisplay(holder);
		}
	}

	/**
	 * reset then release, then null, so later null checks see that no player exists; calling it
	 * with no player does nothing.
	 */
	@Override
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}

	@Override
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/**
	 * 全屏时切回小屏，否则退出
	 */
	@Override
	public void onBackBtnPressed() {
		// In full screen, back returns to the small player; otherwise it asks the host activity to
		// exit.
		if (isFullScreen) {
			parent.changeToMiniPlayer();
		} else {
			parent.exit();// 退出
		}
	}

	/**
	 * playType 1 gives media.videosource, and 2 or any other value gives media.videoaudiosource;
	 * media must already be set by initData.
	 */
	private String getMediaPath() {
		return playType == 1 ? media.videosource : media.videoaudiosource;
	}

	/**
	 * Resumes the player if one exists, then updates the button and the centre icon and clears
	 * playFlag even when there is no player.
	 */
	@Override
	public void playGoOn() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		playerFullScreen.setPlayStyle();// 播放按钮改为暂停按钮
		playerCenterPlay.hide();
		playFlag = false;
	}

	/**
	 * Called again after cancel, after recording ends and from hideControllerAll to re-attach the
	 * surface touch listener that recording removes. setOnClickListener replaces any earlier
	 * listener, so repeated calls do not stack handlers.
	 */
	private void setEvent() {
		playerOnClickListener = new PlayerOnClickListener();
		svVideo.setOnTouchListener(this);// 监听屏幕触摸事件

		playerTop.btnChangePlayType.setOnClickListener(playerOnClickListener);
		playerTop.btnSelCW.setOnClickListener(playerOnClickListener);
		playerTop.btnRate.setOnClickListener(playerOnClickListener);

		playerRate.btnUp.setOnClickListener(playerOnClickListener);
		playerRate.btnDown.setOnClickListener(playerOnClickListener);
		playerRate.btnReset.setOnClickListener(playerOnClickListener);

		playerFullScreen.ibtnPlayPause.setOnClickListener(playerOnClickListener);
		playerFullScreen.ibtnPlayPause
				.setOnClickListener(playerOnClickListener);
		btnCancel.setOnClickListener(playerOnClickListener);

		playerCutPreview.tvShareVideo.setOnClickListener(playerOnClickListener);
		playerCutPreview.tvShareGif.setOnClickListener(playerOnClickListener);
		playerRight.ibtnStopREC.setOnClickListener(playerOnClickListener);

		playerFullScreen.ibtnScreen.setOnClickListener(playerOnClickListener);
		ibtnUnLock.setOnClickListener(playerOnClickListener);
	}

	/**
	 * One shared instance dispatches every control click by view id.
	 */
	private final class PlayerOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSelCW:// 选集
				showSelCWView();
				break;
			case R.id.btnRate:// 倍速
				showRateView();
				break;
			case R.id.ibtnPlayPause:
				// playFlag false means currently playing, so this branch pauses and shows the
				// centre play icon.
				if (!playFlag) {// 如果正在播放
					mMediaPlayer.pause();
					playerFullScreen.setPauseStyle();
					playerCenterPlay.show();
					playFlag = true;
				} else {
					playGoOn();
				}
				break;
			case R.id.btnChangePlayType:
				changePlayType();
				break;
			case R.id.btnUp: {
				// 未到最大倍速时增加0.1
				float speedUpMax = 2f;// 最大倍速
				// The label text is the only stored rate, so it must always hold a parseable
				// number.
				float rateUp = new Float((String) playerRate.tvRate.getText());
				// Compares exactly against 2.0, which rounding to one decimal makes reachable: 1.9
				// + 0.1 rounds to 2.0 and the next press does nothing.
				if (rateUp != speedUpMax) {
					float st = 0.1F;// 步长
					int dot = 1;
					// The float sum is inexact (1.0f + 0.1f is 1.10000002...), so the BigDecimal
					// is rounded HALF_UP to one decimal: 1.0 becomes 1.1, which is then used as
					// the speed and written back to the label.
					BigDecimal rateUpBig = new BigDecimal(rateUp + st);
					rateUpBig = rateUpBig.setScale(dot, BigDecimal.ROUND_HALF_UP);
					float speedResultUp = rateUpBig.floatValue();
					mMediaPlayer.setPlaybackSpeed(speedResultUp);
					playerRate.tvRate.setText("" + speedResultUp);
				}
				// Restarts the 10-second hide delay so the rate panel stays visible while the user
				// adjusts it.
				restartTimer();
				break;
			}
			case R.id.btnDown: {
				float speedDownMin = 0.5f;// 最小倍速
				float rateDown = new Float(
						(String) playerRate.tvRate.getText());
				if (rateDown != speedDownMin) {
					float st = 0.1F;// 步长
					int dot = 1;
					// Same rounding as speed-up: 1.0 - 0.1 becomes 0.9, and stepping stops once
					// the label reads exactly 0.5.
					BigDecimal rateDownBig = new BigDecimal(rateDown - st);
					rateDownBig = rateDownBig.setScale(dot,
							BigDecimal.ROUND_HALF_UP);
					float speedResultDown = rateDownBig.floatValue();
					mMediaPlayer.setPlaybackSpeed(speedResultDown);
					playerRate.tvRate.setText("" + speedResultDown);
				}
				restartTimer();
				break;
			}
			case R.id.btnReset:
				mMediaPlayer.setPlaybackSpeed(1.0f);
				playerRate.tvRate.setText("1.0");
				restartTimer();
				break;
			// Restores normal playback after recording or sharing: it hides every share overlay,
			// resumes playback, re-shows the bars and stops the button flicker. Clearing
			// threadState and incrementing cancelCount end both background loops.
			case R.id.btnCancel:
				PlayerUtil.hideViewWithAnimation(btnCancel);
				playerRate.hide();
				playerSelCW.hide();
				playerRecProgress.hide();
				playerCutPreview.hide();
				playerShare.hide();
				playerShade.hide();

				// Re-attaches the surface touch listener that changeRec and videoRECComplete
				// removed.
				setEvent();
				playGoOn();
				svVideo.setVisibility(View.VISIBLE);
				playerTop.show();
				playerFullScreen.show();
				playerRight.reset();// 重置按钮大小位置
				playerRight.show();
				stopFlick(playerRight.ibtnStopREC);
				threadState = false;
				cancelCount++;
				isRecording = false;
				break;
			case R.id.tvShareVideo:
				// getShareType reads tvShareVideo's text colour, so BLACK here selects the video
				// share (type 3); this tab also shows the fifth share target.
				playerCutPreview.rlShareTab
						.setBackgroundResource(R.drawable.fullplayer_tab_left);
				playerCutPreview.tvShareVideo.setTextColor(Color.BLACK);
				playerCutPreview.tvShareGif.setTextColor(Color.WHITE);
				playerShare.rlCircleFriend.setVisibility(View.VISIBLE);
				playerShare.setWeightSum(5f);
				break;
			case R.id.tvShareGIF:
				// WHITE on tvShareVideo makes getShareType return 2 (GIF); rlCircleFriend is
				// hidden and the weight sum drops from 5 to 4.
				playerCutPreview.rlShareTab
						.setBackgroundResource(R.drawable.fullplayer_tab_right);
				playerCutPreview.tvShareVideo.setTextColor(Color.WHITE);
				playerCutPreview.tvShareGif.setTextColor(Color.BLACK);
				playerShare.rlCircleFriend.setVisibility(View.GONE);
				playerShare.setWeightSum(4f);
				break;
			case R.id.ibtnStopREC:
				videoRECComplete();
				break;
			case R.id.ibtnScreen:
				changeToFullPlayer();
				break;
			case R.id.ibtnUnLock:
				unLock();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Switches between the video and audio sources, resizes the audio cover to cover or clear the
	 * surface, and calls openVideo to rebuild the player for the new path.
	 */
	private void changePlayType() {
		playerFullScreen.hide();
		if (playType == 1) {
			playerTop.btnChangePlayType.setText(R.string.change_to_video);
			// 将封装视频大小设为全屏
			SizeUtil.setFrameRL(ivAudioCover, -1, -1, 0);
			playType = 2;
			playerRight.hide();
		} else {

			playerTop.btnChangePlayType.setText(R.string.change_to_audio);
			SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
			playType = 1;
			// The side panel appears only for video and only in landscape;
			// showRightViewWithCondition checks both.
			showRightViewWithCondition(500);
		}
		openVideo();
	}

	/**
	 * 通过判断不同的条件,显示侧导航
	 */
	private void showRightViewWithCondition(int delay) {
		// Orientation code 0 is treated as landscape and 1 as portrait throughout this class.
		if (playType != 1) {// 如果是音频,返回
			return;
		}
		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation != 0) {// 如果不是横屏
			return;
		}
		playerRight.showAfterDelay(delay);// 显示侧导航
	}

	/**
	 * 获取分享链接
	 */
	private String getShareUrl() {
		// The link identifies the clip by shareId, so it is valid only after xiazai has run.
		return ApiUtil.SHARE_VIDEO_PLAY + "&shareId=" + shareId;
	}

	/**
	 * 获取分享类型
	 * 1,缩略图;2.GIF;3:视频
	 */
	private int getShareType() {
		// If the tab is hidden (a still image only) the result is 1; if it is visible and the
		// video label is WHITE (GIF tab chosen) it is 2; otherwise it is 3. This depends on the
		// click handlers setting exactly Color.WHITE or Color.BLACK.
		if (playerCutPreview.rlShareTab.getVisibility() != View.VISIBLE) {
			return 1;
		} else {
			if (playerCutPreview.tvShareVideo.getTextColors()
					.getDefaultColor() == Color.WHITE) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	/**
	 * 截取图片返回Bitmap,为空失败了，可供GIF调用
	 * 
	 * @return
	 */
	public Bitmap cutPic() {

		// 音频,获取音频封面截图
		Bitmap bitmap = null;
		// For audio, copies the cover's drawing cache into a new Bitmap before the cache is
		// disabled, because disabling it frees the cached bitmap.
		if (playType == 2) {
			ivAudioCover.setDrawingCacheEnabled(true);
			// 对于ImageView获得的Cache,需要重新建立一个Bitmap
			bitmap = Bitmap.createBitmap(ivAudioCover.getDrawingCache());
			ivAudioCover.setDrawingCacheEnabled(false);
		} else {// 视频,获取视频图像截图
				// 直接截取视频易出错，需要做异常判断
			if (mMediaPlayer != null && mMediaPlayer.getVideoWidth() != 0) {
				// getVideoWidth is 0 until the video size is known, and then bitmap stays null.
				bitmap = Bitmap.createBitmap(mMediaPlayer.getVideoWidth(),
						mMediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
				mMediaPlayer.getSnapshot(bitmap);
			}
		}

		// 保存动作，作为单独一步
		sharePicName = System.currentTimeMillis() + ".jpg";
		// The save result decides the return value: null means the capture could not be saved, and
		// callers skip the share UI.
		boolean isSave = BitmapUtil.saveBmpToSd(
				(Context) parent, bitmap, sharePicName, 80, 620,
				350);

		if (isSave)
			return bitmap;
		else
			return null;
	}

	/**
	 * 点击结束录制
	 */
	private void videoRECComplete() {

		// 设置分享图片与GIF名称,用于分享及缩略图检索
		shareGifName = System.currentTimeMillis() + ".gif";

		// End of the clip in playback milliseconds; startTime was taken in changeRec. Only when
		// cutPic succeeds does the UI switch to the share preview, start the server request and
		// pause playback.
		endTime = (int) (mMediaPlayer.getCurrentPosition());// 获取GIF结束时间

		// 保存截图
		// 保存图片成功
		if (cutPic() != null) {
			playerRate.hide();
			playerSelCW.hide();
			playerTop.hide();
			playerFullScreen.hide();
			playerRight.hide();
			playerRecProgress.hide();
			playerShade.show();
			playerCutPreview.showPic(sharePicName, 2);
			btnCancel.bringToFront();
			// Starts the clip request and the progress thread before showShareVideo clears
			// threadState for the recording loop.
			xiazai();

			// 暂停播放,注销监听器,显示分享视频
			setEvent();
			showShareVideo();
			mMediaPlayer.pause();
			// Removed after setEvent re-attached it, so gestures on the surface are ignored while
			// the preview is shown; cancel restores it.
			svVideo.setOnTouchListener(null);

			isRecording = false;
		}
	}

	/**
	 * 下载视频
	 */
	private void xiazai() {

		// 产生分享ID
		shareId = UUID.randomUUID().toString();

		// 获取视频源
		String videoSource = mMediaPlayer.getDataSource();
		// The current data source is URL-encoded as UTF-8 so it fits in one query parameter; the
		// encoding exception is an IOException subclass, so it is caught here.
		try {
			videoSource = URLEncoder.encode(videoSource, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 组建访问链接
		String API = "http://api.example/api/3.8/app?url=share&action=add" + "&shareId="
				+ shareId + "&videoSource=" + videoSource + "&startTime="
				+ startTime + "&endTime=" + endTime;
		// Blocks on the request in a background thread, then animates the preview progress.
		updateProgressDownload(API);// 提交截取请求并更新下载进度
	}

	/**
	 * 点击无声图
	 */
	@Override
	public void showSharePic() {
		// Stops the hide timer so the still-image share preview stays until the user cancels.
		stopTimer();
		playerTop.hide();
		playerFullScreen.hide();
		playerShade.show();
		showCancel();
		playerCutPreview.showPic(sharePicName, 1);
		playerShare.show();
	}

	/**
	 * 显示取消按钮
	 */
	private void showCancel() {
		SizeUtil.setSizeRL(btnCancel, 120, 58);
		// Margins scale with the screen as 120/1136 of width and 34/640 of height: at 1920x1080
		// that gives left 202, right 101, top 57 after integer division.
		int leftMargin = SizeUtil.getScreenWidth(getContext()) * 120 / 1136;
		int rightMargin = leftMargin / 2;
		int topMargin = SizeUtil.getScreenHeight(getContext()) * 34 / 640;
		SizeUtil.setFrameRL(btnCancel, leftMargin, rightMargin, topMargin);
		PlayerUtil.showAndBringToFront(btnCancel);
	}

	/**
	 * 显示分享控件
	 */
	private void showShareVideo() {
		// Clearing threadState ends the recording loop; the recording tip is reset for the next
		// recording, and the share tab and download progress bar are shown.
		threadState = false;
		stopFlick(playerRight.ibtnStopREC);
		stopFlick(playerRecProgress.ivRECTip);
		playerRecProgress.rlRECTip.setVisibility(View.INVISIBLE);
		playerRecProgress.ivRECTip.setImageResource(R.drawable.point_orange);
		playerRecProgress.tvRECTip.setText("录制3秒，即可分享");
		playerCutPreview.rlShareTab.setVisibility(View.VISIBLE);
		playerCutPreview.rlShortVideo.setVisibility(View.VISIBLE);
		playerCutPreview.ivShort.setVisibility(View.VISIBLE);
		playerCutPreview.pbDownload.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始闪烁按钮
	 * 
	 * @param view
	 */
	private void startBtnFlick(View view) {
		if (view == null)
			return;

		// The alpha fade runs 800 ms and then reverses, repeating indefinitely: one full blink
		// every 1.6 s until stopFlick.
		AnimationSet animationSet = new AnimationSet(true);
		// 透明度动画效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(800);// 设置动画持续时间
		alphaAnimation.setInterpolator(new LinearInterpolator());// 匀速效果
		alphaAnimation.setRepeatCount(Animation.INFINITE);// 不断重复
		alphaAnimation.setRepeatMode(Animation.REVERSE);// 反向重复
		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3.5f, 1, 3.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);// 基于自身的大小进行缩放
		scaleAnimation.setDuration(800);// 动画持续时间
		// 设置动画集合
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
	}

	/**
	 * 开始闪烁小点
	 */
	private void startPointFlick(View view) {
		if (view == null)
			return;

		// Same fade as the button but 300 ms each way, about a 0.6 s blink cycle for the recording
		// dot.
		AnimationSet animationSet = new AnimationSet(true);
		// 透明度动画效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(300);// 设置动画持续时间
		alphaAnimation.setInterpolator(new LinearInterpolator());// 匀速效果
		alphaAnimation.setRepeatCount(Animation.INFINITE);// 不断重复
		alphaAnimation.setRepeatMode(Animation.REVERSE);// 反向重复
		// 设置动画集合
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
	}

	/**
	 * 停止闪烁按钮
	 * 
	 * @param view
	 */
	private void stopFlick(View view) {
		if (view == null)
			return;

		// Clearing the animation is the only way these infinitely repeating fades stop.
		view.clearAnimation();
	}

	/**
	 * 更新录制进度
	 */
	private void updateProgressREC() {
		// Runs on threadREC for steps 0 to 800 of 10 ms each, about 8 s. It enables the button at
		// about 2 s, starts the flicker at 3 s and posts STOP_FLICK at 8 s, which finishes the
		// recording on the handler thread. Once threadState is false the remaining steps skip the
		// sleep and end at once.
		playerRecProgress.pbRECLeft.setMax(800);
		playerRecProgress.pbRECRight.setMax(800);
		for (int p = 0; p <= 800; p++) {// 每步10毫秒
			if (threadState) {
				playerRecProgress.pbRECLeft.setProgress(p);
				playerRecProgress.pbRECRight.setProgress(p);
				if (p == 200) {
					handler.sendEmptyMessage(BTN_REC_ENABLE);// 通知UI循环到2秒,启用录制按钮
				}
				if (p == 300) {
					handler.sendEmptyMessage(START_FLICK);// 通知UI循环到3秒,开始闪烁按钮
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (p == 800) {
					handler.sendEmptyMessage(STOP_FLICK);// 通知UI循环结束,停止录制
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts HIDE_CONTROLLER and leaves the hiding to the
	 * handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(PlayerLive.this.HIDE_CONTROLLER);
		}
	}

	/**
	 * 切换播放器控制器显示状态
	 */
	private void changeController() {
		// Single-tap toggle. Portrait hides visible bars, or closes the rate panel and re-shows
		// the bars after 500 ms. Landscape also hides the gesture overlays, shows only the unlock
		// button when locked, and closes chapter or rate panels before re-showing. Every path
		// restarts the hide timer.
		int option = PlayerUtil.getOrientation(getContext());
		if (option == 1) {// 竖屏
			if (playerTop.display) {// 如果控制器当前是显示的
				playerTop.hide();
				playerFullScreen.hide();
			} else if (playerRate.display) {// 如果倍速可视
				playerRate.hide();
				playerTop.showAfterDelay(500);
				playerFullScreen.showAfterDelay(500);
			} else {
				playerTop.show();
				playerFullScreen.show();
			}
		} else {
			if (playerTop.display) {
				playerTop.hide();
				playerFullScreen.hide();
				playerRight.hide();
				playerBrightness.hide();
				playerVolume.hide();
				playerPlayProgress.hide();
			} else if (isLocked) {
				PlayerUtil.showAndBringToFront(ibtnUnLock);
			} else if (playerSelCW.display || playerRate.display) {
				playerSelCW.hide();
				playerRate.hide();
				playerTop.showAfterDelay(500);
				playerFullScreen.showAfterDelay(500);
				showRightViewWithCondition(500);// 如果当前是视频,显示侧导航
			} else {
				showBaseController();
			}
		}
		restartTimer();
	}

	/**
	 * Delay 0, unlike the 500 ms used after closing a panel, because no panel-hide animation has
	 * to finish first.
	 */
	@Override
	public void showBaseController() {
		playerTop.show();
		playerFullScreen.show();
		showRightViewWithCondition(0);// 如果当前是视频,显示侧导航
	}

	/**
	 * 显示选集界面
	 */
	private void showSelCWView() {
		// Hides the bars so the chapter list takes their place, and restarts the hide timer.
		playerFullScreen.hide();
		playerRight.hide();
		playerTop.hide();
		playerSelCW.show();
		restartTimer();
	}

	/**
	 * 显示倍速界面
	 */
	private void showRateView() {
		playerFullScreen.hide();
		playerRight.hide();
		playerTop.hide();
		playerRate.show();
		restartTimer();
	}

	/**
	 * 重新启动计时器
	 */
	public void restartTimer() {
		// Cancels both the timer and its task before scheduling again; every call uses the
		// 10-second delay.
		if (timer != null) {// task内部点击事件，需要更新timer的中的timerTask
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		boolean shorter = false;// 长延时
		startTimer(shorter);
	}

	/**
	 * 启动计时器
	 */
	private void startTimer(Boolean shoter) {
		// true gives 5000 ms and false 10000 ms; both shown callers pass false. It does not cancel
		// an existing timer, so callers stop it first.
		timer = new Timer();
		timerTask = new MyTimerTask();
		// 短延时5秒，否则10秒后隐藏控制器
		int delay = shoter ? 5000 : 10000;
		timer.schedule(timerTask, delay);
	}

	/**
	 * 停止计数器
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {// task内部点击事件，需要更新timer的中的timerTask
			timerTask.cancel();
			timerTask = null;
		}
	}

	// 初始化SurfaceView
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the player already exists, attaches the display now; otherwise bindSurfaceHolder in
		// openVideo picks up the flag.
		surfaceCreated = true;// 标识surfaceCreated为true
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(shVideo);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** 设置消息处理者 */
	@SuppressLint("HandlerLeak")
	private void setHandler() {
		// Every view change requested by the timer, the recording thread and the download thread
		// is carried out here on the view's thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIDE_CONTROLLER:
					hideControllerAll();
					break;
				case START_FLICK:
					startBtnFlick(playerRight.ibtnStopREC);
					playerRecProgress.ivRECTip
							.setImageResource(R.drawable.point_green);
					playerRecProgress.tvRECTip.setText("点击停止录制，即可分享");
					break;
				case BTN_REC_ENABLE:
					playerRight.ibtnVideo.setAlpha(1.0F);
					break;
				case STOP_FLICK:
					// The recording thread's 8-second limit ends the recording the same way as the
					// stop button.
					videoRECComplete();
					break;
				case UPDATE_CUT_TIP:
					// 显示不超过100%
					int progress = playerCutPreview.pbDownload.getProgress();
					// Maps the 0 to 250 progress to a percentage: 125 gives 50, 249 gives 99, and
					// only 250 gives 100, which switches to the success state and the video
					// preview.
					int pp = progress * 10 / 25;
					if (pp < 100) {
						playerCutPreview.tvCutTip.setText("截取中" + pp + "%");
					} else {
						playerCutPreview.tvCutTip.setText("截取成功，赶快分享吧");
						playerShare.show();
						playerCutPreview.ivShort.setVisibility(View.GONE);// 没有Gif
																			// 图
						svVideo.setVisibility(View.GONE);// 没有Gif 图
						playerCutPreview.showVideo(shareId);
					}
					break;

				case DOWNLOAD_GIF:
					// Posted at step 200 of the download loop, about 4 s after the request
					// returns.
					downloadGif();
					break;

				default:
					break;
				}

			}
		};
	}

	/**
	 * 隐藏操作菜单
	 */
	private void hideControllerAll() {
		// Timer target: it hides every panel and overlay, including the share preview and shade,
		// and calls setEvent to re-attach listeners.
		playerRate.hide();
		playerSelCW.hide();
		playerTop.hide();
		playerFullScreen.hide();
		playerRight.hide();
		playerRecProgress.hide();
		playerBrightness.hide();
		playerVolume.hide();
		playerPlayProgress.hide();
		PlayerUtil.hideViewWithAnimation(ibtnUnLock);
		playerShade.hide();
		playerCutPreview.hide();
		playerShare.hide();
		setEvent();
	}

	/**
	 * 下载视频
	 * 
	 * @param url
	 */
	private void updateProgressDownload(final String url) {
		// Snapshot taken before the thread starts; a cancel between now and any loop step changes
		// cancelCount and ends the loop.
		final int startCancelCount = cancelCount;
		new Thread() {
			@Override
			public void run() {
				// Runs the blocking request off the view's thread; an empty reply shows the
				// no-network message and skips the progress loop.
				String result = HttpUtil.getPageCode(url);
				if (result.equals("")) {
					UIUtil.showNoNet();
				} else {
					playerCutPreview.pbDownload
							.setMax(250);
					threadState = true;
					// 251 steps of 20 ms, about 5 s; the bar follows this counter, not the server,
					// and the loop stops on a cleared threadState or a changed cancelCount.
					for (int p = 0; p <= 250; p++) {
						if (!threadState || cancelCount != startCancelCount) {// 用户点了取消,直接退出线程
							break;
						}
						if (p == 200) {
							handler.sendEmptyMessage(DOWNLOAD_GIF);// 开始下载GIF
						}
						playerCutPreview.pbDownload.setProgress(p);
						try {
							handler.sendEmptyMessage(UPDATE_CUT_TIP);
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Fetches the server GIF named after shareId into the local share folder under shareGifName,
	 * which shareGif later reads. Only onError changes state; the other callbacks just log.
	 */
	private void downloadGif() {
		String fristuRL = ApiUtil.SHARE_SERVER_PATH + shareId + ".gif";
		RequestParams requestParams = new RequestParams(fristuRL);
		// 设置断点续传
		requestParams.setAutoResume(true);
		// 设置是否根据头信息自动命名文件
		requestParams.setAutoRename(false);
		// 文件的保存路径
		requestParams.setSaveFilePath(CONST.SHARE_LOCAL_PATH + shareGifName);
		// 设置优先级
		requestParams.setExecutor(new PriorityExecutor(1, true));
		// 设置是否可以被强制取消,取消之后不会回调
		requestParams.setCancelFast(true);
		// 下载任务监听
		x.http().get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {

					@Override
					public void onWaiting() {
						Log.i("download-gif-tag", "等待,在onStarted方法之前执行"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onStarted() {
						Log.i("download-gif-tag",
								"开始下载-" + "线程名称:"
										+ Thread.currentThread().getName());
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
						Log.i("download-gif-tag", "取消"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						threadState = false;
						UIUtil.showToast("视频截取失败，请稍后重试！");
						// Triggers the cancel branch, which restores the UI, resumes playback and
						// increments cancelCount so the progress loop exits.
						btnCancel.callOnClick();// 隐藏多余控件
						Log.i("download-gif-tag", "onError: 失败"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onFinished() {
						Log.i("download-gif-tag", "完成,每次取消下载也会执行该方法"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
						if (isDownloading) {
							Log.i("download-gif-tag", "下载中,会不断的进行回调:"
									+ Thread.currentThread().getName());
						}
					}

					@Override
					public void onSuccess(File result) {
						Log.i("download-gif-tag",
								"下载成功:" + Thread.currentThread().getName());
					}

				});
	}

	// 锁定
	@Override
	public void lock() {
		// Hides the bars and shows a sized unlock button; isLocked then makes onScroll ignore
		// gestures and single taps show only the unlock button. Double tap still toggles play.
		playerTop.hide();
		playerFullScreen.hide();
		playerRight.hide();
		SizeUtil.setSizeRL(ibtnUnLock, 0.120210364F, 0.120210364F);
		PlayerUtil.showAndBringToFront(ibtnUnLock);
		isLocked = true;
	}

	// 解锁
	private void unLock() {
		// Undoes lock and brings back the side panel only for video in landscape.
		playerTop.show();
		playerFullScreen.show();
		showRightViewWithCondition(500);// 如果当前是视频,显示侧导航
		PlayerUtil.hideViewWithAnimation(ibtnUnLock);
		isLocked = false;
	}

	// 切换播放器播放器状态
	@Override
	public void changePlayeState() {
		// Same toggle as the play/pause button, used by double tap and through the interface.
		if (!playFlag) {// 如果正在播放
			mMediaPlayer.pause();
			playerFullScreen.setPauseStyle();
			playerCenterPlay.show();
			playFlag = true;
		} else {
			playGoOn();
			playerFullScreen.setPlayStyle();
			playerCenterPlay.hide();
			playFlag = false;
		}
	}

	@Override
	public void playNext() {
		parent.playNext();
	}

	/**
	 * Runs from onPrepared: marks the player prepared, hides the buffering indicator, shows both
	 * bars and picks mini or full panel styles (orientation 1 is portrait).
	 */
	private void initController() {
		isPrepared = true;
		int option = PlayerUtil.getOrientation(getContext());
		if (option == 0) {// 如果是横屏
			showRightViewWithCondition(500);// 如果当前是视频,显示侧导航
		}
		progressLayout.setVisibility(View.GONE);
		threadFlag = true;
		playerTop.show();
		playerFullScreen.setPlayStyle();// 播放按钮改为暂停按钮
		playerFullScreen.show();
		// 更改倍速和选集风格
		int orForStyle = PlayerUtil.getOrientation(getContext());
		if (orForStyle == 1) {// 竖屏
			playerRate.setMiniStyle();
			playerSelCW.setMiniStyle();
		} else {
			playerRate.setFullStyle();
			playerSelCW.setFullStyle();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Ignored in portrait. Otherwise it records the position for a possible seek, marks the next
	 * scroll as the first of this touch and saves the brightness baseline.
	 */
	@Override
	public boolean onDown(MotionEvent event) {// 触屏
		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation == 1) {// 竖屏时不响应
			return false;
		}
		if (mMediaPlayer != null) {
			palyerCurrentPosition = mMediaPlayer.getCurrentPosition();
		}
		firstScroll = true;// 设定是触屏第一次scroll事件
		playerBrightness.lastBright = playerBrightness.currentBright;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * The first scroll picks the mode: a mostly horizontal move hides both overlays and sets no
	 * mode; a vertical move starting right of centre adjusts volume, and one left of centre
	 * adjusts brightness. On a 1920-wide screen, x=1200 gives volume, x=400 gives brightness and
	 * exactly 960 gives neither. Later scrolls apply that mode.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {// 触屏

		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation == 1 || isLocked) {// 竖屏或锁定时不响应
			return false;
		}
		// The start point is the touch-down event, so brightness follows total drag distance, not
		// per-event deltas.
		float mOldX = e1.getX(), mOldY = e1.getY();
		int y = (int) e2.getY();
		int w = SizeUtil.getScreenWidth(getContext());
		int h = SizeUtil.getScreenHeight(getContext());

		if (firstScroll) {// 以触屏被按下的位置为基准，在此次触屏滑动事件过程中，只触发一次
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {// 横向位移不小于纵向位移
				playerVolume.hide();
				playerBrightness.hide();
			} else {
				// 右边
				if (mOldX > w * 0.5) {
					playerVolume.show();
					playerBrightness.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
					// 左边
				} else if (mOldX < w * 0.5) {
					playerBrightness.show();
					playerVolume.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
				}
			}
		} else {
			switch (GESTURE_FLAG) {
			case GESTURE_MODIFY_PROGRESS:// 进度
				break;
			case GESTURE_MODIFY_VOLUME:// 音量
				// Read again each event so that hardware key changes are taken into account.
				currentVolume = audiomanager
						.getStreamVolume(AudioManager.STREAM_MUSIC);// 拿到当前的媒体音量
				if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上滑增大音量
					// distanceY is previous minus current, so it is positive when the finger moves
					// up; at density 2 the 3 dp threshold is about 6 px per event for one step,
					// kept between 0 and maxVolume.
					if (distanceY >= PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {
						if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
							currentVolume++;
						}
					} else if (distanceY <= -PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {// 下滑减小音量
						if (currentVolume > 0) {
							currentVolume--;
						}
					}
					playerVolume.setValue((float) currentVolume / maxVolume);
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
				}
				break;
			case GESTURE_MODIFY_BRIGHT:
				// Fraction of screen height dragged up from the touch-down point: with h=1080 a
				// 270 px upward drag gives 0.25, and dragging down gives negative values.
				playerBrightness.setValue((mOldY - y) / h);
				break;
			default:
				break;
			}
		}
		firstScroll = false;// 第一次scroll执行完成，修改标识
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Toggles play/pause; GestureDetector reports it only when a second tap follows within its
	 * double-tap window.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		changePlayeState();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Confirmed only after the double-tap window expires, so a double tap never also toggles the
	 * controls.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		changeController();
		return false;
	}

	/** 所有触摸事件调用 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_UP is handled before the detector sees it: it hides the overlay for the finished
		// gesture, seeks for a progress gesture and clears GESTURE_FLAG for the next touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {// 如果是移动手势结束，设置播放位置
				playerPlayProgress.hide();
				mMediaPlayer.seekTo(palyerCurrentPosition);
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
				playerVolume.hide();
			} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
				playerBrightness.hide();
			}
			GESTURE_FLAG = 0;
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 改变窗口大小
	 */
	private void changeToFullPlayer() {
		// Sets window full screen, hides the navigation keys and forces landscape, then applies
		// full-style panels; the side panel is shown only once the player is prepared.
		isFullScreen = true;

		parent.changeToFullPlayer();// 隐藏ActionBar的标题和后退按钮

		// 屏幕的样式设计
		((Activity) getContext()).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
		PlayerUtil.changeScreen((Activity) getContext(), true);// 隐藏虚拟按键
		((Activity) getContext())
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制横屏模式

		playerCenterPlay.setFrame();// 设置全屏模式的视频图框
		setFullStyle();
		if (isPrepared) {// 如果初始化完成
			showRightViewWithCondition(500);// 如果当前是视频,显示侧导航
		}
	}

	/**
	 * Clears isFullScreen and hides the landscape-only panels and brightness overlay; window flags
	 * and orientation are not changed here.
	 */
	@Override
	public void changeToMiniPlayer() {
		isFullScreen = false;

		// 隐藏竖屏不需要的界面
		playerCutPreview.hide();
		playerShare.hide();
		playerRight.hide();
		playerBrightness.hide();

		playerCenterPlay.setFrame();// 设置半屏模式的视频图框
		setMiniStyle();
	}

	/**
	 * Delegates to the current player, which must exist.
	 */
	@Override
	public void switchContentUrl(String url) {
		mMediaPlayer.switchContentUrl(url);
	}

	@Override
	public void setMiniStyle() {
		playerTop.setMiniStyle();
		playerFullScreen.setMiniStyle();
		playerRate.setMiniStyle();
	}

	@Override
	public void setFullStyle() {
		playerTop.setFullStyle();
		playerFullScreen.setFullStyle();
		playerRate.setFullStyle();
	}

	/**
	 * 恢复画面与控制器显示，不重新启动视频播放
	 */
	public void onResume() {
		// Re-attaches the display if the surface exists. After returning from the background it
		// shows the centre play icon when paused and not buffering, re-shows controls in
		// landscape, and after a share uses the cancel button to restore playback before
		// restarting the hide timer.
		if (mMediaPlayer != null && mMediaPlayer != null && surfaceCreated) {
			mMediaPlayer.setDisplay(shVideo);
		}
		if (isBackToFront && mMediaPlayer != null && !mMediaPlayer.isPlaying()
				&& progressLayout.getVisibility() != View.VISIBLE) {
			playerCenterPlay.show();
		}
		int orientation = PlayerUtil.getOrientation(getContext());
		if (orientation == 0) {// 横屏
			showBaseController();
		}
		if (isShareReturn) {
			btnCancel.callOnClick();// 隐藏多余控件
			isShareReturn = false;
		}
		startTimer(false);
	}

	/**
	 * 进入后台时停止计时器
	 */
	public void onPause() {
		// Stops the hide timer while backgrounded; onResume starts a new one.
		isBackToFront = true;
		stopTimer();
	}

	/**
	 * 1 when a player exists and is playing, 0 in every other case, including no player.
	 */
	@Override
	public int getPlayState() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Captures and saves the current frame; only on success does the side panel show the thumbnail
	 * and the hide timer restart.
	 */
	@Override
	public void showSharePicSmall() {
		if (cutPic() != null) {
			playerRight.showSharePicSmall(sharePicName);
			restartTimer();
		}
	}

	/**
	 * First press starts recording: touch is disabled, the start position is taken, the button is
	 * dimmed and the progress thread starts. Later presses finish the recording only once the left
	 * bar passes 300, about 3 s in; earlier presses do nothing.
	 */
	@Override
	public void changeRec() {
		if (!isRecording) {// 显示动画
			svVideo.setOnTouchListener(null);// 注销触摸事件

			startTime = (int) (mMediaPlayer.getCurrentPosition());// 获取GIF起始时间

			threadState = true;
			playerRight.ibtnVideo
					.setBackgroundResource(R.drawable.fullplayer_button_rec);
			playerRight.ibtnVideo.setAlpha(0.5f);// 不能使用Enable
			playerRecProgress.show();
			showCancel();
			threadREC = new Thread() {
				@Override
				public void run() {
					updateProgressREC();
				}
			};
			threadREC.start();

			playerTop.hide();
			playerFullScreen.hide();
			playerRate.hide();
			playerSelCW.hide();
			playerShare.hide();

			startPointFlick(playerRecProgress.ivRECTip);
			isRecording = true;
		} else {
			if (playerRecProgress.pbRECLeft.getProgress() > 300) {
				videoRECComplete();
			}
		}
	}

	@Override
	public void changeMedia(int chapterPosition) {
		parent.changeMedia(chapterPosition);
	}

	/**
	 * Marks isShareReturn so onResume restores playback, then shares the image, GIF or video link
	 * chosen by getShareType with target code 3; the other share methods follow the same pattern
	 * with their own codes.
	 */
	@Override
	public void shareQZone() {
		isShareReturn = true;
		int shareType = getShareType();
		if (shareType == 1) {// 图片
			new ShareUtil().sharePic(getContext(), 3,
					CONST.SHARE_LOCAL_PATH + sharePicName, videoName,
					CONST.SHARE_LOCAL_PATH + sharePicName);
		} else if (shareType == 2) {// GIF
			new ShareUtil().shareGif(getContext(), 3,
					CONST.SHARE_LOCAL_PATH + shareGifName, videoName);
		} else {// 视频
			new ShareUtil().shareVideo(getContext(), 3,
					getShareUrl(), videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	/**
	 * Same dispatch as shareQZone with target code 1.
	 */
	@Override
	public void shareQQ() {
		isShareReturn = true;
		int shareType = getShareType();
		if (shareType == 1) {// 图片
			new ShareUtil().sharePic(getContext(), 1,
					CONST.SHARE_LOCAL_PATH + sharePicName, videoName,
					CONST.SHARE_LOCAL_PATH + sharePicName);
		} else if (shareType == 2) {// GIF
			new ShareUtil().shareGif(getContext(), 1,
					CONST.SHARE_LOCAL_PATH + shareGifName, videoName);
		} else {// 视频
			new ShareUtil().shareVideo(getContext(), 1,
					getShareUrl(), videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	/**
	 * Same dispatch as shareQZone with target code 2.
	 */
	@Override
	public void shareWeibo() {
		isShareReturn = true;
		int shareType = getShareType();
		if (shareType == 1) {// 图片
			new ShareUtil().sharePic(getContext(), 2,
					CONST.SHARE_LOCAL_PATH + sharePicName, videoName,
					CONST.SHARE_LOCAL_PATH + sharePicName);
		} else if (shareType == 2) {// GIF
			new ShareUtil().shareGif(getContext(), 2,
					CONST.SHARE_LOCAL_PATH + shareGifName, videoName);
		} else {// 视频
			new ShareUtil().shareVideo(getContext(), 2,
					getShareUrl(), videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	/**
	 * Same dispatch as shareQZone with target code 5.
	 */
	@Override
	public void shareWechat() {
		isShareReturn = true;
		int shareType = getShareType();
		if (shareType == 1) {// 图片
			new ShareUtil().sharePic(getContext(), 5,
					CONST.SHARE_LOCAL_PATH + sharePicName, videoName,
					CONST.SHARE_LOCAL_PATH + sharePicName);
		} else if (shareType == 2) {// GIF
			new ShareUtil().shareGif(getContext(), 5,
					CONST.SHARE_LOCAL_PATH + shareGifName, videoName);
		} else {// 视频
			new ShareUtil().shareVideo(getContext(), 5,
					getShareUrl(), videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	/**
	 * Same dispatch as shareQZone with target code 4.
	 */
	@Override
	public void shareCircleFriend() {
		isShareReturn = true;
		int shareType = getShareType();
		if (shareType == 1) {// 图片
			new ShareUtil().sharePic(getContext(), 4,
					CONST.SHARE_LOCAL_PATH + sharePicName, videoName,
					CONST.SHARE_LOCAL_PATH + sharePicName);
		} else if (shareType == 2) {// GIF
			new ShareUtil().shareGif(getContext(), 4,
					CONST.SHARE_LOCAL_PATH + shareGifName, videoName);
		} else {// 视频
			new ShareUtil().shareVideo(getContext(), 4,
					getShareUrl(), videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	/**
	 * Must run before openVideo: it selects media from mediaArray at chapterPosition (an index out
	 * of range throws), hides the source toggle unless both sources are non-empty, sets playType
	 * and loads the audio cover; imageUrl must not be null because it is trimmed.
	 */
	@Override
	public void initData(List<VideoItem.Item> mediaArray, int chapterPosition,
			String imageUrl, int type, String videoName) {

		playerTop.tvTitle.setText(videoName);
		playerSelCW.tvTitle.setText(videoName);
		media = mediaArray.get(chapterPosition);

		// 视频或音频地址为空时隐藏切换按钮
		if (media.videosource == null || media.videosource.equals("")
				|| media.videoaudiosource == null
				|| media.videoaudiosource.equals("")) {
			playerTop.btnChangePlayType.setVisibility(View.GONE);
		}
		playType = type;// 视音频类型
		playerSelCW.initData(mediaArray, chapterPosition);

		// 下载音频封面
		if (!imageUrl.trim().equals("")) {
			ImageManager mImageManager = x.image();
			ImageOptions mImagerOption = new ImageOptions.Builder()
					.setUseMemCache(true).build();
			mImageManager.bind(ivAudioCover, imageUrl, mImagerOption);
		}
	}

	/**
	 * Codes 701 and 702 bracket buffering: the player is paused and the indicator shown at the
	 * start, and at the end it starts playback regardless of playFlag. Returning true marks the
	 * info as handled.
	 */
	private NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
		@Override
		public boolean onInfo(NELivePlayer mp, int what, int extra) {
			if (what == 701) {// 开始缓冲
				progressLayout.setVisibility(View.VISIBLE);
				playerCenterPlay.hide();
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
			} else if (what == 702) {// 缓冲结束
				progressLayout.setVisibility(View.GONE);
				mMediaPlayer.start();
			}
			return true;
		}
	};

	/**
	 * 监听播放完成
	 */
	private NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(NELivePlayer mp) {
			// Storing 0 makes the next onPrepared for this video seek to the beginning.
			aCache.put(cacheKey, String.valueOf(0));
			mMediaPlayer.stop();
			playerFullScreen.setPauseStyle();
			playerCenterPlay.show();
			playFlag = true;
			parent.onCompletion();
		}
	};

	/**
	 * 监听初始化完成
	 */
	NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {

		// Builds cacheKey from the video id and seeks to a cached non-empty position (for example
		// "0" after completion gives seekTo(0)); Integer.parseInt throws on a non-numeric value.
		// It then stores the duration, starts playback and sets up the controllers.
		@Override
		public void onPrepared(NELivePlayer mp) {

			// 定位上次播放时间
			cacheKey = "mfkt-play-recoard-" + String.valueOf(media.videoid);
			String timeCache = aCache.getAsString(cacheKey);
			if (timeCache != null && !timeCache.equals("")) {
				mp.seekTo(Integer.parseInt(timeCache));
			}

			duration = mMediaPlayer.getDuration();

			mp.start();
			initController();
		}
	};

	/**
	 * 监听播放错误
	 */
	private NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
		// Shows the error codes, stops the player and reloads the same path; openVideo and
		// setMediaPlayPath also call it with (1, 0) when an exception is caught.
		@Override
		public boolean onError(NELivePlayer mp, int what, int extra) {
			UIUtil.showToast("视频出错，重新加载[" + what + ":" + extra + "]");
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			reloadMediaPath();
			progressLayout.setVisibility(View.VISIBLE);
			return true;
		}
	};

	/**
	 * Reuses the existing player: reset, then set the current path again, and prepare only if the
	 * source is accepted; exceptions are only printed and leave the player reset.
	 */
	private void reloadMediaPath() {
		if (mMediaPlayer == null) {
			return;
		}
		try {
			mMediaPlayer.reset();
			if (mMediaPlayer.setDataSource(getMediaPath())) {
				bindSurfaceHolder(mMediaPlayer, shVideo);
				mMediaPlayer.prepareAsync();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the current path on the existing player without reset or prepare; exceptions go to the
	 * error listener, which reloads.
	 */
	public void setMediaPlayPath() {
		try {
			mMediaPlayer.setDataSource(getMediaPath());// 更换地址
		} catch (IOException ex) {
			mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (IllegalArgumentException ex) {
			mErrorListener.onError(mMediaPlayer, 1, 0);
		}
	}
}
