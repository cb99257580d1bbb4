/*
 * Extends ExpandableListView with a footer that asks a listener for more rows. Loading starts in
 * one of two ways: by tapping the footer, or by dragging upward while onScroll reports that the
 * list is at its bottom. Both paths set the loading bit, refresh the footer text and call
 * OnLoadMore(). setonLoadMoreListener enables both paths. After each load the caller has to call
 * isHaveMoreDate, which clears the loading bit; until then further triggers are ignored.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

public class CusExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * loadState only ever holds 0 or this value, since it changes only through |= LOADMORE_LOADING
	 * and &= ~LOADMORE_LOADING. A check such as 0 & 0xB = 0, which is not 0xB, lets a load start;
	 * after that 0xB & 0xB = 0xB blocks a second one.
	 */
	private static final int LOADMORE_LOADING = 0xB;
	private static final int LOADMORE_DONE = 0x0;
	private int startY;
	private boolean isOnBottom;
	private boolean isLoadMoreable;
	private View mLoadMoreFooterView;
	private TextView mLoadMoreText;
	private LayoutInflater inflater;
	private int loadState;
	private OnLoadMoreListener loadMoreListener;

	public interface OnLoadMoreListener {
		public abstract void onLoadMore();
	}

	public CusExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public CusExpandableListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.setFadingEdgeLength(0);
		init(context);
	}

	public CusExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		mLoadMoreFooterView = inflater.inflate(R.layout.pulldown_footer, this, false);
		mLoadMoreText = (TextView) mLoadMoreFooterView.findViewById(R.id.pulldown_footer_text);
		mLoadMoreFooterView.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if ( isLoadMoreable && ((loadState & LOADMORE_LOADING) != LOADMORE_LOADING) ) {
					loadState |= LOADMORE_LOADING;
					changeFootViewByState();
					OnLoadMore();
				}
			}
		});
		mLoadMoreFooterView.invalidate();
		// Added as a non-selectable footer with no data object; it stays attached whether or not
		// loading is enabled.
		this.addFooterView(mLoadMoreFooterView, null, false);
		
		this.setOnScrollListener(this);
		loadState = LOADMORE_DONE;
		// Loading stays off until setonLoadMoreListener runs, so before that the footer click and
		// the drag do nothing.
		isLoadMoreable = false;
	}

	public void onScroll(AbsListView arg0, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		int childCount = this.getChildCount();
		// With no children, the previous isOnBottom value is kept.
		if (childCount != 0) {

			int lastBottom = this.getChildAt(childCount - 1).getBottom();
			int end = getHeight() - getPaddingBottom();
			// The list counts as at its bottom when the last adapter position is visible and the
			// last child's bottom edge is inside the padded area. For example, height 800 with
			// paddingBottom 20 gives end 780, so a last child ending at 770 counts and one ending
			// at 790 does not.
			if ((firstVisiableItem + visibleItemCount >= totalItemCount)
					&& (lastBottom <= end)) {
				isOnBottom = true;
			} else {
				isOnBottom = false;
			}
		}
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	public boolean onTouchEvent(MotionEvent event) {

		if ( isLoadMoreable ) {
			int y = (int) event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// startY is reset after every event, so deltaY is the movement since the previous
				// event; a negative value means the finger moved up.
				int deltaY = y - startY;
				if (isOnBottom) {
					if (deltaY < 0 && ((loadState & LOADMORE_LOADING) != LOADMORE_LOADING)) {
						if (deltaY < 0) {
							if (isOnBottom) {
								loadState |= LOADMORE_LOADING;
								changeFootViewByState();
								OnLoadMore();
							}
						}
					}
				}
				break;
			default:
				break;
			}
			startY = y;
		}
		// The event always goes on to the base class, so scrolling and clicks keep working while a
		// load starts.
		return super.onTouchEvent(event);
	}

	/**
	 * isLoadMoreable is checked first, so while loading is disabled the loading bit does not
	 * affect the footer text.
	 */
	private void changeFootViewByState() {
		if (!isLoadMoreable) {
			mLoadMoreText.setText("已加载完全部");
		} else {
			if ((loadState & LOADMORE_LOADING) == LOADMORE_LOADING) {
				mLoadMoreText.setText("加载更多中...");
			} else {
				mLoadMoreText.setText("更多");
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {

		super.setAdapter(adapter);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A child view can take the DOWN event, so recording it here gives the MOVE handling a
			// baseline even when onTouchEvent never saw the DOWN.
			startY = (int) ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void OnLoadMore() {
			if ( loadMoreListener != null)
				loadMoreListener.onLoadMore();
	}

	public void setonLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		isLoadMoreable = true;
	}

	/**
	 * Passing false shows the all-loaded text and blocks both triggers, while passing true shows
	 * the idle text. A null Boolean throws on unboxing.
	 */
	public void isHaveMoreDate(Boolean isLoadMoreable) {

		this.isLoadMoreable = isLoadMoreable;

		loadState &= ~LOADMORE_LOADING;
		changeFootViewByState();
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

            // Reports a scroll as handled only when the vertical distance is at least the
            // horizontal one; for example, distanceY 5 against distanceX 3 gives true.
            return Math.abs(distanceY) >= Math.abs(distanceX);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			  return super.onSingleTapUp(e);
		}
	}
}
