/*
 * Embeds an NELivePlayer in a SurfaceView and stacks control, gesture, recording and sharing
 * overlays on top of it. initData stores the media list and play type. openVideo builds the player
 * and prepares it asynchronously. onPrepared restores the last saved position from ACache and
 * starts playback, and initController starts a once-a-second poller that drives the seek bar,
 * whose listener updates the time labels and saves the position. Worker threads and Timer tasks
 * post message codes to the handler so all view changes run on the UI thread. Recording flows
 * through changeRec, updateProgressREC, videoRECComplete, a server request, a timed progress loop
 * and a GIF download, and the share methods send the resulting picture, GIF or link.
 */
package com.cydeza.media.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Environment;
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
import android.view.Window;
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
import android.widget.Toast;

import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerActivity;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.media.view.PlayerBottom;
import com.cydeza.media.view.PlayerBrightness;
import com.cydeza.media.view.PlayerCenterPlay;
import com.cydeza.media.view.PlayerCutPreview;
import com.cydeza.media.view.PlayerPlayProgress;
import com.cydeza.media.view.PlayerRate;
import com.cydeza.media.view.PlayerRecProgress;
import com.cydeza.media.view.PlayerRight;
import com.cydeza.media.view.PlayerSelCW;
import com.cydeza.media.view.PlayerShade;
import com.cydeza.media.view.PlayerShare;
import com.cydeza.media.view.PlayerTop;
import com.cydeza.media.view.PlayerVolume;
import com.cydeza.util.ACache;
import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.HttpUrl;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.ShareUtil;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.StringUtils;
import com.cydeza.util.UIUtil;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The view is its own gesture, double-tap, surface and touch listener. Its context must also
 * implement IPlayerActivity, which receives mini, full-screen, media-change and next-item
 * requests.
 */
public class Player extends LinearLayout implements IPlayer,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		SurfaceHolder.Callback, View.OnTouchListener {
	/**
	 * Modes held in GESTURE_FLAG while a finger is down; 0 means no mode, and onTouch resets it to
	 * 0 on ACTION_UP.
	 */
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	/**
	 * A vertical scroll event must move at least this many dp, converted to pixels on each event,
	 * to change the volume by one step.
	 */
	private static final float STEP_VOLUME = 3f; // 音量调节的滑动步长(dp)
	private ACache aCache;
	public LinearLayout progressLayout;
	public PlayerShare playerShare;
	private PlayerOnClickListener playerOnClickListener;
	private ImageButton ibtnUnLock;
	public PlayerTop playerTop;
	public PlayerBottom playerBottom;
	private SeekBar seekBar;
	private TextView totalTime;
	private TextView currentTime;

	public PlayerCenterPlay playerCenterPlay;
	public PlayerRight playerRight;
	public PlayerRate playerRate;
	public PlayerSelCW playerSelCW;
	public PlayerCutPreview playerCutPreview;
	public SurfaceView svVideo;
	public NELivePlayer mMediaPlayer;
	private PlayerRecProgress playerRecProgress;
	private PlayerShade playerShade;
	public Button btnCancel;
	private ImageView ivAudioCover;
	private VideoItem.Item media;
	private SurfaceHolder shVideo;
	/**
	 * Duration in ms, read in initController and used as the seek bar maximum, so seek bar
	 * progress is also in ms.
	 */
	private long videoMax;
	/**
	 * Playback position last read by onProgressChanged, in ms.
	 */
	private long position;
	/**
	 * 1 plays media.videosource with the video visible; any other value plays
	 * media.videoaudiosource with the cover image filling the view. changePlayType switches
	 * between 1 and 2.
	 */
	private int playType;
	/**
	 * True while paused or after completion, so the play/pause button and double tap resume;
	 * openVideo and playGoOn clear it.
	 */
	public boolean playFlag;
	private Thread threadREC;

	private Timer timer;
	private MyTimerTask timerTask;

	private String mLogPath = null;
	private int mLogLevel = 0; // 参考NeLivePlayer的DEBUG_LEVEL_<NONE|ERROR|WARN|INFO|VERBOSE|DEFAULT|UNKNOWN> ;
	public String videoName;
	private int mBufferStrategy = 3;
	private boolean mHardwareDecoder = false;
	private boolean surfaceCreated = false;
	/**
	 * Loop condition of PositionThread; initController sets it back to true before starting a
	 * poller.
	 */
	public boolean threadFlag = true;
	/**
	 * Positions in ms captured when recording starts and ends; both go into the share request
	 * built by xiazai.
	 */
	private int startTime;
	private int endTime;

	/**
	 * Message codes handled by handler; worker threads and the Timer send them so the matching
	 * work runs on the UI thread.
	 */
	private final int HIDE_CONTROLLER = 1;
	private final int START_FLICK = 2;
	private final int BTN_REC_ENABLE = 3;
	private final int STOP_FLICK = 4;
	private final int UPDATE_CUT_TIP = 5;
	private final int DOWNLOAD_GIF = 6;
	private Boolean isRecording = false;
	/**
	 * Shared by the recording loop and the download loop, which both stop doing work once it is
	 * false; showShareVideo, the cancel button and a failed GIF download clear it.
	 */
	private Boolean threadState = true;
	/**
	 * Set by the cancel button and checked on every step of the download loop, so a cancel ends
	 * that loop even after it has set threadState back to true.
	 */
	private volatile boolean downloadCancelled = false;
	/**
	 * True only while the error listener calls setMediaPlayPath, which then prepares the new
	 * source and does not route its own failures back into the error listener.
	 */
	private boolean reloadingPath = false;
	private PositionThread positionThread;
	public Boolean isShareReturn = false;
	public Boolean isPrepared = false;
	public String sharePicName = "";
	private String shareGifName = "";
	private String shareId;
	private Boolean isLocked = false;
	/**
	 * True from onDown until the first onScroll of a gesture; the gesture mode is chosen only on
	 * that first event.
	 */
	private boolean firstScroll = false;
	private int GESTURE_FLAG = 0;
	/**
	 * Seek target built up during a horizontal swipe and applied only when the finger lifts.
	 */
	private long palyerCurrentPosition = 0l;
	private GestureDetector gestureDetector;
	private long duration;
	private ImageView gesture_iv_progress;
	private PlayerVolume playerVolume;
	private PlayerPlayProgress playerPlayProgress;
	private AudioManager audiomanager;
	private int currentVolume;
	private int maxVolume;
	private PlayerBrightness playerBrightness;
	/**
	 * Set by onPause so that onResume knows the view is coming back from the background.
	 */
	private boolean isBackToFront = false;

