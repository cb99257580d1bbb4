// Stand-in for the missing part of the Yijipay SDK: its resource loader. The ids the SDK passes stand for hidden resources
// that are not decoded: they give no text, no drawable, colour 0 and size 0. Sizes given by value are converted.
package com.dorrafen.micropay.payplugin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResLoader {
	private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static String getString(int id) {
		return "";
	}

	public static Drawable getDrawable(int id) {
		return null;
	}

	public static int getColor(int id) {
		return 0;
	}

	public static int getDim(int id) {
		return 0;
	}

	/** A size in "dp", "sp" or pixels, in pixels. */
	public static int getDim(double value, String unit) {
		int type = "dp".equals(unit) ? TypedValue.COMPLEX_UNIT_DIP
				: "sp".equals(unit) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
		return (int) TypedValue.applyDimension(type, (float) value, metrics);
	}
}
