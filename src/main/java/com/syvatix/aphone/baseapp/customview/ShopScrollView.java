package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the shop page; its ShopListView hands it the drags the list does not use.
 */
public class ShopScrollView extends ScrollView {

	public ShopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls by the finger's movement: positive when the finger moved up.
	 */
	public void setDelayY(int delayY) {
		scrollBy(0, delayY);
	}
}
