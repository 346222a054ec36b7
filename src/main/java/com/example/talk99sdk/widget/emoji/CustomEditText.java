/*
 * An EditText that shows emoji as pictures while its text still holds each emoji's name, and that
 * keeps the InputConnection the framework creates. addEmoji wraps the emoji name in an ImageSpan
 * and appends it. onCreateInputConnection stores the connection that getInputConnection later
 * returns.
 */
package com.example.talk99sdk.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.example.talk99sdk.util.DisplayUtil;

/**
 * @类功能描述: 自定义edittext
 */

public class CustomEditText extends EditText {

    /**
     * Stays null until the framework calls onCreateInputConnection, so getInputConnection returns
     * null before the view has been given input focus.
     */
    public InputConnection miInputConnection;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText(getText());
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getText());
    }

    public CustomEditText(Context context) {
        super(context);
        setText(getText());
    }

    public void addEmoji(EmojiGrid.Emoji emoji) {

        Drawable drawable = getResources().getDrawable(emoji.resid);
        // The span sizes and draws the picture from these bounds, so every emoji is shown as a
        // 30dp square whatever the drawable's own size.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 30), DisplayUtil.dip2px(getContext(), 30));

        SpannableString span = new SpannableString(emoji.name);
        ImageSpan imgspan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers the whole name, so those characters are drawn as a single image but
        // remain in getText() as the plain name.
        span.setSpan(imgspan, 0, emoji.name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Appends at the end of the text, not at the cursor or over a selection.
        append(span);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        miInputConnection = super.onCreateInputConnection(outAttrs);
        return miInputConnection;
    }

    public InputConnection getInputConnection() {
        return miInputConnection;
    }
}
