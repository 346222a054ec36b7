// Stand-in for the older NetEase video player SDK's NEMediaPlayer: a plain stand-in written for
// this app. It hands every call on to the newer stand-in, com.netease.neliveplayer.sdk.NELivePlayer
// (a renderer that draws nothing but keeps state and a playing clock), and calls the listeners back
// with itself.
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public class NEMediaPlayer implements NELivePlayer {
	private final com.netease.neliveplayer.sdk.NELivePlayer p = com.netease.neliveplayer.sdk.NELivePlayer.create();

	public void setLogPath(int level, String path) {
	}

	public void setBufferStrategy(int strategy) {
		p.setBufferStrategy(strategy);
	}

	public void setShouldAutoplay(boolean autoplay) {
		p.setShouldAutoplay(autoplay);
	}

	public void setHardwareDecoder(boolean enabled) {
		p.setHardwareDecoder(enabled);
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		p.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		p.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
	}

	public void setOnErrorListener(final OnErrorListener l) {
		p.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
	}

	public void setOnInfoListener(final OnInfoListener l) {
		p.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
	}

	public int setDataSource(String path) throws IOException {
		return p.setDataSource(path) ? 0 : -1;
	}

	public void setPlaybackTimeout(long timeoutMs) {
		p.setPlaybackTimeout(timeoutMs);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	public void prepareAsync(Context context) {
		p.prepareAsync();
	}

	public void setDisplay(SurfaceHolder holder) {
		p.setDisplay(holder);
	}

	public void reset() {
		p.reset();
	}

	public void release() {
		p.release();
	}

	public void start() {
		p.start();
	}

	public void pause() {
		p.pause();
	}

	public void stop() {
		p.stop();
	}

	public boolean isPlaying() {
		return p.isPlaying();
	}

	public String getDataSource() {
		return p.getDataSource();
	}

	public long getDuration() {
		return p.getDuration();
	}

	public long getCurrentPosition() {
		return p.getCurrentPosition();
	}

	public void seekTo(long ms) {
		p.seekTo(ms);
	}

	public void setPlaybackSpeed(float speed) {
		p.setPlaybackSpeed(speed);
	}

	public int getVideoWidth() {
		return p.getVideoWidth();
	}

	public int getVideoHeight() {
		return p.getVideoHeight();
	}

	/**
	 * This always gives false, because the player it forwards to renders no frame, whereas the
	 * SDK's player copies the current video frame into the bitmap.
	 */
	public boolean getSnapshot(Bitmap bitmap) {
		return p.getSnapshot(bitmap);
	}
}
