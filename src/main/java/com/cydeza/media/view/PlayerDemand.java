/*
 * Hosts an NELivePlayer inside a custom layout that plays one item as video or audio, draws its
 * overlay panels and turns touch gestures into seek, volume and brightness changes. initData picks
 * the item and mode, openVideo builds the player, and the prepared listener resumes from a cached
 * position and starts a once-a-second position thread that drives the seek bar. A Timer posts to
 * the main-thread handler to hide panels after a pause in interaction, and the same handler
 * receives messages from the recording and clip-progress threads. Recording stores start and end
 * positions, snaps a frame, asks the share service to cut the clip, then offers the picture, GIF
 * or clip to the ShareUtil share methods. playFlag, threadState and the share file names are
 * shared between these paths and must stay in step.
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
import android.os.SystemClock;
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
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.cydeza.util.StringUtils;
import com.cydeza.util.UIUtil;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.subzero.huajudicial.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as its own gesture, double-tap, surface and touch listener, so touch handling on svVideo
 * and the surface lifecycle both route back into this one object.
 */
public class PlayerDemand extends LinearLayout implements IPlayer,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener, SurfaceHolder.Callback,View.OnTouchListener {
	/**
	 * Minimum vertical scroll, in dp and converted with PlayerUtil.dip2px, that a single onScroll
	 * call must move before the volume changes by one unit.
	 */
	private static final float STEP_VOLUME = 3f;
	/**
	 * Values for GESTURE_FLAG; 0 means no mode is chosen yet. The first scroll after a touch fixes
	 * the mode and ACTION_UP in onTouch clears it.
	 */
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	public LinearLayout progressLayout;
	private ImageView ivAudioCover;
	public NELivePlayer mMediaPlayer;
	private IPlayerActivity parent;
	private int playType;// 1：视频；2：音频
	private ACache aCache;
	public PlayerTop playerTop;
	public PlayerRate playerRate;
	public PlayerBottom playerBottom;
	public PlayerShare playerShare;
	private SeekBar seekBar;
	private TextView currentTime;
	private TextView totalTime;
	public SurfaceView svVideo;
	private Context mContext;
	private PlayerOnClickListener playerOnClickListener;
	public PlayerSelCW playerSelCW;
	public PlayerCutPreview playerCutPreview;
	private PlayerRecProgress playerRecProgress;
	private PlayerShade playerShade;
	public PlayerRight playerRight;
	private ImageButton ibtnUnLock;
	public Button btnCancel;
	private SurfaceHolder shVideo;
	private VideoItem.Item media;
	/**
	 * True while playback is paused by the user or by completion; the buffering-end branch of
	 * mInfoListener only restarts the player while this is false, so a user pause survives
	 * rebuffering.
	 */
	public boolean playFlag;
	/**
	 * Duration read in initController and used as the seek bar maximum, so seek bar progress is in
	 * milliseconds.
	 */
	private long videoMax;
	/**
	 * Key for the saved resume position, built from the item id in onPrepared; it stays null until
	 * the first prepare completes.
	 */
	private String cacheKey;
	/**
	 * Duration captured in onPrepared; the total-time label and the bounds of the forward-seek
	 * gesture read it.
	 */
	private long duration;
	private MyTimerTask timerTask;
	private Timer timer;
	private boolean surfaceCreated = false;
	public PlayerCenterPlay playerCenterPlay;
	private String videoName;
	/**
	 * Playback positions in ms at recording start (changeRec) and stop (videoRECComplete); xiazai
	 * sends both to the share service to mark the clip.
	 */
	private int startTime, endTime;
	private Thread threadREC;
	/**
	 * what codes for handler. updateProgressREC sends the literals 3, 2 and 4, which equal
	 * BTN_REC_ENABLE, START_FLICK and STOP_FLICK, so renumbering these changes what recording
	 * does.
	 */
	private final int HIDE_CONTROLLER = 1;
	private final int START_FLICK = 2;
	private final int BTN_REC_ENABLE = 3;
	private final int STOP_FLICK = 4;
	private final int UPDATE_CUT_TIP = 5;
	private final int DOWNLOAD_GIF = 6;
	/**
	 * threadState keeps the recording loop and the clip progress loop running; the cancel button,
	 * showShareVideo and a GIF download error set it false to end them.
	 */
	private Boolean isRecording = false, threadState = true;
	private String shareId;
	/**
	 * Set by the cancel button and read by the clip progress thread, which stops on its next step;
	 * updateProgressDownload resets it before each run.
	 */
	private volatile boolean shareCancelled = false;
	/**
	 * Set by every share method and checked in onResume, which clicks the cancel button on return
	 * so the share screen closes.
	 */
	public Boolean isShareReturn = false;
	private PlayerVolume playerVolume;
	private PlayerBrightness playerBrightness;
	private AudioManager audiomanager;// 音量控制
	private PlayerPlayProgress playerPlayProgress;
	private GestureDetector gestureDetector;
	/**
	 * Becomes true in initController after the first prepare; changeToFullPlayer only shows the
	 * right panel once this is set.
	 */
	public Boolean isPrepared = false;
	public String sharePicName = "";
	private String shareGifName = "";
	private ImageView gesture_iv_progress;
	private Boolean isLocked = false;
	/**
	 * Passed to setBufferStrategy each time openVideo creates a player.
	 */
	private int mBufferStrategy = 3;
	private boolean mHardwareDecoder = false;
	//手势滑动相关变量
	private boolean firstScroll = false;
	private int maxVolume, currentVolume, GESTURE_FLAG = 0;
	private long palyerCurrentPosition = 0;//当前播放进度（调节进度用）
	
	/**
	 * Inflates the layout into this view and wires listeners. The context is cast to
	 * IPlayerActivity, so the view only works inside a host that implements it; later code also
	 * casts the same context to Activity.
	 */
	public PlayerDemand(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		parent = (IPlayerActivity) mContext;
		LayoutInflater.from(context).inflate(R.layout.player_demand, this);
		initView();
		setEvent();
	}

