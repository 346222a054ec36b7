/*
 * Holds the text and optional icon for one entry of an action list. Some constructors take the
 * text and drawable directly; others resolve string or drawable resource ids through the given
 * Context. Only the (Context, int, int) and (Context, CharSequence) constructors store context;
 * otherwise it stays null. Likewise, drawable stays null when no icon or drawable id is passed.
 */
package com.example.talk99sdk.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    public Drawable drawable;
    public CharSequence title;

    public Context context;

    public ActionItem(CharSequence title) {
        this.title = title;
    }

    public ActionItem(Drawable drawable, CharSequence title) {
        this.drawable = drawable;
        this.title = title;
    }

    public ActionItem(Context context, int title, int drawable) {
        this.context = context;
        this.title = context.getResources().getText(title);
        this.drawable = context.getResources().getDrawable(drawable);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.title = title;
        this.drawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    public CharSequence getItemText() {
        return title;
    }

    public void setItemText(CharSequence text) {
        this.title = text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable img) {
        this.drawable = img;
    }
}
