/*
 * Draws its contentDescription as outlined text centred over the image. When the image or
 * background resource changes to one that has a string resource of the same name, follow switches
 * the label to that string. It looks the string up by the resource's entry name, so a drawable
 * named play picks up the string named play.
 */
package com.cydeza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 图片按钮：在图片上写出它的 contentDescription（白字黑边，任何底色都看得清）。
 * 字是按钮自己画的，所以按钮隐藏、透明时字跟着走；代码换图时，若有与图同名的字符串，字换成它。
 */
public class LabelImageButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		follow(resId);
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		follow(resId);
	}

	private void follow(int resId) {
		// A resId of 0 is skipped, because getResourceEntryName would throw on it; a name with no
		// matching string gives 0, which leaves the label unchanged.
		int word = resId == 0 ? 0 : getResources().getIdentifier(getResources().getResourceEntryName(resId), "string",
				getContext().getPackageName());
		if (word != 0) {
			setContentDescription(getResources().getString(word));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence label = getContentDescription();
		if (label == null || label.length() == 0) {
			return;
		}
		String word = label.toString();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The size is the smallest of half the inner height, 90% of the inner width divided by the
		// number of characters, and 16dp; for example, 4 characters in a width of 200 px are
		// capped at 45 px.
		float size = Math.min(Math.min(h / 2, w * 0.9f / word.length()), 16 * getResources().getDisplayMetrics().density);
		paint.setTextSize(size);
		float x = getPaddingLeft() + w / 2;
		// ascent is negative, so subtracting the mean of ascent and descent moves the baseline
		// down until the glyphs are centred vertically.
		float y = getPaddingTop() + h / 2 - (paint.ascent() + paint.descent()) / 2;
		// Stroke and then fill use the same paint; the white fill covers the inner half of the
		// stroke and leaves a black edge.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 6);
		paint.setColor(Color.BLACK);
		canvas.drawText(word, x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(word, x, y, paint);
	}
}
