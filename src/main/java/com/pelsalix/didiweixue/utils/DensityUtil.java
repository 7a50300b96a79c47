/*
 * Converts dp values to pixels and reads the screen width, both from the context's display
 * metrics.
 */
package com.pelsalix.didiweixue.utils;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** The screen width in pixels. */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
