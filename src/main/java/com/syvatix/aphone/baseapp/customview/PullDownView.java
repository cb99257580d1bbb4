package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A ScrollOverListView under a pull-down header. Pulling the list down from its top calls
 * onRefresh; the footer row calls onLoadMore when tapped, or, with auto fetch on, when the list
 * shows its last row. Each call lasts until the caller reports back with one of the notifyDid
 * methods, which also tell whether more pages remain.
 */
public class PullDownView extends RefreshableView implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private ScrollOverListView listView;
	private TextView footer;
	private OnPullDownListener onPullDownListener;
	private boolean pullDownEnabled = true;
	private boolean autoFetchMore;
	private int autoFetchIndex;
	private boolean loadMoreEnabled = true;
	private boolean loadingMore;
	private boolean noMore;
	// Set while the last row is out of sight, so reaching it fetches once, not on every layout.
	private boolean fetchArmed = true;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ScrollOverListView(context, null);
		listView.setOnScrollListener(this);
		footer = new TextView(context);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(0xFF666666);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// Not selectable, so the caller's item click listener never gets the footer.
		listView.addFooterView(footer, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateFooter();
	}

	public ScrollOverListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		this.onPullDownListener = onPullDownListener;
	}

	public void enablePullDown(boolean enable) {
		pullDownEnabled = enable;
	}

	/**
	 * @param index how many rows before the end the fetch starts
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	/**
	 * Without load-more the footer row is removed.
	 */
	public void enableLoadMore(boolean enable) {
		loadMoreEnabled = enable;
		if (!enable) {
			listView.removeFooterView(footer);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footer, null, false);
		}
	}

	/**
	 * The first page (or a reload from scratch) is shown.
	 */
	public void notifyDidDataLoad(boolean isNoMore) {
		fetchArmed = true;
		done(isNoMore);
	}

	public void notifyDidRefresh(boolean isNoMore) {
		fetchArmed = true;
		done(isNoMore);
	}

	public void notifyDidLoadMore(boolean isNoMore) {
		done(isNoMore);
	}

	/**
	 * Ends the running refresh or load; a failed fetch is not retried until the user asks again.
	 */
	public void notifyDidError(boolean isNoMore) {
		done(isNoMore);
	}

	private void done(boolean isNoMore) {
		finishRefresh();
		loadingMore = false;
		noMore = isNoMore;
		updateFooter();
	}

	private void loadMore() {
		if (!loadMoreEnabled || loadingMore || noMore || refreshing) {
			return;
		}
		loadingMore = true;
		updateFooter();
		if (onPullDownListener != null) {
			onPullDownListener.onLoadMore();
		}
	}

	private void updateFooter() {
		footer.setText(noMore ? "已加载全部" : loadingMore ? "正在加载..." : "加载更多");
	}

	@Override
	protected boolean canPull() {
		return pullDownEnabled && !loadingMore && listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected void onRefreshing() {
		if (onPullDownListener != null) {
			onPullDownListener.onRefresh();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (firstVisibleItem + visibleItemCount < totalItemCount - autoFetchIndex) {
			fetchArmed = true;
		} else if (fetchArmed && autoFetchMore && rows > 0 && loadMoreEnabled && !loadingMore && !noMore) {
			fetchArmed = false;
			// Called from the list's layout pass, so the caller's work runs after it.
			post(new Runnable() {
				public void run() {
					loadMore();
				}
			});
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
