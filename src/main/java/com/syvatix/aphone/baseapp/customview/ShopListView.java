/*
 * A list that passes downward drags at its top to an outer ShopScrollView. It asks for more data
 * when the user drags past the last row or taps the footer. onTouchEvent compares each raw Y with
 * the stored currentY to decide between forwarding the drag and starting a load. The
 * STATE_LOADING_MORE bit in state blocks repeat loads until notifyDidLoadMore clears it and
 * records whether data has run out.
 */
package com.syvatix.aphone.baseapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ShopListView extends ListView {
	protected static final int STATE_NONE = 0;
	protected static final int STATE_LOADING_MORE = 2;

	protected boolean mIsNoMoreData;
	protected int state = STATE_NONE;
	protected TextView mFooterView;

	public ShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		addFooterView(context);
	}

	private float xDistance, yDistance, xLast, yLast;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		// 当手指按下的时候
		case MotionEvent.ACTION_DOWN:

			// Distances add up over one gesture, so each touch-down restarts them from zero.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// Once total horizontal travel exceeds vertical travel, the list stops intercepting;
			// for example, 30 px across against 10 px down returns false.
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	protected int currentY;
	private boolean isMoving = false;
	private ShopScrollView parent;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isTouch = false;
		if (this.getChildCount() == 0) {
			return isTouch;
		}
		int currentY = (int) ev.getRawY();
		int count = this.getAdapter().getCount();
		int visibleItemCount = this.getChildCount();
		int topHeight = this.getChildAt(0).getTop();
		int topPadding = this.getListPaddingTop();
		int bottomHeight = this.getChildAt(visibleItemCount - 1).getBottom();
		int bottomPadding = this.getHeight() - this.getPaddingBottom();
		int mFirstVisibleItem = this.getFirstVisiblePosition();
		if (visibleItemCount != 0) {
			switch (ev.getActionMasked()) {

			case MotionEvent.ACTION_MOVE:

				// 列表已在顶部且手指向下拖动时，把滑动交给外层的 ShopScrollView
				if (((this.currentY < currentY && mFirstVisibleItem <= 0 && topHeight >= topPadding) || isMoving)
						&& parent != null) {
					// The delta is previous minus current raw Y, so it is negative for a downward
					// drag. isMoving keeps routing later moves to the parent until a non-move
					// event reaches the reset below.
					parent.setDelayY(this.currentY - currentY);
					this.currentY = currentY;
					isMoving = true;
					return isTouch;
				}
				// A load starts only when the finger moves up, the last row's bottom sits inside
				// the padding, no load is running and more data is expected.
				if (this.currentY > currentY && mFirstVisibleItem + visibleItemCount >= count && bottomHeight <= bottomPadding
						&& (state & STATE_LOADING_MORE) != STATE_LOADING_MORE && mIsNoMoreData == false) {// 手指向上滚动
					state |= STATE_LOADING_MORE;
					updateFooter();
					onLoadMoreListener.loadMore();
				}
				break;
			default:
				break;
			}

			// The raw Y is stored so the next move event is compared against it.
			this.currentY = currentY;
			isMoving = false;
			isTouch = super.onTouchEvent(ev);
		}
		return isTouch;
	}

	/**
	 * The owner calls this when a load finishes, which lets later loads fire; passing true fixes
	 * the footer at its finished text.
	 */
	public void notifyDidLoadMore(boolean noMoreData) {
		mIsNoMoreData = noMoreData;
		state &= ~STATE_LOADING_MORE;
		updateFooter();
	}

	/**
	 * The no-more-data text takes priority over the loading text.
	 */
	protected void updateFooter() {
		if (mIsNoMoreData) {
			mFooterView.setText("已加载完全部");
		} else if ((state & STATE_LOADING_MORE) == STATE_LOADING_MORE) {
			mFooterView.setText("加载更多中...");
		} else {
			mFooterView.setText("更多");
		}
	};

	@SuppressLint("ResourceAsColor")
	private void addFooterView(Context context) {
		mFooterView = new TextView(context);
		mFooterView.setPadding(15, 15, 15, 15);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setBackgroundColor(android.R.color.white);

		mFooterView.setText("更多");
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same guard as the drag path, so a tap during a load or after the end does
				// nothing.
				if (mIsNoMoreData == false && (state & STATE_LOADING_MORE) != STATE_LOADING_MORE) {
					state |= STATE_LOADING_MORE;
					updateFooter();
					onLoadMoreListener.loadMore();
				}
			}
		});
		addFooterView(mFooterView);
	}

	/**
	 * This no-op default lets loadMore be called before any listener is set.
	 */
	private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {

		@Override
		public void loadMore() {
		}
	};

	public interface OnLoadMoreListener {
		public void loadMore();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setShopScrollView(ShopScrollView parent) {
		this.parent = parent;
	}
}
