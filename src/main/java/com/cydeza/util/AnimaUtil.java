/*
 * Fades a view out or in by animating its alpha, keeping one hide animation and one show animation
 * per instance.
 */
package com.cydeza.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimaUtil {
    private AlphaAnimation mHideAnimation;
    private AlphaAnimation mShowAnimation;

    /**
     * 设置隐藏动画
     */
    public void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        // A new animation is built on each call after the last one is cancelled; setFillAfter
        // keeps the final alpha of 0, so the view stays transparent while its visibility is
        // unchanged.
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * 设置显示动画
     */
    public void setShowAnimation(View view, int duration) {
        // A null view or a negative duration makes the call do nothing; a duration of zero is
        // allowed.
        if (null == view || duration < 0) {
            return;
        }
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
}