	/** 初始化控件 */
	private void initView() {
		aCache = ACache.get();
		// 拖动条
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		// 以下是自定义控制器
		playerTop = (PlayerTop) this.findViewById(R.id.playerTop);
		// Child panels get a back reference so their own buttons can call into this player.
		playerTop.parent = this;
		playerTop.mediaType = 2;
		playerRate = (PlayerRate) this.findViewById(R.id.playerRate);
		playerSelCW = (PlayerSelCW) this.findViewById(R.id.playerSelCW);
		playerSelCW.parent = this;
		svVideo = (SurfaceView) this.findViewById(R.id.svVideo);
		playerRight = (PlayerRight) this.findViewById(R.id.playerRight);
		playerRight.parent = this;
		currentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTime = (TextView) findViewById(R.id.mediacontroller_time_total);
		playerBottom = (PlayerBottom) this.findViewById(R.id.playerBottom);
		playerBottom.parent = this;
		playerShare = (PlayerShare) this.findViewById(R.id.playerShare);
		playerShare.parent = this;
		playerCutPreview = (PlayerCutPreview) this
				.findViewById(R.id.playerCutPreview);
		playerRecProgress = (PlayerRecProgress) this
				.findViewById(R.id.playerRecProgress);
		playerShade = (PlayerShade) this.findViewById(R.id.playerShade);
		ibtnUnLock = (ImageButton) this.findViewById(R.id.ibtnUnLock);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		// ==========================================================
		shVideo = svVideo.getHolder();
		// Registering the callback lets surfaceCreated set the flag that bindSurfaceHolder checks
		// before handing the surface to the player.
		shVideo.setFormat(PixelFormat.RGBA_8888);
		shVideo.addCallback(this);
		progressLayout = (LinearLayout) this.findViewById(R.id.progress_layout);
		playerCenterPlay = (PlayerCenterPlay) this
				.findViewById(R.id.playerCenterPlay);
		playerCenterPlay.parent = this;
		// 以下是手势滑动相关操作======================================================
		playerVolume = (PlayerVolume) this.findViewById(R.id.playerVolume);
		playerBrightness = (PlayerBrightness) this
				.findViewById(R.id.playerBrightness);
		playerPlayProgress = (PlayerPlayProgress) this
				.findViewById(R.id.playerPlayProgress);
		gesture_iv_progress = (ImageView) this.findViewById(R.id.ivPlayProgress);
		gestureDetector = new GestureDetector(getContext(), this);
		// A long-clickable view consumes ACTION_DOWN in its own onTouchEvent, so move and up
		// events keep reaching onTouch even when onDown returns false.
		svVideo.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		audiomanager = ((AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE));
		// Volume is stepped in whole units of the music stream, between 0 and this maximum.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// ==========================================================
		ivAudioCover = (ImageView) this.findViewById(R.id.ivAudioCover);
		SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
	}

/**
 * 初始化视频播放部分
 */
	@Override
	public void openVideo() {
		// Sends the music service pause command as a broadcast so other audio stops before this
		// player starts.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);
		// Clearing positionThread first makes the running thread fail its positionThread == this
		// check and exit instead of polling the released player.
		if (mMediaPlayer != null) {
			positionThread = null;
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			String path = getMediaPath();
			if (path != null) {
				// Autoplay is off so playback only starts in mPreparedListener, after any saved
				// position has been sought.
				mMediaPlayer = NELivePlayer.create();
				mMediaPlayer.setBufferStrategy(mBufferStrategy);
				mMediaPlayer.setShouldAutoplay(false);
				mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
				mMediaPlayer.setOnPreparedListener(mPreparedListener);// 设置准备状态监听器
				mMediaPlayer.setOnCompletionListener(mCompletionListener);// 设置播放完成监听器
				mMediaPlayer.setOnErrorListener(mErrorListener);// 设置错误监听器
				mMediaPlayer.setOnInfoListener(mInfoListener);
				// A false return releases the new player and leaves mMediaPlayer null, so later
				// calls have to null-check it.
				if (mMediaPlayer.setDataSource(path) == false) {
					release();
					return;
				}
			} else {
				UIUtil.showToast("视频出错");
				return;
			}
			mMediaPlayer.setPlaybackTimeout(30000);// 设置连接超时时长
			// If the surface does not exist yet nothing is attached here; surfaceCreated attaches
			// it later.
			bindSurfaceHolder(mMediaPlayer, shVideo);
			mMediaPlayer.prepareAsync();
		} catch (IOException ex) {
			// Setup exceptions are reported as error code 1 through the same listener as player
			// errors, which stops, shows loading and prepares the source again.
			mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (IllegalArgumentException ex) {
			mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (Exception e) {
			e.toString();
		}
		// The new player is treated as not paused, so the buffering-end info may start it.
		playFlag = false;
	}

	@Override
	public NELivePlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	@Override
	public void setMediaGroup(int mediaGroup) {
		playerTop.mediaGroup = mediaGroup;
	}

/**
 * 设置Holder
 */
	private void bindSurfaceHolder(NELivePlayer player, SurfaceHolder holder) {
		if (player == null)
			return;
		// A null holder detaches the display; a real holder is only attached once surfaceCreated
		// has fired.
		if (holder == null) {
			player.setDisplay(null);
		} else {
			if (surfaceCreated) {
				player.setDisplay(holder);
			}
		}
	}

/**
 * 释放资源
 */
	@Override
	public void release() {
		// Resets before releasing and nulls the field; the position thread then ends on its own
		// when it sees null.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private boolean threadFlag = true;
	private volatile PositionThread positionThread;

	@Override
	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}

	@Override
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

//退出全屏播放，回到列表
	@Override
	public void onBackBtnPressed() {
		// isFullScreen is set by changeToFullPlayer and cleared by changeToMiniPlayer, so back
		// leaves fullscreen before it leaves the screen.
		if (isFullScreen) {
			parent.changeToMiniPlayer();
		} else {
			parent.exit();
		}
	}

//返回相对应的播放地址
	private String getMediaPath() {
		// playType 1 chooses the video source and any other value the audio source.
		return playType == 1 ? media.videosource : media.videoaudiosource;
	}

//继续播放
	@Override
	public void playGoOn() {
		// Resumes and clears playFlag; the null check still lets the controls switch to their
		// playing style with no player.
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		playerBottom.setPlayStyle();
		playerCenterPlay.hide();
		playFlag = false;
	}

//点击事件监听器
	private void setEvent() {
		playerOnClickListener = new PlayerOnClickListener();
		seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
		svVideo.setOnTouchListener(this);
		playerTop.btnChangePlayType.setOnClickListener(playerOnClickListener);
		playerTop.btnSelCW.setOnClickListener(playerOnClickListener);
		playerTop.btnRate.setOnClickListener(playerOnClickListener);
		playerRate.btnUp.setOnClickListener(playerOnClickListener);
		playerRate.btnDown.setOnClickListener(playerOnClickListener);
		playerRate.btnReset.setOnClickListener(playerOnClickListener);
		playerBottom.ibtnPlayPause.setOnClickListener(playerOnClickListener);
		playerBottom.ibtnPlayPause.setOnClickListener(playerOnClickListener);
		btnCancel.setOnClickListener(playerOnClickListener);
		playerCutPreview.tvShareVideo.setOnClickListener(playerOnClickListener);
		playerCutPreview.tvShareGif.setOnClickListener(playerOnClickListener);
		playerRight.ibtnStopREC.setOnClickListener(playerOnClickListener);
		playerBottom.ibtnScreen.setOnClickListener(playerOnClickListener);
		ibtnUnLock.setOnClickListener(playerOnClickListener);
	}

	/**
	 * One listener dispatches every control by view id; setEvent attaches it and is called again
	 * after the share and hide flows.
	 */
	private final class PlayerOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnDown:
				// Speed steps read the current value back from the label text, so the label is the
				// only place the rate is kept.
				float f = new Float((String) playerRate.tvRate.getText());
				if (f != 0.5f) {
					// Rounds to one decimal half up to strip float error: from 1.0, 1.0f - 0.1f
					// gives 0.90000004, stored as 0.9, so the label stays on a 0.1 grid and the
					// checks against 0.5 and 2 can match.
					float f1 = new BigDecimal(f - 0.1f).setScale(1,
							BigDecimal.ROUND_HALF_UP).floatValue();
					mMediaPlayer.setPlaybackSpeed(f1);
					playerRate.tvRate.setText(f1 + "");
				}
				// Each rate change reschedules the hide timer so the panel stays open for another
				// 10 s.
				restartTimer();
				break;
			case R.id.btnUp:
				float f3 = new Float((String) playerRate.tvRate.getText());
				if (f3 != 2f) {
					float f4 = new BigDecimal(0.1f + f3).setScale(1,
							BigDecimal.ROUND_HALF_UP).floatValue();
					mMediaPlayer.setPlaybackSpeed(f4);
					playerRate.tvRate.setText(f4 + "");
				}
				restartTimer();
				break;
			case R.id.btnReset:
				mMediaPlayer.setPlaybackSpeed(1);
				playerRate.tvRate.setText("1.0");
				restartTimer();
				break;
			case R.id.btnRate:
				showRateView();
				break;
			case R.id.btnChangePlayType:
				changePlayType();
				break;
			case R.id.btnSelCW:
				showSelCWView();
				break;
			case R.id.ibtnPlayPause:
				if (!playFlag) {
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
					playerBottom.setPauseStyle();
					playerCenterPlay.show();
					playFlag = true;
				} else {
					playGoOn();
				}
				break;
			case R.id.btnCancel:// 录制获取分享界面的取消按钮事件
				PlayerUtil.hideViewWithAnimation(btnCancel);
				playerRate.hide();
				playerSelCW.hide();
				playerRecProgress.hide();
				playerCutPreview.hide();
				playerShare.hide();
				playerShade.hide();
				setEvent();
				playGoOn();
				svVideo.setVisibility(View.VISIBLE);
				playerTop.show();
				playerBottom.show();
				playerRight.reset();
				playerRight.show();
				// threadState false ends the recording loop and the clip progress loop;
				// shareCancelled also stops the latter on its next step.
				stopFlick(playerRight.ibtnStopREC);
				threadState = false;
				shareCancelled = true;
				isRecording = false;
				break;
			case R.id.ibtnUnLock:
				unLock();
				break;
			case R.id.tvShareVideo:
				// The chosen share tab is kept only as text colours; getShareType reads
				// tvShareVideo's colour back to decide what to share.
				playerCutPreview.rlShareTab
						.setBackgroundResource(R.drawable.fullplayer_tab_left);
				playerCutPreview.tvShareVideo.setTextColor(Color.BLACK);
				playerCutPreview.tvShareGif.setTextColor(Color.WHITE);
				playerShare.rlCircleFriend.setVisibility(View.VISIBLE);
				playerShare.setWeightSum(5f);
				break;
			case R.id.tvShareGIF:
				playerCutPreview.rlShareTab
						.setBackgroundResource(R.drawable.fullplayer_tab_right);
				playerCutPreview.tvShareVideo.setTextColor(Color.WHITE);
				playerCutPreview.tvShareGif.setTextColor(Color.BLACK);
				// GIF sharing hides the rlCircleFriend target, and the row weight sum drops from 5
				// to 4 to match.
				playerShare.rlCircleFriend.setVisibility(View.GONE);
				playerShare.setWeightSum(4f);
				break;
			case R.id.ibtnStopREC:
				videoRECComplete();
				break;
			case R.id.ibtnScreen:
				changeToFullPlayer();
				break;
			default:
				break;
			}
		}
	}
