package org.xutils.image;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Stand-in for xUtils3's ImageOptions: a small working replacement written for this app. Scale type,
 * circle, corner radius and fade-in are applied when the image is shown; crop is kept only.
 */
public class ImageOptions {
	public static final ImageOptions DEFAULT = new ImageOptions();

	private boolean fadeIn;
	private boolean useMemCache = true;
	private boolean circular;
	private int radius;
	private ImageView.ScaleType scaleType;

	public boolean isUseMemCache() {
		return useMemCache;
	}

	/** Shows the bitmap on the view; fades it in when it did not come from the memory cache. */
	public void apply(ImageView view, Bitmap bitmap, boolean fresh) {
		if (scaleType != null) view.setScaleType(scaleType);
		if (circular || radius > 0) {
			RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
			if (circular) d.setCircular(true);
			else d.setCornerRadius(radius);
			view.setImageDrawable(d);
		} else {
			view.setImageBitmap(bitmap);
		}
		if (fadeIn && fresh) {
			AlphaAnimation a = new AlphaAnimation(0f, 1f);
			a.setDuration(300);
			view.startAnimation(a);
		}
	}

	public static class Builder {
		private final ImageOptions options = new ImageOptions();

		public Builder setFadeIn(boolean fadeIn) {
			options.fadeIn = fadeIn;
			return this;
		}

		public Builder setUseMemCache(boolean useMemCache) {
			options.useMemCache = useMemCache;
			return this;
		}

		public Builder setImageScaleType(ImageView.ScaleType scaleType) {
			options.scaleType = scaleType;
			return this;
		}

		public Builder setCircular(boolean circular) {
			options.circular = circular;
			return this;
		}

		public Builder setRadius(int radius) {
			options.radius = radius;
			return this;
		}

		/** Kept only. */
		public Builder setCrop(boolean crop) {
			return this;
		}

		public ImageOptions build() {
			return options;
		}
	}
}
