/*
 * Stand-in for com.gghl.view.wheelview.ScreenInfo of an outside wheel-picker library that can't be
 * had: the screen size the pickers are laid out by.
 */
package com.gghl.view.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private final DisplayMetrics dm;

	public ScreenInfo(Activity activity) {
		dm = activity.getResources().getDisplayMetrics();
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
