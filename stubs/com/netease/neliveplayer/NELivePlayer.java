// Stand-in for the older NetEase video player SDK's NELivePlayer type: a plain stand-in written for
// this app. NEMediaPlayer implements it.
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface NELivePlayer {
	interface OnPreparedListener {
		void onPrepared(NELivePlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(NELivePlayer mp);
	}

	interface OnErrorListener {
		boolean onError(NELivePlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(NELivePlayer mp, int what, int extra);
	}

	void setLogPath(int level, String path);

	void setBufferStrategy(int strategy);

	void setShouldAutoplay(boolean autoplay);

	void setHardwareDecoder(boolean enabled);

	void setOnPreparedListener(OnPreparedListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnInfoListener(OnInfoListener l);

	/** 0 when the source is taken, negative when it is not. */
	int setDataSource(String path) throws IOException;

	void setPlaybackTimeout(long timeoutMs);

	void setScreenOnWhilePlaying(boolean screenOn);

	void prepareAsync(Context context);

	void setDisplay(SurfaceHolder holder);

	void reset();

	void release();

	void start();

	void pause();

	void stop();

	boolean isPlaying();

	String getDataSource();

	long getDuration();

	long getCurrentPosition();

	void seekTo(long ms);

	void setPlaybackSpeed(float speed);

	int getVideoWidth();

	int getVideoHeight();

	boolean getSnapshot(Bitmap bitmap);
}
