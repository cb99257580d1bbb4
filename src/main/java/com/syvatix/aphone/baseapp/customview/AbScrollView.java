package com.syvatix.aphone.baseapp.customview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Scroll view holding lists (see ScrollOverListView.setIsMaster). A drag over a registered list is
 * left to the list when the list can scroll that way: downward while the list is not at its top,
 * upward once this view is at its bottom. Otherwise this view scrolls.
 */
public class AbScrollView extends ScrollView {

	private List<ListView> listViews = new ArrayList<ListView>();
	private float downY;

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The same list is registered only once, and registered lists are kept for the life of this
	 * view.
	 */
	public void SetListView(ListView listView) {
		if (!listViews.contains(listView)) {
			listViews.add(listView);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw coordinates are used because the lists are located by their position on screen.
			ListView list = listAt(ev.getRawX(), ev.getRawY());
			// The direction is measured from the ACTION_DOWN point. No vertical change counts as
			// upward.
			boolean down = ev.getY() > downY;
			// Returning false leaves the gesture with the list. Otherwise ScrollView decides
			// whether to intercept.
			if (list != null && (down ? list.canScrollVertically(-1) : !canScrollVertically(1) && list.canScrollVertically(1))) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private ListView listAt(float rawX, float rawY) {
		int[] location = new int[2];
		for (ListView list : listViews) {
			list.getLocationOnScreen(location);
			// Hidden lists are skipped, and the first list under the point wins.
			if (list.isShown() && rawX >= location[0] && rawX < location[0] + list.getWidth()
					&& rawY >= location[1] && rawY < location[1] + list.getHeight()) {
				return list;
			}
		}
		return null;
	}
}
