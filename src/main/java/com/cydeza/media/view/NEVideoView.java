package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cydeza.interfaces.IPlayer;
import com.cydeza.media.controller.NEMediaController;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.IOException;

/**
 * Video surface of NEPlayer. It drives the NetEase player and reports to its context, which must
 * implement com.cydeza.interfaces.IPlayer (onPrepared, onStartPlay, onCompletion).
 */
public class NEVideoView extends SurfaceView implements SurfaceHolder.Callback {
	/** 1 live, 2 replay; kept for the host. */
	public int mediaType;
	private final IPlayer host;
	private NELivePlayer mp;
	private SurfaceHolder holder;
	private int bufferStrategy;
	private boolean hardware, backgroundPlay, paused;

	public NEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = (IPlayer) context;
		getHolder().addCallback(this);
	}

	public void setBufferStrategy(int strategy) {
		bufferStrategy = strategy;
	}

	/** Opens the address; once prepared it plays unless the user has paused. */
	public void setVideoPath(String path) {
		release();
		mp = NELivePlayer.create();
		mp.setBufferStrategy(bufferStrategy);
		mp.setHardwareDecoder(hardware);
		mp.setShouldAutoplay(false);
		mp.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
			@Override
			public void onPrepared(NELivePlayer p) {
				host.onPrepared();
				if (!paused) {
					p.start();
					host.onStartPlay();
				}
			}
		});
		mp.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
			@Override
			public void onCompletion(NELivePlayer p) {
				host.onCompletion();
			}
		});
		try {
			if (mp.setDataSource(path)) {
				mp.setDisplay(holder);
				mp.prepareAsync();
			}
		} catch (IOException e) {
			release();
			host.onCompletion();
		}
	}

	public void setMediaController(NEMediaController controller) {
		controller.videoView = this;
	}

	public void setHardwareDecoder(boolean enabled) {
		hardware = enabled;
		if (mp != null)
			mp.setHardwareDecoder(enabled);
	}

	public void setEnableBackgroundPlay(boolean enabled) {
		backgroundPlay = enabled;
	}

	public boolean isBackgroundPlayEnabled() {
		return backgroundPlay;
	}

	/** Leaving the screen without background play: playback stops until start(). */
	public void stopBackgroundPlay() {
		if (mp != null)
			mp.pause();
	}

	/** Leaving the screen with background play: the sound plays on; surfaceDestroyed drops the display. */
	public void enterBackground() {
	}

	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	/** Paused by the user (not by leaving the screen). */
	public boolean isPaused() {
		return paused;
	}

	public void start() {
		paused = false;
		if (mp != null)
			mp.start();
	}

	public void pause() {
		paused = true;
		if (mp != null)
			mp.pause();
	}

	public void switchContentUrl(String url) {
		if (mp != null)
			mp.switchContentUrl(url);
	}

	/** Playback is over: the player is let go. */
	public void onCompletion() {
		release();
	}

	public void seekTo(long ms) {
		if (mp != null)
			mp.seekTo(ms);
	}

	public long getCurrentPosition() {
		return mp == null ? 0 : mp.getCurrentPosition();
	}

	public long getDuration() {
		return mp == null ? 0 : mp.getDuration();
	}

	public void setPlaybackSpeed(float speed) {
		if (mp != null)
			mp.setPlaybackSpeed(speed);
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		if (mp != null)
			mp.setDisplay(h);
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		holder = null;
		if (mp != null)
			mp.setDisplay(null);
	}
}
