/*
 * Draws a bitmap drawable as a circle: the bitmap is scaled to cover the view, centred, and
 * painted into the inscribed circle through a shader.
 */
package com.cydeza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把位图铺满控件（居中裁剪）后画在内切圆里
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Drawables that are not bitmaps, and views with no size yet, fall back to ImageView's
		// normal drawing.
		if (!(drawable instanceof BitmapDrawable) || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Taking the larger ratio makes the bitmap cover both sides; for example, a 200x100 bitmap
		// in a 100x100 view scales by 1.0 and is then shifted on x by (100 - 200) / 2 = -50 to
		// centre it.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		// CLAMP repeats the edge pixels beyond the bitmap; because the bitmap is scaled to cover
		// the view, they fall outside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so the circle fits inside non-square views.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