/**
 * 音频视频交换
 */
	private void changePlayType() {
		if (playType == 1) {
			playType = 2;
		} else {
			playType = 1;
		}
		playerBottom.hide();
		setAVStyle();
		// Rebuilds the player for the other source, then tells the parent the new type.
		openVideo();
		parent.changePlayType(playType);
	}
//为音频视频交换作样式
	private void setAVStyle() {
		// Audio mode hides the right panel and switches the cover frame; video mode restores the
		// frame and shows the right panel after 500 ms where allowed.
		if (playType == 2) {
			playerTop.btnChangePlayType.setText(R.string.change_to_video);
			SizeUtil.setFrameRL(ivAudioCover, -1, -1, 0);
			playerRight.hide();
		} else {
			playerTop.btnChangePlayType.setText(R.string.change_to_audio);
			SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
			showRightViewWithCondition(500);
		}
	}

	private void showRightViewWithCondition(int delayTime) {
		// Only video in orientation code 0 gets the right panel.
		if (playType == 1
				&& PlayerUtil.getOrientation(getContext()) == 0)
			playerRight.showAfterDelay(delayTime);
	}



	private String getShareUrl() {
		// Link for the clip share type, built from the shareId that xiazai sent to the service.
		return ApiUtil.SHARE_VIDEO_PLAY + "&shareId=" + shareId;
	}

	// 1：加载图片 2：加载gif 3：加载视频
	private int getShareType() {
		// 1 when the tab row is hidden, which is the picture path reached from showSharePic. With
		// the row shown, white text on tvShareVideo (Color.WHITE is -1) means the GIF tab was
		// picked, giving 2; otherwise 3.
		if (playerCutPreview.rlShareTab.getVisibility() != View.VISIBLE) {
			return 1;
		} else {
			if (playerCutPreview.tvShareVideo.getTextColors()
					.getDefaultColor() == -1) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	/**
	 * 截图
	 * 
	 * @return 截图得到的图片，保存失败时为 null
	 */
	public Bitmap cutPic() {
		Bitmap b = null;
		// Audio has no video frame, so the cover image view's drawing cache is copied instead.
		if (playType == 2) {
			ivAudioCover.setDrawingCacheEnabled(true);
			b = Bitmap.createBitmap(ivAudioCover.getDrawingCache());
			ivAudioCover.setDrawingCacheEnabled(false);
		} else {
			// A zero video width means no frame is decoded yet; b then stays null and no snapshot
			// is taken.
			if (mMediaPlayer != null
					&& mMediaPlayer.getVideoWidth() != 0) {
				b = Bitmap.createBitmap(mMediaPlayer.getVideoWidth(),
						mMediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
				mMediaPlayer.getSnapshot(b);
			}
		}
		// A new timestamped name is set on every call, even when saving fails, and the share
		// methods build their file paths from it.
		sharePicName = System.currentTimeMillis() + ".jpg";
		if (BitmapUtil.saveBmpToSd((Context) parent, b, sharePicName,
				80, 310 * 2, 175 * 2)) {
			return b;
		} else {
			return null;
		}
	}

	private void videoRECComplete() {
		// The GIF name is fixed here, before downloadGif saves to it.
		shareGifName = System.currentTimeMillis() + ".gif";
		endTime = (int) mMediaPlayer.getCurrentPosition();
		Bitmap b = cutPic();
		// Everything after the snapshot only runs when the picture was saved; otherwise recording
		// state is left unchanged.
		if (b != null) {
			playerRate.hide();
			playerSelCW.hide();
			playerTop.hide();
			playerBottom.hide();
			playerRight.hide();
			playerRecProgress.hide();
			playerShade.show();
			playerCutPreview.showPic(sharePicName, 2);
			btnCancel.bringToFront();
			// Starts the server cut request and the clip progress thread, then pauses playback
			// while the preview is shown.
			xiazai();
			setEvent();
			showShareVideo();
			mMediaPlayer.pause();
			// The surface touch listener is detached so taps do not bring controls back over the
			// preview.
			svVideo.setOnTouchListener(null);
			isRecording = false;
		}
	}

	private void xiazai() {
		// A fresh random id names this clip on the service; getShareUrl and downloadGif both
		// derive their paths from it.
		shareId = UUID.randomUUID().toString();
		String s = mMediaPlayer.getDataSource();
		try {
			// 播放地址作为参数值需编码
			s = URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request carries the shareId and the startTime/endTime window in ms;
		// updateProgressDownload sends it off the main thread.
		String url2 = "http://api.video.example/api/3.8/service?url=share&action=add&shareId=" + shareId + "&videoSource=" + s
				+ "&startTime=" + startTime + "&endTime=" + endTime;
		updateProgressDownload(url2);
	}

	@Override
	public void showSharePic() {
		// Stops the hide timer so the share panel stays until cancelled.
		stopTimer();
		playerTop.hide();
		playerBottom.hide();
		playerShade.show();
		showCancel();
		playerCutPreview.showPic(sharePicName, 1);
		playerShare.show();
	}

/**
 * 显示录制的画面取消按钮
 */
	private void showCancel() {
		SizeUtil.setSizeRL(btnCancel, 120, 58);
		// Margins scale with the screen: at 1920 x 1080, leftMargin = 1920 * 120 / 1136 = 202,
		// topMargin = 101 and bottomMargin = 1080 * 34 / 640 = 57, each truncated by integer
		// division.
		int leftMargin = SizeUtil.getScreenWidth(getContext()) * 120 / 1136;
		int topMargin = leftMargin / 2;
		int bottomMargin = SizeUtil.getScreenHeight(getContext()) * 34 / 640;
		SizeUtil.setFrameRL(btnCancel, leftMargin, topMargin, bottomMargin);
		PlayerUtil.showAndBringToFront(btnCancel);
	}
//显示短视频
	private void showShareVideo() {
		// Ends the recording loop and resets the tip to its starting text and colour so the next
		// recording begins from the same state.
		threadState = false;
		stopFlick(playerRight.ibtnStopREC);
		stopFlick(playerRecProgress.ivRECTip);
		playerRecProgress.rlRECTip.setVisibility(INVISIBLE);
		playerRecProgress.ivRECTip
				.setImageResource(R.drawable.point_orange);
		playerRecProgress.tvRECTip.setText("录制3秒，即可分享");
		playerCutPreview.rlShareTab.setVisibility(VISIBLE);
		playerCutPreview.rlShortVideo.setVisibility(VISIBLE);
		playerCutPreview.ivShort.setVisibility(VISIBLE);
		playerCutPreview.pbDownload.setVisibility(VISIBLE);
	}

	/**
	 * Blinks the view by fading alpha from 1 to 0 and back every 800 ms without end; only
	 * clearAnimation in stopFlick ends it.
	 */
	private void startBtnFlick(View v) {
		if (v == null)
			return;
		AnimationSet as = new AnimationSet(true);
		Animation am = new AlphaAnimation(1.0f, 0.0f);
		am.setDuration(800);
		am.setInterpolator(new LinearInterpolator());
		am.setRepeatCount(Animation.INFINITE);
		am.setRepeatMode(Animation.REVERSE);
		ScaleAnimation smAnim = new ScaleAnimation(1f, 3.5f, 1f, 3.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		smAnim.setDuration(800);
		as.addAnimation(am);
		v.startAnimation(as);
	}

	/**
	 * Same endless alpha blink as startBtnFlick, but with a 300 ms period for the small tip dot.
	 */
	private void startPointFlick(View v) {
		if (v == null)
			return;
		AnimationSet as = new AnimationSet(true);
		Animation am = new AlphaAnimation(1.0f, 0.0f);
		am.setDuration(300);
		am.setInterpolator(new LinearInterpolator());
		am.setRepeatCount(Animation.INFINITE);
		am.setRepeatMode(Animation.REVERSE);
		as.addAnimation(am);
		v.startAnimation(as);
	}

	private void stopFlick(View v) {
		if (v == null)
			return;
		v.clearAnimation();
	}

//进度条更新
	private void updateProgressREC() {// 更新进度条线程
		// Runs on threadREC. 801 steps with a 10 ms sleep each take about 8 s: at step 200 (about
		// 2 s) the record button turns opaque, at 300 (about 3 s) the stop button starts blinking,
		// and at 800 recording finishes through videoRECComplete on the main thread.
		playerRecProgress.pbRECLeft.setMax(800);
		playerRecProgress.pbRECRight.setMax(800);
		for (int i = 0; i <= 800; i++) {
			// Once threadState turns false the remaining iterations skip the body, sleep included,
			// so the loop runs out at once.
			if (threadState == true) {// 判断是否当前线程被暂停，暂停的话就不在循环内运行了
				playerRecProgress.pbRECLeft.setProgress(i);
				playerRecProgress.pbRECRight.setProgress(i);
				if (i == 200) {
					handler.sendEmptyMessage(3);
				}
				if (i == 300) {
					handler.sendEmptyMessage(2);
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i == 800) {
					handler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Created with the view, so it runs on the main looper; the worker threads and the Timer post
	 * here whenever views must change.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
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
				playerRight.ibtnVideo.setAlpha(1f);
				break;
			case STOP_FLICK:
				videoRECComplete();
				break;
			case UPDATE_CUT_TIP:
				// Maps clip progress 0..250 to a percentage: 125 * 10 / 25 = 50, and 250 gives
				// 100, which switches to the finished view and shows the clip for shareId.
				int iCutProgress = playerCutPreview.pbDownload.getProgress() * 10
						/ 25;
				if (iCutProgress < 100) {
					playerCutPreview.tvCutTip.setText("截取中" + iCutProgress
							+ "%");
				} else {
					playerCutPreview.tvCutTip.setText("截取成功，赶快分享吧");
					playerShare.show();
					playerCutPreview.ivShort.setVisibility(View.GONE);
					svVideo.setVisibility(View.GONE);
					playerCutPreview.showVideo(shareId);
				}
				break;
			case DOWNLOAD_GIF:
				downloadGif();
				break;
			default:
				break;
			}
		}
	};

//显示隐藏控制面板
	private void changeController() {
		// Orientation code 1 toggles only the top and bottom bars. Otherwise more panels hide
		// together, a locked player shows only the unlock button, and an open playerSelCW or rate
		// panel is closed before the bars return after 500 ms.
		if (PlayerUtil.getOrientation(getContext()) == 1) {
			if (playerTop.display == true) {
				playerTop.hide();
				playerBottom.hide();
			} else {
				if (playerRate.display == true) {
					playerRate.hide();
					playerTop.showAfterDelay(500);
					playerBottom.showAfterDelay(500);
				} else {
					playerTop.show();
					playerBottom.show();
				}
			}
		} else {
			if (playerTop.display) {
				playerTop.hide();
				playerBottom.hide();
				playerRight.hide();
				playerBrightness.hide();
				playerVolume.hide();
				playerPlayProgress.hide();
			} else {
				if (isLocked) {
					PlayerUtil.showAndBringToFront(ibtnUnLock);
				} else {
					if (playerSelCW.display || playerRate.display) {
						playerSelCW.hide();
						playerRate.hide();
						playerTop.showAfterDelay(500);
						playerBottom.showAfterDelay(500);
						showRightViewWithCondition(500);
					} else {
						showBaseController();
					}
				}
			}
		}
		// Every toggle reschedules the 10 s hide.
		restartTimer();
	}

	@Override
	public void showBaseController() {
		playerTop.show();
		playerBottom.show();
		showRightViewWithCondition(0);
	}

	private void showSelCWView() {
		playerBottom.hide();
		playerRight.hide();
		playerTop.hide();
		playerSelCW.show();
		restartTimer();
	}

	private void showRateView() {
		playerBottom.hide();
		playerRight.hide();
		playerTop.hide();
		playerRate.show();
		restartTimer();
	}

	/**
	 * Cancels any pending hide and schedules a fresh one, so each interaction keeps the panels up
	 * for another full delay.
	 */
	public void restartTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		startTimer(false);
	}

/**
 * 开始定时器，到时隐藏控制面板
 * @param hideImmediately 为 true 时 5 秒后隐藏，否则 10 秒后隐藏
 */
	private void startTimer(Boolean hideImmediately) {
		// A new Timer is made per schedule; stopTimer or restartTimer cancels the previous one.
		timer = new Timer();
		timerTask = new MyTimerTask();
		int i = 10000;//默认10 s
		if(hideImmediately){
			i=5000;
		}
		timer.schedule(timerTask, i);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

//定时任务
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer thread, so hiding is posted to the handler instead of
			// touching views here.
			handler.sendEmptyMessage(HIDE_CONTROLLER);
		}
	}

//隐藏控制页面
	private void hideControllerAll() {
		playerRate.hide();
		playerSelCW.hide();
		playerTop.hide();
		playerBottom.hide();
		playerRight.hide();
		playerRecProgress.hide();
		playerBrightness.hide();
		playerVolume.hide();
		playerPlayProgress.hide();
		PlayerUtil.hideViewWithAnimation(ibtnUnLock);
		playerShade.hide();
		playerCutPreview.hide();
		playerShare.hide();
		// Listeners are reattached because the recording flows detach the surface touch listener.
		setEvent();
	}

	private void updateProgressDownload(final String url) {
		// Reset before each run so an earlier cancel does not stop this one.
		shareCancelled = false;
		new Thread() {
			@Override
			public void run() {
				// Blocking fetch of the cut request on this thread; an empty reply is treated as
				// no network and no progress is shown.
				String strDown = HttpUtil.getPageCode(url);
				if (strDown.equals("")) {
					UIUtil.showNoNet();
				} else {
					// Progress is a timed loop of 251 steps 20 ms apart (about 5 s), not transfer
					// bytes; step 200 starts the GIF download and every step posts UPDATE_CUT_TIP.
					playerCutPreview.pbDownload.setMax(250);
					threadState = true;
					for (int i = 0; i <= 250 && threadState && !shareCancelled; i++) {
						if (i == 200) {
							handler.sendEmptyMessage(DOWNLOAD_GIF);
						}
						playerCutPreview.pbDownload.setProgress(i);
						try {
							handler.sendEmptyMessage(UPDATE_CUT_TIP);
							sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Downloads the GIF named by shareId into the local share folder as shareGifName, with resume
	 * on and renaming off, through a one-thread executor; only the error callback changes state.
	 */
	private void downloadGif() {
		RequestParams entity = new RequestParams(ApiUtil.SHARE_SERVER_PATH + shareId
				+ ".gif");
		// 设置断点续传
		entity.setAutoResume(true);
		// 取消重命名，自己设置并更改文件名称
		entity.setAutoRename(false);
		entity.setSaveFilePath(CONST.SHARE_LOCAL_PATH + shareGifName);
		// 创建最大并发为1，支持断点续传的Executor
		entity.setExecutor(new PriorityExecutor(1, true));
		// 如果希望取消请求时, 在请求线程中也有效, 可以设置这个参数:
		entity.setCancelFast(true);
		x.http().get(entity,
				new Callback.ProgressCallback<File>() {

					@Override
					public void onWaiting() {
						Log.i("download-gif-tag", "等待,在onStarted方法之前执行"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onStarted() {
						Log.i("download-gif-tag",
								"开始下载-线程名称:" + Thread.currentThread().getName());
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
						if (isDownloading) {
							Log.i("download-gif-tag",
									"下载中,会不断的进行回调:"
											+ Thread.currentThread().getName());
						}
					}

					@Override
					public void onSuccess(File file) {
						Log.i("download-gif-tag",
								"下载成功:" + Thread.currentThread().getName());
					}

					@Override
					public void onError(Throwable ex, boolean arg1) {
						// On failure both loops stop and the cancel button's handler restores the
						// player screen.
						threadState = false;
						UIUtil.showToast("视频截取失败，请稍后重试！");
						btnCancel.callOnClick();
						Log.i("download-gif-tag",
								"onError: 失败" + Thread.currentThread().getName());
					}

					@Override
					public void onCancelled(Callback.CancelledException arg0) {
						Log.i("download-gif-tag", "取消"
								+ Thread.currentThread().getName());
					}

					@Override
					public void onFinished() {
						Log.i("download-gif-tag",
								"完成,每次取消下载也会执行该方法"
										+ Thread.currentThread().getName());
					}
				});
	}

/**
 * 锁屏
 */
	@Override
	public void lock() {
		playerTop.hide();
		playerBottom.hide();
		playerRight.hide();
		SizeUtil.setSizeRL(ibtnUnLock, 0.120210364f, 0.120210364f);
		PlayerUtil.showAndBringToFront(ibtnUnLock);
		// isLocked makes onScroll ignore gestures and changeController show only the unlock
		// button.
		isLocked = true;
	}
//	解屏
	private void unLock() {
		playerTop.show();
		playerBottom.show();
		showRightViewWithCondition(500);
		PlayerUtil.hideViewWithAnimation(ibtnUnLock);
		isLocked = false;
	}

//更改播放状态
	@Override
	public void changePlayeState() {
		// Same toggle as the play/pause button: pause and show the centre button, or resume
		// through playGoOn.
		if (playFlag == false) {
			if (mMediaPlayer != null) {

				mMediaPlayer.pause();
			}
			playerBottom.setPauseStyle();
			playerCenterPlay.show();
			playFlag = true;
		} else {
			playGoOn();
			playerBottom.setPlayStyle();
			playerCenterPlay.hide();
			playFlag = false;
		}
	}

//播放下一集
	@Override
	public void playNext() {
		parent.playNext();
	}
/**
 * 初始化视频播放界面
 */
	private void initController() {
		// Called from onPrepared after start. The seek bar max becomes the duration in ms, and a
		// new position thread replaces any old one, which then exits on its identity check.
		isPrepared = true;
		if (PlayerUtil.getOrientation(getContext()) == 0)
			showRightViewWithCondition(500);
		progressLayout.setVisibility(GONE);
		videoMax = mMediaPlayer.getDuration();
		seekBar.setMax((int) videoMax);
		threadFlag = true;
		positionThread = new PositionThread();
		positionThread.start();
		playerTop.show();
		playerBottom.setPlayStyle();
		playerBottom.show();
		if (PlayerUtil.getOrientation(getContext()) == 1) {
			playerRate.setMiniStyle();
			playerSelCW.setMiniStyle();
		} else {
			playerRate.setFullStyle();
			playerSelCW.setFullStyle();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If a player already exists it gets the surface now; otherwise openVideo attaches it
		// through bindSurfaceHolder.
		surfaceCreated = true;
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

//设surface的显示
	public void onResume() {
		if (mMediaPlayer != null){
			if(mMediaPlayer != null) {
				if (surfaceCreated) {
					mMediaPlayer.setDisplay(shVideo);
				}
			}
		}
		// isBackToFront is set by onPause; after coming back, a stopped player with no loading
		// view shows the centre play button.
		if (isBackToFront == true && mMediaPlayer != null) {
			if (!mMediaPlayer.isPlaying() && progressLayout.getVisibility() != View.VISIBLE)
				playerCenterPlay.show();
		}
		if (PlayerUtil.getOrientation(getContext()) == 0) {
			showBaseController();
		}
		// Returning from a share app closes the share screen by simulating cancel, which also
		// resumes playback.
		if (isShareReturn == true) {
			btnCancel.callOnClick();
			isShareReturn = false;
		}
		startTimer(false);
	}

//暂停时将设置成后台、结束定时Timer
	private boolean isBackToFront = false;
	
	public void onPause() {
		// Marks that the view went to the background and stops the hide timer; onResume restarts
		// it.
		isBackToFront = true;
		stopTimer();
	}

/**
 * 监听线程
 */
	class PositionThread extends Thread {
		/**
		 * Polls the position once a second until threadFlag is cleared, the player is released
		 * (mMediaPlayer becomes null) or a newer thread replaces it. Views are updated through
		 * runOnUiThread, so the context must be an Activity.
		 */
		@Override
		public void run() {
			super.run();
			while (threadFlag && mMediaPlayer != null && positionThread == this) {
				if (mMediaPlayer != null) {
					// Cast to int to fit the seek bar, whose max is the duration cast the same
					// way.
					int cuurentPost = (int) mMediaPlayer
							.getCurrentPosition();
					((Activity) getContext()).runOnUiThread(new UIRunnable(
							cuurentPost));
					SystemClock.sleep(1000);
				}
			}
		}
	}

/**
 * 界面修改runnable
 */
	class UIRunnable implements Runnable {
		private long position;

		public UIRunnable(long position) {
			super();
			this.position = position;
		}

		@Override
		public void run() {
			// Setting progress fires onProgressChanged, which refreshes the time labels and may
			// save the resume position.
			seekBar.setProgress((int) position);
		}
	}

	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		private long position;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mMediaPlayer == null)
				return;
			position = (long) mMediaPlayer.getCurrentPosition();
			// Saves only on whole seconds divisible by 5 after the first 5 s: 15400 ms gives 15,
			// saved; 16400 gives 16, not saved. With one update a second this writes about every 5
			// s.
			if (position > 5000 && (position / 1000) % 5 == 0)
				aCache.put(cacheKey, String.valueOf(position));
			if (totalTime != null)
				totalTime.setText(StringUtils.generateTime(duration));
			if (currentTime != null)
				currentTime.setText(StringUtils.generateTime(position));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mMediaPlayer != null) {
				// Seeks only when the drag ends, so dragging does not seek on every step.
				mMediaPlayer.seekTo(seekBar.getProgress());
			}
		}
	}

/**
 * 播放完成代码处理部分 
 */
	private NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(NELivePlayer mp) {
			// Stores 0 so the next prepare of this item starts from the beginning.
			aCache.put(cacheKey, String.valueOf(0));
			mMediaPlayer.stop();
			playerBottom.setPauseStyle();
			playerCenterPlay.show();
			playFlag = true;
			parent.onCompletion();
		}
	};

/**
 *准备
 */
	NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
		@Override
		public void onPrepared(NELivePlayer mp) {
			// The key includes the item id, so each item resumes from its own position.
			cacheKey = "mfkt-play-recoard-" + String.valueOf(media.videoid);
			String positionStr = aCache.getAsString(cacheKey);
			if (positionStr != null && !positionStr.equals("")) {
				// A stored value is parsed as int and sought before start; it was written by
				// onProgressChanged or as 0 on completion.
				mp.seekTo(Integer.parseInt(positionStr));
			}
			duration = (long) mMediaPlayer.getDuration();
			mp.start();
			//initController()中做了：显示上面、地下面板，并确定底下面板为播放按钮
			initController();
		}
	};

/**
 * 错误处理
 */
	private NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
		public boolean onError(NELivePlayer mp, int arg1, int arg2) {
			UIUtil.showToast("视频出错，重新加载" + "[" + arg1 + ":" + arg2
					+ "]");
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			// On error the same source is set again on the stopped player and prepared, and the
			// loading indicator stays visible.
			progressLayout.setVisibility(VISIBLE);
			setMediaPlayPath();
			return true;//true,表示已处理
		}
	};

/**
 * 	 设置播放路径
 */
	public void setMediaPlayPath() {
			try {
				// Trims the path and prepares again; onPrepared then resumes. If this throws, only
				// the loading view is hidden.
				mMediaPlayer.setDataSource(getMediaPath().trim());
				mMediaPlayer.prepareAsync();
			} catch (IOException ex) {
				progressLayout.setVisibility(GONE);
			} catch (IllegalArgumentException ex) {
				progressLayout.setVisibility(GONE);
			}
	}

/**
 * 缓冲开始、结束的处理
 */
	private NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
		@Override
		public boolean onInfo(NELivePlayer mp, int what, int extra) {
			switch (what) {
			case 701:// 缓冲开始
				// Buffering start shows the loading view and pauses; buffering end resumes unless
				// the user paused.
				progressLayout.setVisibility(VISIBLE);
				playerCenterPlay.hide();
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
					}
				break;
			case 702:// 缓冲结束
				progressLayout.setVisibility(GONE);
				if (!playFlag) {
					mMediaPlayer.start();
				}
				break;
			}
			return true;
		}
	};

	private boolean isFullScreen = false;

/**
 * 处理点击全屏按钮
 */
	private void changeToFullPlayer() {
		isFullScreen = true;
		parent.changeToFullPlayer();
		((Activity) getContext()).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PlayerUtil.changeScreen(((Activity) getContext()), true);
		((Activity) getContext())
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		playerCenterPlay.setFrame();
		// Full styles are applied on a 100 ms post, so they run after the fullscreen and
		// orientation requests above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setFullStyle();
			}
		}, 100);
		if (isPrepared == true) {
			showRightViewWithCondition(500);
		}
	}

	/*
	 * 以下两个方法是分屏播放用得方法
	 */
	@Override
	public void setMiniStyle() {
		playerTop.setMiniStyle();
		playerBottom.setMiniStyle();
		playerRate.setMiniStyle();
	}

	@Override
	public void setFullStyle() {
		playerTop.setFullStyle();
		playerBottom.setFullStyle();
		playerRate.setFullStyle();
	}

/**
 * 切换播放地址
 */
	@Override
	public void switchContentUrl(String url) {
		mMediaPlayer.switchContentUrl(url);
	}

	@Override
	public int getPlayState() {
		// 1 while playing, 0 otherwise, including when there is no player.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return 1;
		}
		return 0;
	}

/**
 * 截取图像
 */
	@Override
	public void showSharePicSmall() {
		Bitmap b = cutPic();
		if (b != null) {
			playerRight.showSharePicSmall(sharePicName);
			restartTimer();
		}
	}

	@Override
	public void changeRec() {
		// The first call starts recording; later calls finish it only once the left bar passes
		// 300, about 3 s at 10 ms a step, matching the tip text.
		if (isRecording == false) {// 判断是否正在录制
			//必须设置svVideo的OnTouchListener为null，否则一触摸，播放器全面板又显示了。。。
			svVideo.setOnTouchListener(null);
			stopTimer();
			// startTime is read here and endTime in videoRECComplete; together they are the clip
			// window.
			startTime = (int) mMediaPlayer.getCurrentPosition();
			threadState = true;
			playerRight.ibtnVideo.setBackgroundResource(R.drawable.fullplayer_button_rec);
			playerRight.ibtnVideo.setAlpha(0.5f);
			playerRecProgress.show();
			showCancel();
			// 以下是针对记录开始时间和进度条线程的处理
			threadREC = new Thread() {// 开始线程
				@Override
				public void run() {
					updateProgressREC();
				}
			};
			threadREC.start();
			playerTop.hide();
			playerBottom.hide();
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
	public void changeMedia(int position) {
		parent.changeMedia(position);
	}

	@Override
	public void shareQZone() {
		isShareReturn = true;
		// Every share method passes the same paths and differs only in the target code given to
		// ShareUtil: type 1 shares the saved picture, 2 the GIF file, 3 the clip link with the
		// picture as thumbnail.
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 3,
					CONST.SHARE_LOCAL_PATH + sharePicName,
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 3,
					CONST.SHARE_LOCAL_PATH + shareGifName,
					videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 3, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	@Override
	public void shareQQ() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 1,
					CONST.SHARE_LOCAL_PATH + sharePicName,
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 1,
					CONST.SHARE_LOCAL_PATH + shareGifName,
					videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 1, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	@Override
	public void shareWeibo() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 2,
					CONST.SHARE_LOCAL_PATH + sharePicName,
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 2,
					CONST.SHARE_LOCAL_PATH + shareGifName,
					videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 2, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	@Override
	public void shareWechat() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 5,
					CONST.SHARE_LOCAL_PATH + sharePicName,
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 5,
					CONST.SHARE_LOCAL_PATH + shareGifName,
					videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 5, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	@Override
	public void shareCircleFriend() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 4,
					CONST.SHARE_LOCAL_PATH + sharePicName,
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 4,
					CONST.SHARE_LOCAL_PATH + shareGifName,
					videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 4, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH
							+ sharePicName);
		}
	}

	@Override
	public void initData(List<VideoItem.Item> list, int index, String coverUrl,
			int playType, String title) {
		playerTop.tvTitle.setText(title);
		playerSelCW.tvTitle.setText(title);
		// list.get throws for an index outside the list.
		media = list.get(index);
		// 视频或音频地址缺失时不提供切换
		if (media.videosource == null || media.videosource.equals("")
				|| media.videoaudiosource == null
				|| media.videoaudiosource.equals("")) {
			playerTop.btnChangePlayType.setVisibility(View.GONE);
		}
		this.playType = playType;
		playerSelCW.initData(list, index);
		playerBottom.initData(list, index);
		// The cover is loaded only for a non-blank url, using the memory cache.
		if (!coverUrl.trim().equals("")) {
			ImageManager manager = x.image();
			ImageOptions options = new ImageOptions.Builder()
					.setUseMemCache(true).build();
			manager.bind(ivAudioCover, coverUrl, options);
		}
		setAVStyle();
	}

	/**
	 * Switches labels and lists to another item without touching playType, style or cover;
	 * openVideo has to run to play it.
	 */
	public void setMediaIndex(List<VideoItem.Item> list, int index, String title) {
		playerTop.tvTitle.setText(title);
		playerSelCW.tvTitle.setText(title);
		media = list.get(index);
		playerSelCW.initData(list, index);
		playerBottom.initData(list, index);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
				playerPlayProgress.hide();
				// The seek is applied once, when the finger lifts, at the position gathered during
				// scrolling.
				mMediaPlayer.seekTo(palyerCurrentPosition);
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
				playerVolume.hide();
			} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
				playerBrightness.hide();
			}
			GESTURE_FLAG = 0;
		}
		// Every event also goes to the detector, whose result becomes this listener's return
		// value.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		changePlayeState();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		changeController();
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// In orientation code 1 no scroll state is prepared; onScroll returns early there as well.
		if (PlayerUtil.getOrientation(getContext()) == 1) {
			return false;
		}
		if (mMediaPlayer != null) {
			// Scroll-seeking starts from the live position, and brightness is measured from its
			// value at touch down.
			palyerCurrentPosition = mMediaPlayer.getCurrentPosition();
			firstScroll = true;
			playerBrightness.lastBright = playerBrightness.currentBright;
		}
		return false;
	}

	/*
	 * 滑动处理
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (PlayerUtil.getOrientation(getContext()) == 1
				|| isLocked) {
			return false;
		}
		// oldX is relative to the view while oldY and y are raw screen coordinates; brightness
		// uses the raw pair.
		float oldX = e1.getX();//起始触摸点
		float oldY = e1.getRawY();
		int y = (int) e2.getRawY();//当前触摸点
		int windowWidth = SizeUtil.getScreenWidth(getContext());
		int windowHeight = SizeUtil.getScreenHeight(getContext());
		// 第一次开始的地方，改变各个GESTURE_FLAG
		if (firstScroll) { // 以触摸屏幕后的第一个滑动作为不同功能的划分依据
				// 横向的距离变化大则调整进度，纵向的变化大则调整音量或亮度
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				// Horizontal or equal motion picks seeking; vertical motion starting on the right
				// half picks volume, on the left half brightness. Starting exactly at the middle
				// picks neither and the flag stays 0.
				playerPlayProgress.show();
				playerVolume.hide();
				playerBrightness.hide();
				GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
			} else {
				if (oldX > windowWidth * 0.5) {// 音量
					playerVolume.show();
					playerBrightness.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
				} else if (oldX < windowWidth * 0.5) {// 亮度
					playerBrightness.show();
					playerVolume.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
				}
			}
		}
		//0-----------播放进度
		// 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理进度，直到离开屏幕执行下一次操作
		if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
			// distanceX=lastScrollPositionX-currentScrollPositionX，因此为正时是快退
			if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
				// distanceX is the previous minus the current x, so a positive value moves left
				// and rewinds 5 s per call. At or below 5 s the position jumps to 3000: from 7000
				// one call gives 2000, the next 3000.
				if (distanceX >= 1.0f) {// 快退
					gesture_iv_progress.setImageResource(R.drawable.ic_rewind);
					if (palyerCurrentPosition > 5000) {// 避免为负
						palyerCurrentPosition -= 5000;// scroll方法执行一次快退五秒
					} else {
						palyerCurrentPosition = 3000;
					}
				} else if (distanceX <= -1.0f) {// 快进
					gesture_iv_progress.setImageResource(R.drawable.ic_forward);
					// Forward adds 5 s while more than 16 s remain, then clamps near the end: with
					// duration 60000, 43000 becomes 48000 and the next call gives max(48000,
					// 50000) = 50000.
					if (palyerCurrentPosition < duration - 16000) {// 避免超过总时长
						palyerCurrentPosition += 5000;// scroll执行一次快进五秒
					} else {
						palyerCurrentPosition = Math.max(palyerCurrentPosition, duration - 10000);
					}
				}
			}
			playerPlayProgress.setValue(palyerCurrentPosition, duration);
		//0-----------音量
		} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
				// Scrolling up by at least 3 dp in one call raises the volume one unit and
				// scrolling down lowers it, bounded by 0 and maxVolume; the level is written with
				// no flags.
				if (distanceY >= PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {// 音量调大
					if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
						currentVolume++;
					}
				} else if (distanceY <= -PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
					}
				}
				playerVolume.setValue((float) currentVolume / maxVolume);
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		//0-----------亮度
		} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
			// Brightness follows the fraction of screen height dragged since touch down: dragging
			// up 320 px on a 640 px high screen gives 0.5, and dragging down gives a negative
			// value.
			playerBrightness.setValue((oldY - y) / windowHeight);
		}
		// Cleared after every call so only the first scroll picks the mode.
		firstScroll = false;
		return false;
	}

	@Override
	public void changeToMiniPlayer() {
		// Leaving fullscreen closes the share and side panels and applies the mini styles; back
		// then exits rather than shrinking.
		isFullScreen = false;
		playerCutPreview.hide();
		playerShare.hide();
		playerRight.hide();
		playerBrightness.hide();
		playerCenterPlay.setFrame();
		setMiniStyle();
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
