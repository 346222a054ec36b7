// Stand-in for the NetEase live/on-demand video player SDK's NELivePlayer: a plain stand-in written
// for this app. It decodes and draws nothing (display and surface calls are accepted and ignored).
// It keeps the data source, state, speed and a clock that advances while playing; prepareAsync
// reads the source's duration and size from the platform's metadata reader, else from the file's head (mp4
// mvhd/tkhd, mp3 ID3 TLEN; 0 when unknown, as for a live stream) and calls onPrepared on the main thread; playback reaching the duration calls
// onCompletion.
package com.netease.neliveplayer.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class NELivePlayer {
	public interface OnPreparedListener {
		void onPrepared(NELivePlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(NELivePlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(NELivePlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(NELivePlayer mp, int what, int extra);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private OnInfoListener onInfo;
	private String dataSource;
	private volatile boolean playing;
	private boolean prepared, autoplay = true;
	// The position is base ms at uptime `since`, plus the time played since then times speed.
	private volatile long base, since;
	private volatile float speed = 1;
	private long duration;
	private int width, height;
	// Bumped whenever the source changes, so a late prepare result is dropped.
	private int generation;

	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			mark();
			playing = false;
			if (onCompletion != null)
				onCompletion.onCompletion(NELivePlayer.this);
		}
	};

	NELivePlayer() {
	}

	public static NELivePlayer create() {
		return new NELivePlayer();
	}

	public void setBufferStrategy(int strategy) {
	}

	public void setShouldAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public void setHardwareDecoder(boolean enabled) {
	}

	public void setPlaybackTimeout(long timeoutMs) {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		onInfo = l;
	}

	/** Takes a new source (the player must be prepared again); false for an empty path. */
	public boolean setDataSource(String path) throws IOException {
		if (path == null || path.isEmpty())
			return false;
		reset();
		dataSource = path;
		return true;
	}

	public void prepareAsync() {
		if (dataSource == null)
			throw new IllegalStateException("no data source");
		final int gen = generation;
		final String src = dataSource;
		new Thread("NELivePlayer-prepare") {
			@Override
			public void run() {
				final long[] info = readInfo(src);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (gen != generation)
							return;
						duration = info[0];
						width = (int) info[1];
						height = (int) info[2];
						prepared = true;
						if (onPrepared != null)
							onPrepared.onPrepared(NELivePlayer.this);
						if (autoplay)
							NELivePlayer.this.start();
					}
				});
			}
		}.start();
	}

	/** Duration (ms), width and height from the platform's metadata reader; 0 where unknown. */
	private static long[] readInfo(String src) {
		long[] info = new long[3];
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			if (src.startsWith("http://") || src.startsWith("https://"))
				r.setDataSource(src, new HashMap<String, String>());
			else
				r.setDataSource(src);
			int[] keys = { MediaMetadataRetriever.METADATA_KEY_DURATION,
					MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT };
			for (int i = 0; i < keys.length; i++) {
				String v = r.extractMetadata(keys[i]);
				if (v != null)
					info[i] = Long.parseLong(v.trim());
			}
		} catch (RuntimeException e) {
			// unreadable here (a live stream, or no network): left unknown
		} finally {
			try {
				r.release();
			} catch (Exception ignored) {
			}
		}
		if (info[0] == 0)
			readHead(src, info);
		return info;
	}

	/**
	 * Where the platform reader knows nothing (as under a JVM host), the first 4 KB of the file are read: an mp4's
	 * mvhd box gives the duration (and tkhd the size), an mp3's ID3v2 TLEN frame the length in ms.
	 */
	private static void readHead(String src, long[] info) {
		byte[] h = new byte[4096];
		int n = 0;
		try {
			InputStream in;
			if (src.startsWith("http://") || src.startsWith("https://")) {
				URLConnection c = new URL(src).openConnection();
				c.setRequestProperty("Range", "bytes=0-4095");
				in = c.getInputStream();
			} else {
				in = new FileInputStream(src);
			}
			try {
				for (int k; n < h.length && (k = in.read(h, n, h.length - n)) > 0; n += k)
					;
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(h, 0, n);
		String text = new String(h, 0, n, StandardCharsets.ISO_8859_1);
		int i = text.indexOf("mvhd");
		if (i > 0 && i + 24 <= n) {
			boolean v1 = h[i + 4] == 1;
			long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
			long d = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
			if (scale > 0)
				info[0] = d * 1000 / scale;
			int t = text.indexOf("tkhd");
			if (t > 0 && h[t + 4] == 0 && t + 84 <= n) {
				info[1] = b.getInt(t + 76) >>> 16;
				info[2] = b.getInt(t + 80) >>> 16;
			}
		}
		i = text.indexOf("TLEN");
		if (text.startsWith("ID3") && i > 0 && i + 11 <= n) {
			String ms = text.substring(i + 11, Math.min(n, i + 10 + b.getInt(i + 4))).trim();
			if (ms.matches("\\d+"))
				info[0] = Long.parseLong(ms);
		}
	}

	public void start() {
		if (!prepared || playing)
			return;
		since = SystemClock.uptimeMillis();
		playing = true;
		schedule();
	}

	public void pause() {
		if (!playing)
			return;
		mark();
		playing = false;
		main.removeCallbacks(end);
	}

	public void stop() {
		pause();
		prepared = false;
	}

	public void reset() {
		stop();
		generation++;
		dataSource = null;
		base = duration = 0;
		width = height = 0;
		speed = 1;
	}

	public void release() {
		reset();
		onPrepared = null;
		onCompletion = null;
		onError = null;
		onInfo = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public String getDataSource() {
		return dataSource;
	}

	public long getDuration() {
		return duration;
	}

	public long getCurrentPosition() {
		long p = base;
		if (playing)
			p += (long) ((SystemClock.uptimeMillis() - since) * speed);
		return duration > 0 ? Math.min(p, duration) : p;
	}

	public void seekTo(long ms) {
		mark();
		base = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
		schedule();
	}

	public void setPlaybackSpeed(float speed) {
		mark();
		if (speed > 0)
			this.speed = speed;
		schedule();
	}

	/** Live streams switch to another address and play on from its start. */
	public void switchContentUrl(String url) {
		dataSource = url;
		mark();
		base = 0;
		schedule();
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	/** Nothing is rendered, so no frame is copied into the bitmap; answers false. */
	public boolean getSnapshot(Bitmap bitmap) {
		return false;
	}

	private void mark() {
		base = getCurrentPosition();
		since = SystemClock.uptimeMillis();
	}

	private void schedule() {
		main.removeCallbacks(end);
		if (playing && duration > 0)
			main.postDelayed(end, (long) ((duration - getCurrentPosition()) / speed));
	}
}
