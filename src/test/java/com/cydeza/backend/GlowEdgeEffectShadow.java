/*
 * Host setting (robolectric.properties): an over-scrolled edge behaves as on a device. Robolectric's own EdgeEffect
 * shadow turns edge effects off (an edge is never pulled), so a screen that watches a ViewPager's edge (the question
 * lists open the answer card when pulled past the last page) would never see it; with this the edge glows when pulled
 * and is finished again after it has receded.
 */
package com.cydeza.backend;

import android.widget.EdgeEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EdgeEffect.class)
public class GlowEdgeEffectShadow {
	@Implementation(minSdk = 31)
	protected int getCurrentEdgeEffectBehavior() {
		return 0; // EdgeEffect.TYPE_GLOW
	}
}
