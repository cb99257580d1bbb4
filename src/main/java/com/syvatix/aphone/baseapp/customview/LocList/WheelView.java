/*
 * Shows every item of a WheelViewAdapter as a row in one vertical LinearLayout inside a
 * ScrollView, and rebuilds all rows whenever the adapter reports a change. Scrolling keeps
 * currentItem on the topmost row in sight, and setCurrentItem scrolls that row to the top after
 * the next layout. Row clicks go to the clicking listeners with the row index. Touch events
 * bracket each drag with a started and a finished call to the scrolling listeners.
 */
package com.syvatix.aphone.baseapp.customview.LocList;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvatix.aphone.baseapp.customview.LocList.adapter.WheelViewAdapter;

/**
 * Vertical wheel of the adapter's items, five rows high unless the layout gives it a height. An
 * item is picked by clicking it; the current item is the top row in sight.
 */
public class WheelView extends ScrollView {

	/**
	 * Height cap in rows, used by onMeasure only when the layout does not fix the height.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private LinearLayout itemsLayout;
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL, so each drag reports
	 * started and finished exactly once.
	 */
	private boolean scrolling;
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ScrollView holds one child, so every row goes into itemsLayout rather than into the
		// wheel itself.
		setVerticalScrollBarEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the adapter's items; also the way to show a new list behind the same adapter.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering first stops the previous adapter's changes from rebuilding this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Scrolls the item at index to the top, once the items are laid out.
	 */
	public void setCurrentItem(int index) {
		// Clamps against the rows built so far, so it must follow setViewAdapter: with 5 rows,
		// index 7 becomes 4; with no rows, min gives -1 and max lifts it to 0.
		currentItem = Math.max(0, Math.min(index, itemsLayout.getChildCount() - 1));
		final int item = currentItem;
		// Posted because child tops are still 0 before layout; running after the pending layout
		// pass gives the real offset.
		post(new Runnable() {
			public void run() {
				// Re-checks the bound because a rebuild may have removed rows before this runs.
				scrollTo(0, item < itemsLayout.getChildCount() ? itemsLayout.getChildAt(item).getTop() : 0);
			}
		});
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/**
	 * Rebuilds from scratch with no view reuse (null convertView), so every data change costs one
	 * adapter call per item.
	 */
	private void buildItems() {
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			// Final copy so each row's click listener reports its own index.
			final int index = i;
			View item = viewAdapter.getItem(i, null, itemsLayout);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Iterating a copy lets a listener add or remove listeners during the callback
					// without a ConcurrentModificationException.
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
			});
			itemsLayout.addView(item);
		}
		// The empty row gets no click listener, and it makes the child count 1, so setCurrentItem
		// still clamps to 0.
		if (count == 0) {
			// Keeps the wheel's height while it has nothing to show.
			itemsLayout.addView(viewAdapter.getEmptyItem(null, itemsLayout));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the first row's height for all rows: 40px rows with no padding cap a 12-row wheel
		// at 200px; an EXACTLY height is left alone.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && itemsLayout.getChildCount() > 0) {
			int max = itemsLayout.getChildAt(0).getMeasuredHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (getMeasuredHeight() > max) {
				setMeasuredDimension(getMeasuredWidth(), max);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int count = itemsLayout.getChildCount();
		currentItem = 0;
		// Picks the first row whose bottom lies below the scroll offset: with 40px rows and t=90,
		// rows 0 and 1 end at 40 and 80, so row 2 is current; the loop never passes the last row.
		while (currentItem < count - 1 && itemsLayout.getChildAt(currentItem).getBottom() <= t) {
			currentItem++;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The ScrollView does the scrolling first; its result is returned unchanged after the
		// listeners run.
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && !scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		return handled;
	}
}