	private IPlayerActivity parent;
	/**
	 * Key under which the playback position is saved in ACache; onPrepared derives it from the
	 * data source.
	 */
	private String cacheKey;

	/**
	 * Buffering start shows the spinner and pauses playback, and buffering end hides the spinner
	 * and calls start again.
	 */
	private NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
		@Override
		public boolean onInfo(NELivePlayer mp, int what, int extra) {
			if (what == 701) { // 开始缓冲
				progressLayout.setVisibility(View.VISIBLE);
				playerCenterPlay.hide();
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
			} else if (what == 702) { // 缓冲结束
				progressLayout.setVisibility(View.GONE);
				mMediaPlayer.start();
			}
			return true;
		}
	};

	/**
	 * Resets the saved position to 0 so the next prepare of this source starts from the beginning;
	 * playFlag true lets the play control act again.
	 */
	private NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(NELivePlayer mp) {
			aCache.put(cacheKey, String.valueOf(0));
			mMediaPlayer.stop();
			playerBottom.setPauseStyle();
			playerCenterPlay.show();
			playFlag = true;
		}
	};

	/**
	 * Runs once the player is prepared, because openVideo turns autoplay off; this is where
	 * playback actually starts.
	 */
	NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
		@Override
		public void onPrepared(final NELivePlayer mp) {
			// Example: "/Video/Lesson.1.MP4" becomes "/video/lesson.1.mp4", then "/video/lesson.1"
			// and "//lesson.1", and the next line reduces it to "lesson1". Sources that differ
			// only in the removed pieces share one key, so switching between the audio and video
			// sources can resume at the same point.
			cacheKey = mMediaPlayer.getDataSource().toLowerCase()
					.replace(".mp4", "").replace(".mp3", "").replace("yinpin", "").replace("video", "");
			cacheKey = cacheKey.replace(":", "").replace("/", "").replace(".", "");
			String lastPosition = aCache.getAsString(cacheKey);
			// The stored value is a position in ms written by the seek bar listener; an empty or
			// missing value means play from the start.
			if (lastPosition != null && !lastPosition.equals("")) {
				mp.seekTo(Integer.parseInt(lastPosition));
			}
			// Duration is read after the seek, and initController then sets up the seek bar and
			// starts the poller.
			duration = mMediaPlayer.getDuration();
			mp.start();
			initController();
		}
	};

	/**
	 * One Toast is reused so repeated errors replace the message instead of stacking it. The
	 * listener stops the player and sets the same path again with reloadingPath raised, so
	 * setMediaPlayPath prepares it, and the spinner stays up until onPrepared hides it.
	 */
	private NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
		@Override
		public boolean onError(NELivePlayer mp, int what, int extra) {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, "视频出错，重新加载", Toast.LENGTH_SHORT);
			} else {
				mToast.setText("视频出错，重新加载");
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
			mMediaPlayer.stop();
			// The flag must be set before the call and cleared after it; otherwise
			// setMediaPlayPath would not prepare, and a failure inside it would call this listener
			// again.
			reloadingPath = true;
			setMediaPlayPath();
			reloadingPath = false;
			progressLayout.setVisibility(View.VISIBLE);
			return true;
		}
	};
	private Toast mToast;

	/**
	 * Casting the context fails with ClassCastException if the hosting Activity does not implement
	 * IPlayerActivity. The layout must be inflated before initView looks up its views, and
	 * setEvent needs those views.
	 */
	public Player(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		parent = (IPlayerActivity) context;
		LayoutInflater.from(context).inflate(R.layout.player, this);
		initView();
		setEvent();
	}

	private void initView() {
		aCache = ACache.get();

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		playerTop = (PlayerTop) findViewById(R.id.playerTop);
		playerTop.mediaGroup = 2;
		playerTop.mediaType = 2;
		playerRate = (PlayerRate) findViewById(R.id.playerRate);
		playerSelCW = (PlayerSelCW) findViewById(R.id.playerSelCW);
		playerSelCW.parent = this;
		svVideo = (SurfaceView) findViewById(R.id.svVideo);
		playerRight = (PlayerRight) findViewById(R.id.playerRight);
		playerRight.parent = this;
		currentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTime = (TextView) findViewById(R.id.mediacontroller_time_total);
		playerBottom = (PlayerBottom) findViewById(R.id.playerBottom);
		playerBottom.parent = this;
		playerShare = (PlayerShare) findViewById(R.id.playerShare);
		playerShare.parent = this;
		playerCutPreview = (PlayerCutPreview) findViewById(R.id.playerCutPreview);
		playerRecProgress = (PlayerRecProgress) findViewById(R.id.playerRecProgress);
		playerShade = (PlayerShade) findViewById(R.id.playerShade);
		ibtnUnLock = (ImageButton) findViewById(R.id.ibtnUnLock);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// Registering the callback lets surfaceCreated record that a surface exists; a player only
		// gets a display once it does.
		shVideo = svVideo.getHolder();
		shVideo.setFormat(PixelFormat.RGBA_8888);
		shVideo.addCallback(this);

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		playerCenterPlay = (PlayerCenterPlay) findViewById(R.id.playerCenterPlay);
		playerCenterPlay.parent = this;
		playerVolume = (PlayerVolume) findViewById(R.id.playerVolume);
		playerBrightness = (PlayerBrightness) findViewById(R.id.playerBrightness);
		playerPlayProgress = (PlayerPlayProgress) findViewById(R.id.playerPlayProgress);
		gesture_iv_progress = (ImageView) findViewById(R.id.ivPlayProgress);
		// The detector receives events from onTouch, which svVideo forwards to this view.
		gestureDetector = new GestureDetector(getContext(), this);
		svVideo.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		audiomanager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// The current volume read here is read again on each volume scroll, so changes made with
		// the hardware keys are respected.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		ivAudioCover = (ImageView) findViewById(R.id.ivAudioCover);
		
		// The cover starts at zero size; changePlayType enlarges it to full size in audio mode.
		SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
	}

	/**
	 * Callers must have set media through initData or setMediaIndex first, because getMediaPath
	 * reads it. The method asks the system music player to pause, releases any existing player,
	 * builds a new one and prepares it asynchronously; mPreparedListener then starts playback.
	 */
	public void openVideo() {

		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);

		// Shares the lock with release and PositionThread, so the poller never reads a player that
		// is being torn down.
		synchronized (this) {
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		// This local shadows the field until the assignment below; if the path is null, the method
		// returns with no player and playFlag left unchanged.
		NEMediaPlayer mMediaPlayer = null;
		try {
			if (getMediaPath() != null) {
				mMediaPlayer = new NEMediaPlayer();
			} else {
				return;
			}
			this.mMediaPlayer = mMediaPlayer;
			getLogPath();
			this.mMediaPlayer.setLogPath(mLogLevel, mLogPath);
			this.mMediaPlayer.setBufferStrategy(mBufferStrategy);	
			// Autoplay is off so playback starts only in onPrepared, after any saved position has
			// been restored.
			this.mMediaPlayer.setShouldAutoplay(false);
			this.mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
			this.mMediaPlayer.setOnPreparedListener(mPreparedListener);
			this.mMediaPlayer.setOnCompletionListener(mCompletionListener);
			this.mMediaPlayer.setOnErrorListener(mErrorListener);
			this.mMediaPlayer.setOnInfoListener(mInfoListener);

			if (getMediaPath() != null) {
				int ret = this.mMediaPlayer.setDataSource(getMediaPath());
				// A negative result means the source was rejected; release leaves mMediaPlayer
				// null and nothing is prepared.
				if (ret < 0) {
					release();
					return;
				}
			}
			this.mMediaPlayer.setPlaybackTimeout(30000);
			// If the surface is not created yet, no display is set here and surfaceCreated
			// attaches it later.
			bindSurfaceHolder(this.mMediaPlayer, shVideo);
			this.mMediaPlayer.setScreenOnWhilePlaying(true);
			this.mMediaPlayer.prepareAsync(mContext);
		} catch (IOException ex) {
			mErrorListener.onError(this.mMediaPlayer, 1, 0);
		} catch (IllegalArgumentException ex) {
			mErrorListener.onError(this.mMediaPlayer, 1, 0);
		}
		playFlag = false;
	}

	/**
	 * A null holder detaches the display; a non-null holder is attached only after surfaceCreated
	 * has run.
	 */
	private void bindSurfaceHolder(NELivePlayer mp, SurfaceHolder holder) {
		if (mp == null)
			return;

		if (holder == null) {
			mp.setDisplay(null);
		} else {
			if (surfaceCreated)
				mp.setDisplay(holder);
		}
	}

	/**
	 * Holds the same lock as openVideo and PositionThread so the poller sees either a live player
	 * or null.
	 */
	public void release() {
		synchronized (this) {
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * mLogPath is set only when external storage is mounted; otherwise it keeps its previous
	 * value, which starts as null. Exceptions are ignored.
	 */
	public void getLogPath() {
		try {
			// 如果存在sd卡
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 额外的存储
				mLogPath = Environment.getExternalStorageDirectory() + "/log/";
			}
		} catch (Exception e) {
		}
	}

	// 播放路径
	private String getMediaPath() {
		// Play type 1 selects the video source, and every other value selects the audio source.
		String mediaPath;
		if (playType == 1) {
			mediaPath = media.videosource;
		} else {
			mediaPath = media.videoaudiosource;
		}
		return mediaPath;
	}

	/**
	 * Resumes the prepared player and switches both controls to their playing state.
	 */
	public void playGoOn() {
		mMediaPlayer.start();
		playerBottom.setPlayStyle();
		playerCenterPlay.hide();
		playFlag = false;
	}

	/**
	 * Called again after recording, sharing or an idle hide, because those flows detach the
	 * surface touch listener; calling it again reattaches the listeners.
	 */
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
		// The back button goes to the mini player through clBack rather than the shared click
		// listener.
		playerTop.ibtnBack.setOnClickListener(clBack);
		ibtnUnLock.setOnClickListener(playerOnClickListener);
	}

	/**
	 * 切换音频/视频播放
	 */
	@SuppressLint("DefaultLocale")
	private void changePlayType() {
		// After the mode switch openVideo rebuilds the player on the other source, and onPrepared
		// resumes from the saved position when both sources map to the same cache key.
		playerBottom.hide();
		if (playType == 1) {
			playerTop.btnChangePlayType.setText(R.string.change_to_video);
			SizeUtil.setFrameRL(ivAudioCover, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, 0);
			playType = 2;
			playerRight.hide();
		} else {
			playerTop.btnChangePlayType.setText(R.string.change_to_audio);
			SizeUtil.setFrameRL(ivAudioCover, 0, 0, 0);
			
			playType = 1;
			showRightViewWithCondition(500);
		}
		openVideo();
	}

	//判断横屏
	private void showRightViewWithCondition(int delay) {
		// The right panel appears only for video playback and only in orientation 0, which
		// initController pairs with the full styles.
		if (playType == 1
				&& PlayerUtil.getOrientation(getContext()) == 0) {
			playerRight.showAfterDelay(delay);
		}
	}

	private String getShareUrl() {
		// shareId is the UUID created by xiazai, so a link is valid only after a recording has
		// been completed.
		return HttpUrl.SHARE_VIDEO_PLAY + "&shareId=" + shareId;
	}

	/**
	 * 1 means a still picture, because the share tab is hidden. When the tab is visible, white
	 * text on the video tab means the GIF tab was selected and gives 2; otherwise the result is 3,
	 * a video link. The share methods use this to choose sharePic, shareGif or shareVideo.
	 */
	private int getShareType() {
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
	 * In audio mode it copies the cover from its drawing cache. In video mode it takes a snapshot
	 * at the video's own size, and leaves the bitmap null when there is no player. The file name
	 * comes from the current time and is stored in sharePicName; callers treat a null return as no
	 * picture.
	 */
	public Bitmap cutPic() {
		Bitmap bm = null;
		if (playType == 2) {
			ivAudioCover.setDrawingCacheEnabled(true);
			bm = Bitmap.createBitmap(ivAudioCover.getDrawingCache());
			ivAudioCover.setDrawingCacheEnabled(false);
		} else {
			if (mMediaPlayer != null) {
				bm = Bitmap.createBitmap(mMediaPlayer.getVideoWidth(),
						mMediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
				mMediaPlayer.getSnapshot(bm);
			}
		}
		sharePicName = System.currentTimeMillis() + ".jpg";
		BitmapUtil.saveBmpToSd(bm, sharePicName, 80,
				620, 350);
		return bm;
	}

	/**
	 * Reached from STOP_FLICK after the full recording run, from the stop button, or from
	 * changeRec once progress passes 300. It records the end position, shows the snapshot preview,
	 * registers the clip with the server, and pauses playback while the surface ignores touches.
	 */
	private void videoRECComplete() {
		shareGifName = System.currentTimeMillis() + ".gif";
		endTime = (int) mMediaPlayer.getCurrentPosition();
		if (cutPic() != null) {
			playerRate.hide();
			playerSelCW.hide();
			playerTop.hide();
			playerBottom.hide();
			playerRight.hide();
			playerRecProgress.hide();

			playerShade.show();
			playerCutPreview.showPic(sharePicName, 2);
			btnCancel.bringToFront();
			// xiazai starts the download thread before showShareVideo clears threadState; that
			// clear stops the recording loop, and the download thread sets the flag back to true
			// once the server replies.
			xiazai();
			setEvent();
			showShareVideo();
			mMediaPlayer.pause();
			svVideo.setOnTouchListener(null);
			isRecording = false;
		}
	}

	private void xiazai() {
		// Each completed recording gets a new random shareId, which later names the GIF on the
		// share server and appears in the share link.
		UUID uuid = UUID.randomUUID();
		shareId = uuid.toString();
		String videoSource = mMediaPlayer.getDataSource();
		try {
			// If UTF-8 is reported as unsupported, the unencoded source is sent as it is.
			videoSource = URLEncoder.encode(videoSource, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.example/api/2.0/app?url=share&action=add&shareId=" + shareId
				+ "&videoSource=" + videoSource + "&startTime=" + startTime
				+ "&endTime=" + endTime;

		updateProgressDownload(url);
	}

	public void showSharePic() {
		// Stops the idle timer so the share panel is not hidden by HIDE_CONTROLLER while it is
		// open.
		stopTimer();
		playerTop.hide();
		playerBottom.hide();
		playerShade.show();
		showCancel();
		playerCutPreview.showPic(sharePicName, 1);
		playerShare.show();
	}

	private void showCancel() {
		SizeUtil.setSizeRL(btnCancel, 120, 58);
		// Sizes scale from a 1136 by 640 reference. Example: a 1920 by 1080 screen gives width
		// 1920*120/1136 = 202, height 101 and top 1080*34/640 = 57.
		int width = SizeUtil.getScreenWidth(getContext()) * 120 / 1136;
		int height = width / 2;
		int top = SizeUtil.getScreenHeight(getContext()) * 34 / 640;
		SizeUtil.setFrameRL(btnCancel, width, height, top);
		PlayerUtil.showAndBringToFront(btnCancel);
	}

	private void showShareVideo() {
		// Clearing threadState ends the recording loop, and the tip is reset so the next recording
		// starts from the orange three-second prompt.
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

	// 录制动画
	private void startBtnFlick(View view) {
		if (view != null) {
			// Fades from opaque to transparent over 800 ms and back, repeating until stopFlick
			// clears it.
			AnimationSet animationSet = new AnimationSet(true);

			// 透明度渐变
			Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(800);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);

			// 放大动画
			Animation scaleAnimation = new ScaleAnimation(1.0f, 3.5f, 1.0f,
					3.5f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(800);

			// 只加入透明度渐变，放大动画未加入动画集
			animationSet.addAnimation(alphaAnimation);
			view.startAnimation(animationSet);
		}
	}

	// 录制提示点闪烁动画
	private void startPointFlick(View view) {
		// Same fade as startBtnFlick but over 300 ms, so the tip point blinks faster than the stop
		// button.
		if (view != null) {
			AnimationSet animationSet = new AnimationSet(true);

			Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(300);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			animationSet.addAnimation(alphaAnimation);
			view.startAnimation(animationSet);
		}
	}

	// 停止动画
	private void stopFlick(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	// 录制进度条
	private void updateProgressREC() {
		// Runs on threadREC: 801 steps of 10 ms, about 8 s. At step 200 (about 2 s) the record
		// button is enabled, at 300 (about 3 s) the stop button starts flashing, and at 800
		// STOP_FLICK completes the recording. Once threadState is false the remaining steps
		// neither sleep nor send messages, so the loop ends at once.
		playerRecProgress.pbRECLeft.setMax(800);
		playerRecProgress.pbRECRight.setMax(800);
		for (int i = 0; i <= 800; i++) {
			if (threadState) {
				playerRecProgress.pbRECLeft.setProgress(i);
				playerRecProgress.pbRECRight.setProgress(i);

				if (i == 200) {
					handler.sendEmptyMessage(BTN_REC_ENABLE);
				}

				if (i == 300) {
					handler.sendEmptyMessage(START_FLICK);
				}

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (i == 800) {
					handler.sendEmptyMessage(STOP_FLICK);
				}
			}
		}
	}

	/*
	 * 改变播放器样式
	 */
	private void changeController() {
		// Handles a confirmed single tap. Orientation 1 only toggles the top and bottom bars.
		// Otherwise a lock shows just the unlock button, an open rate or chapter panel is closed
		// before the bars come back after a delay, and showing the bars also hides the gesture
		// overlays. Every tap restarts the idle timer.
		if (PlayerUtil.getOrientation(getContext()) == 1) {
			if (playerTop.display) {
				playerTop.hide();
				playerBottom.hide();
			} else {
				if (playerRate.display) {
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
		restartTimer();
	}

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
	 * 重新计时
	 */
	public void restartTimer() {
		// A cancelled Timer cannot be scheduled again, so a new Timer and task replace the old
		// ones, with a 10 s delay.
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
	 * 开始计时
	 */
	private void startTimer(Boolean isFirst) {
		// Does not cancel an existing timer; restartTimer does that first. The delay is 10 s, or 5
		// s when isFirst is true.
		timer = new Timer();
		timerTask = new MyTimerTask();
		int i = 10000;
		if (isFirst) {
			i = 5000;
		}
		timer.schedule(timerTask, i);
	}

	/**
	 * 停止计时
	 */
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

	/**
	 * 关闭所有控制面板
	 */
	private void hideControllerAll() {
		// Runs after the idle timer fires and hides every overlay, including the share and preview
		// panels, then reattaches the listeners.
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
		setEvent();
	}

	/**
	 * 视频截取进度条
	 */
	private void updateProgressDownload(final String url) {
		// A background thread sends the share request; an empty reply is treated as no network.
		// Otherwise it runs a timed loop of 251 steps of 20 ms, about 5 s. At step 200 the GIF
		// download starts, and each step sends UPDATE_CUT_TIP. The loop stops early if threadState
		// is cleared or the download is cancelled.
		downloadCancelled = false;
		new Thread() {
			@Override
			public void run() {
				if (HttpUtil.getPageCode(url).equals("")) {
					UIUtil.showNoNet();
				} else {
					playerCutPreview.pbDownload.setMax(250);
					threadState = true;
					for (int i = 0; i <= 250; i++) {
						if (!threadState || downloadCancelled) {
							break;
						}
						if (i == 200) {
							handler.sendEmptyMessage(DOWNLOAD_GIF);
						}
						playerCutPreview.pbDownload.setProgress(i);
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
	 * Downloads <shareId>.gif from the share server into CONST.SHARE_LOCAL_PATH under
	 * shareGifName, with a 60 s timeout. On failure it stops the progress loop, shows a toast, and
	 * clicks the cancel button to restore playback; the other callbacks only log.
	 */
	private void downloadGif() {
		FinalHttp down = new FinalHttp();
		//缓存
		down.addHeader("Pragma", "public");
		down.addHeader("Cache-Control", "max-age=0");
		//连接时间
		down.configTimeout(60 * 1000);

		//从服务器端地址下载到本地
		down.download(HttpUrl.SHARE_SERVER_PATH + shareId + ".gif",
				CONST.SHARE_LOCAL_PATH + shareGifName,
				false, new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						Log.i("onStart", "msg");
					}

					@Override
					public void onLoading(long count, long current) {
						Log.i("onLoading", "msg");
					}

					@Override
					public void onSuccess(File t) {
						Log.i("onSuccess", "msg");
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						threadState = false;
						UIUtil.showToast("视频截取失败，请稍后重试！");
						btnCancel.callOnClick();
					}

				});

	}

	/******************** 监听 ********************/
	private Context mContext;
	/**
	 * Handles messages on the looper of the thread that built the view, which lets the Timer and
	 * worker threads reach the views through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CONTROLLER:
				hideControllerAll();
				break;
			case START_FLICK:
				startBtnFlick(playerRight.ibtnStopREC);
				playerRecProgress.ivRECTip.setImageResource(R.drawable.point_green);
				playerRecProgress.tvRECTip.setText("点击停止录制，即可分享");
				break;
			case BTN_REC_ENABLE:
				playerRight.ibtnVideo.setAlpha(1f);
				break;
			case STOP_FLICK:
				videoRECComplete();
				break;
			case UPDATE_CUT_TIP:
				// Maps the 0 to 250 progress range onto 0 to 100 percent. Example: 200 gives
				// 200*10/25 = 80%. At 250 the result is 100, so the preview replaces the hidden
				// surface and the share panel opens.
				int progress = playerCutPreview.pbDownload.getProgress() * 10 / 25;
				if (progress < 100) {
					playerCutPreview.tvCutTip.setText("截取中" + progress + "%");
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
			}
		}
	};

	public void onResume() {
		// Reattaches the surface when it is already created. After a return from the background,
		// the center play button is shown if playback is stopped and the view is not buffering.
		// After a return from a share app, clicking cancel closes the share view and resumes
		// playback.
		if (mMediaPlayer != null && mMediaPlayer != null && surfaceCreated) {
			mMediaPlayer.setDisplay(shVideo);
		}
		if (isBackToFront) {
			if (!mMediaPlayer.isPlaying() && progressLayout.getVisibility() != View.VISIBLE) {
				playerCenterPlay.show();
			}
		}
		if (PlayerUtil.getOrientation(getContext()) == 0) {
			showBaseController();
		}
		if (isShareReturn) {
			btnCancel.callOnClick();
			isShareReturn = false;
		}
		startTimer(false);
	}
	
	public void onPause() {
		// Stopping the timer here keeps controls from being hidden while the view is in the
		// background; onResume starts it again.
		isBackToFront = true;
		stopTimer();
	}

	/******************** 播放器触屏 ********************/
	public boolean onDoubleTap(MotionEvent e) {// 双击播放器事件
		// A double tap toggles between play and pause.
		changePlayeState();
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {// 单击播放器事件
		changeController();
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
				playerPlayProgress.hide();
				mMediaPlayer.seekTo(palyerCurrentPosition);
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
				playerVolume.hide();
			} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
				playerBrightness.hide();
			}
			GESTURE_FLAG = 0;
		}
		return gestureDetector.onTouchEvent(event);// 点击屏幕事件
	}

	public boolean onDown(MotionEvent e) {
		// Outside orientation 1, each gesture starts from the current position and brightness, so
		// later scroll events adjust relative to this snapshot.
		if (PlayerUtil.getOrientation(getContext()) != 1) {
			palyerCurrentPosition = mMediaPlayer.getCurrentPosition();// 播放进度
			firstScroll = true;
			playerBrightness.lastBright = playerBrightness.currentBright;
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Works only outside orientation 1. The first scroll event fixes the mode. A mainly horizontal
	 * move controls progress; a vertical move starting on the right half controls volume and on
	 * the left half brightness. A start exactly at the centre line picks no mode.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (PlayerUtil.getOrientation(getContext()) != 1) {
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getY();
			int playerWidth = SizeUtil.getScreenWidth(getContext());
			int playerHeight = SizeUtil.getScreenHeight(getContext());
			if (firstScroll) {// 以触摸屏幕的初始位置为参考而不是上一次
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					playerPlayProgress.show();
					playerVolume.hide();
					playerBrightness.hide();
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
				} else if (mOldX > playerWidth * 0.5) {// 右边滑动
					playerVolume.show();
					playerBrightness.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
				} else if (mOldX < playerWidth * 0.5) {// 左边滑动
					playerBrightness.show();
					playerVolume.hide();
					playerPlayProgress.hide();
					GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
				}
			}

			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) { // 播放进度
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// distanceX is the previous x minus the current x, so a positive value means
					// the finger moved left, which rewinds. Each event moves 5 s, and the target
					// never drops below 3 s. Example: 4000 ms becomes 3000 ms.
					if (distanceX >= 1) {
						gesture_iv_progress
								.setImageResource(R.drawable.ic_rewind);
						if (palyerCurrentPosition > 5 * 1000) {
							palyerCurrentPosition -= 5 * 1000;// scroll方法执行一次快退5秒
						} else {
							palyerCurrentPosition = 3 * 1000;
						}
					} else if (distanceX <= -1) {
						gesture_iv_progress
								.setImageResource(R.drawable.ic_forward);
						// Forward steps of 5 s apply until the target is within 16 s of the end;
						// after that it is held at no less than duration minus 10 s. Example: with
						// duration 60000, 43000 becomes 48000, and the next event gives max(48000,
						// 50000) = 50000.
						if (palyerCurrentPosition < (duration - 16 * 1000)) {
							palyerCurrentPosition += 5 * 1000;// 快进
						} else {
							palyerCurrentPosition = Math.max(palyerCurrentPosition, duration - 10 * 1000);
						}
					}
				}
				playerPlayProgress.setValue(palyerCurrentPosition, duration);
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
				// 音量控制
				currentVolume = audiomanager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
					// Upward movement gives a positive distanceY. Each event that passes the step
					// raises or lowers the volume by one level, within 0 and the maximum, and
					// applies it with no system UI.
					if (distanceY >= PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {// 上滑
						if (currentVolume < maxVolume) {// 为避免调节音量出现爆音，须要此判定
							currentVolume++;
						}
					} else if (distanceY <= -PlayerUtil.dip2px(getContext(), STEP_VOLUME)) {// 下滑
						if (currentVolume > 0) {
							currentVolume--;
						}
					}
					playerVolume.setValue((float) currentVolume / maxVolume);
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
				}
			} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {// 亮度调节
				// Measures from the touch-down point: the fraction of screen height the finger has
				// moved up since then. Example: a start at y 800, now at 260, on a 1080 px screen
				// gives 540/1080 = 0.5.
				playerBrightness.setValue((mOldY - y) / playerHeight);
			}
			firstScroll = false;// 第一次scroll执行完成，修改标志
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 进度条
	 * 
	 */
	class PositionThread extends Thread {
		/**
		 * Polls once a second and posts to the UI thread. It stops when threadFlag is false or the
		 * player is gone; a prepare starts a new one only when none is running.
		 */
		public void run() {
			super.run();
			while (threadFlag && mMediaPlayer != null
					&& mMediaPlayer != null) {
				int progress;
				// The null check and the read share the player lock, so release cannot clear the
				// player between them.
				synchronized (Player.this) {
					if (mMediaPlayer == null)
						break;
					progress = (int) mMediaPlayer.getCurrentPosition();
				}
				((Activity) getContext()).runOnUiThread(new UIRunnable(
						progress));
				SystemClock.sleep(1000);
			}
		}
	}

	/**
	 * Moves the seek bar on the UI thread; onProgressChanged then refreshes the time labels and
	 * saves the position.
	 */
	class UIRunnable implements Runnable {
		private long position;

		public UIRunnable(long position) {
			this.position = position;
		}

		@Override
		public void run() {
			seekBar.setProgress((int) position);
		}
	}

	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Reads the player's position rather than the bar's progress. It saves that position
			// once it is past 5 s and its whole seconds are a multiple of 5. Example: 10400 ms
			// gives 10 s and is saved, while exactly 5000 ms is not.
			if (mMediaPlayer != null) {
				position = mMediaPlayer.getCurrentPosition();
				long interval = 5;
				if (position > 5000 && (position / 1000) % interval == 0) {
					aCache.put(cacheKey, String.valueOf(position));
				}
				if (totalTime != null)
					totalTime.setText(StringUtils.generateTime(duration));
				if (currentTime != null)
					currentTime.setText(StringUtils
							.generateTime(position));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// The bar's maximum is the duration in ms, so its progress is used as a seek target
			// directly.
			mMediaPlayer.seekTo(seekBar.getProgress());
		}

	}

	/**
	 * 计时器
	 * 
	 */
	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the Timer thread, so it only posts HIDE_CONTROLLER to the handler.
		 */
		public void run() {
			handler.sendEmptyMessage(HIDE_CONTROLLER);
		}
	}

	/******************** 类部类 ********************/
	private final class PlayerOnClickListener implements View.OnClickListener {
		@SuppressLint("UseValueOf")
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnUp:// 速度控制
				// The speed is read from the label text, raised by 0.1 and rounded to one decimal
				// place, and it stops at 2. Rounding absorbs float error: 1.1f plus 0.1f is about
				// 1.2000000476, and BigDecimal with ROUND_HALF_UP turns it into 1.2.
				float speedFloat = new Float((String) playerRate.tvRate.getText());
				if (speedFloat != 2) {
					speedFloat += 0.1f;
					BigDecimal b = new BigDecimal(speedFloat);
					float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					mMediaPlayer.setPlaybackSpeed(f1);
					playerRate.tvRate.setText("" + f1);
				}
				restartTimer();
				break;
			case R.id.btnRate:
				showRateView();
				break;
			case R.id.btnDown:
				float speedFloatDown = new Float(
						(String) playerRate.tvRate.getText());
				// Lowers the speed the same way in 0.1 steps, down to a floor of 0.5.
				if (speedFloatDown != (float) 0.5) {
					speedFloatDown -= 0.1f;
					BigDecimal b = new BigDecimal(speedFloatDown);
					float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					mMediaPlayer.setPlaybackSpeed(f1);
					playerRate.tvRate.setText("" + f1);

				}
				restartTimer();
				break;
			case R.id.btnReset:
				mMediaPlayer.setPlaybackSpeed(1);
				playerRate.tvRate.setText("1.0");
				restartTimer();
				break;
			case R.id.btnSelCW:
				showSelCWView();
				break;
			case R.id.ibtnPlayPause:// 播放/暂停
				if (!playFlag) {
					mMediaPlayer.pause();
					playerBottom.setPauseStyle();
					playerCenterPlay.show();
					playFlag = true;
				} else {
					playGoOn();
				}
				break;

			case R.id.btnChangePlayType:
				changePlayType();
				break;
			case R.id.ibtnStopREC:
				videoRECComplete();
				break;
			case R.id.ibtnScreen:
				changeToFullPlayer();
				break;
			// The tab text colours record which tab is selected, and getShareType reads them. The
			// video tab shows the circle-friend button across five weights; the GIF tab hides it
			// and uses four.
			case R.id.tvShareVideo:
				playerCutPreview.rlShareTab.setBackgroundResource(R.drawable.fullplayer_tab_left);
				playerCutPreview.tvShareVideo.setTextColor(Color.BLACK);
				playerCutPreview.tvShareGif.setTextColor(Color.WHITE);
				playerShare.rlCircleFriend.setVisibility(View.VISIBLE);
				playerShare.setWeightSum(5);
				break;
			case R.id.tvShareGIF:
				playerCutPreview.rlShareTab.setBackgroundResource(R.drawable.fullplayer_tab_right);
				playerCutPreview.tvShareVideo.setTextColor(Color.WHITE);
				playerCutPreview.tvShareGif.setTextColor(Color.BLACK);
				playerShare.rlCircleFriend.setVisibility(View.GONE);
				playerShare.setWeightSum(4);
				break;
			case R.id.btnCancel:
				// Closes every share and recording overlay and resumes playback. It then restores
				// the normal controls and reattaches the listeners, and stops the recording and
				// download loops through threadState and downloadCancelled.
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
				stopFlick(playerRight.ibtnStopREC);
				threadState = false;
				downloadCancelled = true;
				isRecording = false;
				break;
			case R.id.ibtnUnLock:
				unLock();
				break;
			}
		}
	}

	private OnClickListener clBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			changeToMiniPlayer();
		}
	};
	/**
	 * While isLocked is true, a single tap in the non-mini orientation shows only the unlock
	 * button.
	 */
	public void lock() {
		playerTop.hide();
		playerBottom.hide();
		playerRight.hide();
		SizeUtil.setSizeRL(ibtnUnLock, 0.120210364f, 0.120210364f);
		PlayerUtil.showAndBringToFront(ibtnUnLock);
		isLocked = true;
	}

	private void unLock() {
		playerTop.show();
		playerBottom.show();
		showRightViewWithCondition(500);
		PlayerUtil.hideViewWithAnimation(ibtnUnLock);
		isLocked = false;
	}

	public void changePlayeState() {
		// Toggles between play and pause.
		if (!playFlag) {
			mMediaPlayer.pause();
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

	/**
	 * The parent switches first, then the full-screen overlays are hidden and the view is resized.
	 * Its height becomes the screen width times 720/1280; a width of 1080 gives 607.
	 */
	public void changeToMiniPlayer() {
		parent.changeToMiniPlayer();
		playerCutPreview.hide();
		playerShare.hide();
		playerRight.hide();
		playerBrightness.hide();
		playerCenterPlay.setFrame();
		setMiniStyle();
	}

	/**
	 * Sets the window to full screen in landscape and makes the view fill its parent. The right
	 * panel is shown only after the player has been prepared.
	 */
	private void changeToFullPlayer() {
		parent.changeToFullPlayer();
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = ((Activity) getContext()).getWindow();
		window.setFlags(flag, flag);
		PlayerUtil.changeScreen((Activity) getContext(), true);
		((Activity) getContext())
		.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		SizeUtil.setSizeLL(Player.this, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		playerCenterPlay.setFrame();
		setFullStyle();
		if (isPrepared)
			showRightViewWithCondition(500);
	}

	public void setMiniStyle() {
		playerTop.setMiniStyle();
		playerBottom.setMiniStyle();
		playerRate.setMiniStyle();
		SizeUtil.setSizeLL(this, LayoutParams.MATCH_PARENT,
				SizeUtil.getScreenWidth(getContext()) * 720 / 1280);
	}

	public void setFullStyle() {
		playerTop.setFullStyle();
		playerBottom.setFullStyle();
		playerRate.setFullStyle();
	}

	/**
	 * Returns 1 only while a player exists and is playing, and 0 otherwise.
	 */
	public int getPlayState() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return 1;
		}
		return 0;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Covers the case where openVideo ran before the surface existed: the flag lets later binds
	 * proceed, and an existing player gets its display now.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceCreated = true;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(shVideo);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void showSharePicSmall() {
		// Shows the snapshot in the right panel and only restarts the idle timer when a bitmap was
		// produced.
		if (cutPic() != null) {
			playerRight.showSharePicSmall(sharePicName);
			restartTimer();
		}
	}

	public void changeRec() {
		// The first call starts a recording. A later call completes it only once the progress bar
		// has passed 300 of 800 steps, about 3 s.
		if (!isRecording) {
			stopTimer();
			svVideo.setOnTouchListener(null);
			startTime = (int) mMediaPlayer.getCurrentPosition();
			threadState = true;
			playerRight.ibtnVideo
			.setBackgroundResource(R.drawable.fullplayer_button_rec);
			// The record button stays dimmed until BTN_REC_ENABLE arrives at step 200.
			playerRight.ibtnVideo.setAlpha(0.5f);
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
			playerBottom.hide();
			playerRate.hide();
			playerSelCW.hide();
			playerShare.hide();

			startPointFlick(playerRecProgress.ivRECTip);

			isRecording = true;
		} else if (playerRecProgress.pbRECLeft.getProgress() > 300) {
			videoRECComplete();
		}
	}

	public void changeMedia(int mediaType) {
		parent.changeMedia(mediaType);
	}

	public void playNext() {
		parent.playNext();
	}

	public void onBackBtnPressed() {
		changeToMiniPlayer();
	}

	public void setVideoName(String name) {
		videoName = name;
	}

	public void setMediaGroup(int mediaGroup) {
		playerTop.mediaGroup = mediaGroup;
	}

	/** This player runs the older SDK's NEMediaPlayer (mMediaPlayer); it holds none of the newer SDK. */
	public com.netease.neliveplayer.sdk.NELivePlayer getMediaPlayer() {
		return null;
	}

	public void setThreadFlag(boolean isRun) {
		threadFlag = isRun;
	}

	/** Plays another address in the same player; onPrepared starts it. */
	public void switchContentUrl(String url) {
		try {
			// A negative setDataSource result skips the prepare, so the current source remains in
			// use.
			if (mMediaPlayer != null && mMediaPlayer.setDataSource(url) >= 0)
				mMediaPlayer.prepareAsync(mContext);
		} catch (IOException e) {
			mErrorListener.onError(mMediaPlayer, 1, 0);
		}
	}

	/**
	 * The five share methods differ only in the target code passed to ShareUtil. Each one sets
	 * isShareReturn so that onResume closes the share view when the user comes back.
	 */
	public void shareQZone() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 3, CONST.SHARE_LOCAL_PATH
					+ sharePicName, videoName, CONST.SHARE_LOCAL_PATH
					+ sharePicName);
		} else if (getShareType() == 2){
			new ShareUtil().shareGif(getContext(), 3, CONST.SHARE_LOCAL_PATH
					+ shareGifName, videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 3, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	public void shareQQ() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 1, CONST.SHARE_LOCAL_PATH
					+ sharePicName, videoName, CONST.SHARE_LOCAL_PATH
					+ sharePicName);
		} else if (getShareType() == 2){
			new ShareUtil().shareGif(getContext(), 1, CONST.SHARE_LOCAL_PATH
					+ shareGifName, videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 1, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	public void shareWeibo() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 2, CONST.SHARE_LOCAL_PATH
					+ sharePicName, videoName, CONST.SHARE_LOCAL_PATH
					+ sharePicName);
		} else if (getShareType() == 2){
			new ShareUtil().shareGif(getContext(), 2, CONST.SHARE_LOCAL_PATH
					+ shareGifName, videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 2, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	public void shareWechat() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 5, CONST.SHARE_LOCAL_PATH
					+ sharePicName, videoName, CONST.SHARE_LOCAL_PATH
					+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 5, CONST.SHARE_LOCAL_PATH
					+ shareGifName, videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 5, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	public void shareCircleFriend() {
		isShareReturn = true;
		if (getShareType() == 1) {
			new ShareUtil().sharePic(getContext(), 4, CONST.SHARE_LOCAL_PATH
					+ sharePicName, videoName, CONST.SHARE_LOCAL_PATH
					+ sharePicName);
		} else if (getShareType() == 2) {
			new ShareUtil().shareGif(getContext(), 4, CONST.SHARE_LOCAL_PATH
					+ shareGifName, videoName);
		} else {
			new ShareUtil().shareVideo(getContext(), 4, getShareUrl(),
					videoName, CONST.SHARE_LOCAL_PATH + sharePicName);
		}
	}

	/**
	 * The index must be valid for the list. The play type switch is hidden unless both sources are
	 * non-empty, and the cover loads only when its address is not blank. Playback does not start
	 * until openVideo is called.
	 */
	public void initData(List<VideoItem.Item> medias, int mediaIndex,
			String audioCover, int playType, String title) {
		playerTop.tvTitle.setText(title);
		playerSelCW.tvTitle.setText(title);
		media = medias.get(mediaIndex);
		if (media.videosource == null || media.videosource.equals("")
				|| media.videoaudiosource == null
				|| media.videoaudiosource.equals("")) {
			playerTop.btnChangePlayType.setVisibility(View.GONE);
		}
		this.playType = playType;
		playerSelCW.initData(medias, mediaIndex);
		playerBottom.initData(medias, mediaIndex);
		if (!audioCover.trim().equals("")) {
			ImageManager imageManager = x.image();
			ImageOptions imageOptions = new ImageOptions.Builder()
			.setUseMemCache(true).build();
			imageManager.bind(ivAudioCover, audioCover, imageOptions);
		}
	}

	/**
	 * Changes the current item without touching the play type, the cover or the switch button.
	 */
	public void setMediaIndex(List<VideoItem.Item> medias, int mediaIndex, String title) {
		playerTop.tvTitle.setText(title);
		playerSelCW.tvTitle.setText(title);
		media = medias.get(mediaIndex);
		playerSelCW.initData(medias, mediaIndex);
		playerBottom.initData(medias, mediaIndex);
	}

	/**
	 * Called from onPrepared. It starts a poller only when none is alive, so reopening the player
	 * does not leave two pollers updating the seek bar.
	 */
	private void initController() {
		isPrepared = true;
		if (PlayerUtil.getOrientation(getContext()) == 0) {
			showRightViewWithCondition(500);
		}
		progressLayout.setVisibility(View.GONE);
		/**
		 * 设置控制
		 */
		videoMax = mMediaPlayer.getDuration();
		seekBar.setMax((int) videoMax);
		threadFlag = true;
		if (positionThread == null || !positionThread.isAlive()) {
			positionThread = new PositionThread();
			positionThread.start();
		}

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

	public boolean onlyFullScreen() {
		return false;
	}

	/**
	 * With reloadingPath set, it prepares after a successful setDataSource and ignores failures;
	 * without it, it only sets the source and reports failures to the error listener.
	 */
	public void setMediaPlayPath() {
		try {
			int ret = mMediaPlayer.setDataSource(getMediaPath());
			if (reloadingPath && ret >= 0)
				mMediaPlayer.prepareAsync(mContext);
		} catch (IOException e) {
			if (!reloadingPath)
				mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (IllegalArgumentException e) {
			if (!reloadingPath)
				mErrorListener.onError(mMediaPlayer, 1, 0);
		}
	}
}
