// Stand-in for the ViewBadger library: a small text badge put over the top right corner of a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	/** Wraps the target in a frame, in the target's place, that also holds the hidden badge. */
	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		setPadding(6, 0, 6, 0);
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		parent.addView(frame, index, target.getLayoutParams());
		frame.addView(target);
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgeMargin(int margin) {
		((FrameLayout.LayoutParams) getLayoutParams()).setMargins(0, margin, margin, 0);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
