/*
 * Sets view sizes and margins in pixels, either scaled from design values or as fractions of the
 * screen's shorter side. Each setter reads the view's current LayoutParams, changes width, height
 * or a margin, and sets the params back. The RL/LL flag matters only when the view has no suitable
 * params and new ones must be created. All sizes are worked out in integer arithmetic, so results
 * are rounded down.
 */
package com.cydeza.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 按屏幕比例设置控件大小。RL/LL 指父布局是 RelativeLayout 还是 LinearLayout（控件还没有
 * LayoutParams 时用哪种新建）；宽高可以是 -1/-2（MATCH_PARENT/WRAP_CONTENT）。
 */
public class SizeUtil {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** 横屏设计稿（高 640）上的 size 换算成本机像素，以屏幕短边为准 */
	public static int getRelativeHeightLan(Context context, int size) {
		DisplayMetrics m = metrics(context);
		// Multiplying before dividing keeps precision; for example, size 100 on a 1080x1920 screen
		// gives 100 * 1080 / 640 = 168.
		return size * Math.min(m.widthPixels, m.heightPixels) / 640;
	}

	/** 1080 宽设计稿上的 size 换算成本机像素，屏幕短边超过 1080 时不再放大 */
	public static int getMax1080Size(Context context, int size) {
		DisplayMetrics m = metrics(context);
		// For example, size 100 gives 100 * 720 / 1080 = 66 on a screen 720 wide, while a screen
		// 1440 wide is capped at 1080 and gives 100.
		return size * Math.min(Math.min(m.widthPixels, m.heightPixels), 1080) / 1080;
	}

	public static void setSizeRL(View view, int width, int height) {
		setSize(view, width, height, false);
	}

	/** 宽高按屏幕短边的比例 */
	public static void setSizeRL(View view, float widthRatio, float heightRatio) {
		DisplayMetrics m = metrics(view.getContext());
		// Using the short side gives the same size in portrait and landscape.
		int base = Math.min(m.widthPixels, m.heightPixels);
		// The casts truncate; for example, a ratio of 0.25 on a short side of 1080 gives 270.
		setSize(view, (int) (base * widthRatio), (int) (base * heightRatio), false);
	}

	public static void setSizeLL(View view, int width, int height) {
		setSize(view, width, height, true);
	}

	public static void setSizeZero(View view) {
		// This gives zero width and height rather than GONE, so the view stays in the layout but
		// takes up no space.
		setSize(view, 0, 0, false);
	}

	public static void setHeightRL(View view, int height) {
		ViewGroup.LayoutParams lp = params(view, false);
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public static void setHeightLL(View view, int height) {
		ViewGroup.LayoutParams lp = params(view, true);
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public static void setWidthRL(View view, int width) {
		ViewGroup.LayoutParams lp = params(view, false);
		lp.width = width;
		view.setLayoutParams(lp);
	}

	/** 宽高加上边距 */
	public static void setFrameRL(View view, int width, int height, int top) {
		ViewGroup.MarginLayoutParams lp = margins(view, false, width, height);
		// Only the top margin is set; the other margins keep whatever values the params already
		// hold.
		lp.topMargin = top;
		view.setLayoutParams(lp);
	}

	public static void setFrameLL(View view, int width, int height, int top) {
		ViewGroup.MarginLayoutParams lp = margins(view, true, width, height);
		lp.topMargin = top;
		view.setLayoutParams(lp);
	}

	/** 宽高加下边距 */
	public static void setFrameBottom(View view, int width, int height, int bottom) {
		ViewGroup.MarginLayoutParams lp = margins(view, false, width, height);
		lp.bottomMargin = bottom;
		view.setLayoutParams(lp);
	}

	private static void setSize(View view, int width, int height, boolean linear) {
		ViewGroup.LayoutParams lp = params(view, linear);
		lp.width = width;
		lp.height = height;
		// Calling setLayoutParams makes the view request a new layout; changing lp alone would
		// not.
		view.setLayoutParams(lp);
	}

	private static ViewGroup.LayoutParams params(View view, boolean linear) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			return lp;
		}
		// New params start as WRAP_CONTENT and callers overwrite only what they set, so
		// setHeightRL on a view with no params leaves its width at WRAP_CONTENT.
		return linear ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static ViewGroup.MarginLayoutParams margins(View view, boolean linear, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp;
		// Params that cannot hold margins are replaced by new ones of the requested kind, and
		// everything the old params held is dropped.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			mlp = (ViewGroup.MarginLayoutParams) lp;
		} else {
			mlp = linear ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mlp.width = width;
		mlp.height = height;
		return mlp;
	}
}
