package com.syvatix.aphone.baseapp.util;

import com.syvatix.aphone.baseapp.APPProxy;

/**
 * dp/px conversion with the screen density of the application's context.
 */
public class DensityUtil {

	/** dp to px, rounded. */
	public static int dip2px(float dpValue) {
		// 0.5 rounds halves up for positive values, e.g. 3dp at density 1.5: 4.5 + 0.5 gives 5px.
		return (int) (dpValue * density() + 0.5f);
	}

	/** px to dp, rounded. */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / density() + 0.5f);
	}

	private static float density() {
		// APPProxy.ctx must be set before any conversion.
		return APPProxy.ctx.getResources().getDisplayMetrics().density;
	}
}
