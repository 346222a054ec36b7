/*
 * Host setting (robolectric.properties): a window that lies under the status bar is told of the bar, as on a device.
 * Robolectric's windows get no system-bar insets, so no screen's content was kept below the bar and the status-bar
 * tint lay over the top of the content. Here a window that does not fit the status bar (an activity's window, laid
 * out over the whole screen) and does not hide it (FLAG_FULLSCREEN, SYSTEM_UI_FLAG_FULLSCREEN) gets a top status-bar
 * inset of the system's status_bar_height (the height the tint uses); other windows (dialogs) keep what Robolectric
 * gives. The platform does the rest: the decor keeps the content of a window with a coloured status bar (the start
 * screen's tabs) below the bar; under a translucent bar the content lies under it unless a view of the app fits it.
 */
package com.cydeza.backend;

import android.content.res.Resources;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewRootImpl;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(className = "android.view.ViewRootImpl", isInAndroidSdk = false)
public class StatusBarInsetShadow extends ShadowViewRootImpl {
	@Implementation
	protected WindowInsets getWindowInsets(boolean forceConstruct) {
		WindowInsets insets = reflector(ViewRootImplReflector.class, realObject).getWindowInsets(forceConstruct);
		WindowManager.LayoutParams attrs = reflector(ViewRootImplReflector.class, realObject).getWindowAttributes();
		if ((attrs.getFitInsetsTypes() & WindowInsets.Type.statusBars()) != 0
				|| (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
				|| ((attrs.systemUiVisibility | attrs.subtreeSystemUiVisibility) & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) return insets;
		Resources res = Resources.getSystem();
		Insets bar = Insets.of(0, res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
		return new WindowInsets.Builder(insets).setInsets(WindowInsets.Type.statusBars(), bar)
				.setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), bar).setVisible(WindowInsets.Type.statusBars(), true).build();
	}
}
