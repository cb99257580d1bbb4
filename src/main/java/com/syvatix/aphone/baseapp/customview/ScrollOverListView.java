package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * The list of a PullDownView. Inside a scroll view (see AbScrollView) a master list keeps its own
 * scrolling: it is at most as tall as the enclosing scroll view instead of one row.
 */
public class ScrollOverListView extends ListView {

	private boolean isMaster;

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsMaster() {
		isMaster = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isMaster && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int height = getResources().getDisplayMetrics().heightPixels;
			for (ViewParent p = getParent(); p != null; p = p.getParent()) {
				if (p instanceof ScrollView) {
					ScrollView scrollView = (ScrollView) p;
					if (scrollView.getHeight() > 0) {
						height = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
					}
					break;
				}
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
