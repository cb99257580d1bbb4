package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable TouchImageView pages. A zoomed page keeps horizontal drags until its edge
 * (the pager asks the page's canScrollHorizontally), and the pinch gestures of a page, which the
 * pager's own touch handling cannot follow across pointers, are ignored instead of crashing.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here means the pager neither intercepts this event nor reports it as
		// consumed. Later events are handled normally.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
