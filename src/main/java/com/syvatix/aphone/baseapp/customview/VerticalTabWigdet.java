/*
 * A TabWidget laid out vertically, where every tab added through addView gets a fixed 110 by 60 dp
 * size, converted to pixels once in the constructor.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.syvatix.aphone.baseapp.util.DensityUtil;

public class VerticalTabWigdet extends TabWidget {
	Resources res;
	int width;
	int hight;

	public VerticalTabWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		setOrientation(LinearLayout.VERTICAL);
		width = DensityUtil.dip2px(110);
		hight = DensityUtil.dip2px(60);
	}

	@Override
	public void addView(View child) {
		// Any layout params the tab view carried are replaced, so all tabs share one width and
		// height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hight);
		lp.setMargins(0, 0, 0, 0);
		child.setLayoutParams(lp);

		super.addView(child);
	}

}
