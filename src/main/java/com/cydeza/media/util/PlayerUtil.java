/*
 * Static helpers for the player screens: fading and showing overlay views, reading the
 * orientation, converting dp to pixels, switching to immersive full screen, and opening a
 * downloaded item in FullPlayerActivity through NearPlayUtil.
 */
package com.cydeza.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.cydeza.download.DownloadMovieItem;
import com.cydeza.util.NearPlayUtil;

import java.util.List;

public class PlayerUtil {

	/** 先停掉未完的淡出，再显示并置顶 */
	public static void showAndBringToFront(View view) {
		// Cancelling also drops a pending withEndAction, so an earlier fade-out cannot set the
		// view to GONE after it has been shown.
		view.animate().cancel();
		view.setAlpha(1f);
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
	}

	/** 淡出后隐藏（GONE），透明度复原 */
	public static void hideViewWithAnimation(final View view) {
		view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				// Alpha goes back to 1 so that a later setVisibility(VISIBLE) shows the view at
				// full opacity.
				view.setAlpha(1f);
			}
		});
	}

	/** 0 = 横屏（全屏），1 = 竖屏 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 全屏时隐藏状态栏和虚拟导航键，退出全屏时恢复 */
	public static void changeScreen(Activity activity, boolean full) {
		View decor = activity.getWindow().getDecorView();
		if (full) {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * 全屏播放已下载的课件：记为最近播放（下载类），再打开 FullPlayerActivity。
	 * typeId 3（免费音频）和 4（直播音频）按音频播放，其余按视频。
	 */
	public static void goFullPlayer(Context context, int position, List<DownloadMovieItem> items) {
		DownloadMovieItem item = items.get(position);
		// For example, typeId 4 gives playType 2, and typeId 2 gives 1.
		int playType = (item.getTypeId() == 3 || item.getTypeId() == 4) ? 2 : 1;
		// A null name becomes empty; replace strips every ".mp4" and ".mp3", so "Lesson 1.mp4"
		// shows as "Lesson 1".
		String name = item.getMovieName() == null ? "" : item.getMovieName();
		NearPlayUtil nearPlay = new NearPlayUtil(context);
		nearPlay.setNearPlayDownloadModel(nearPlay.NEAR_PLAY_TYPE_DOWNLOAD, item.getFilePath(), playType,
				name.replace(".mp4", "").replace(".mp3", ""), item.getCwId());
		nearPlay.goFullPlayerActivity();
	}
}
