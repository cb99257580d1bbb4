package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager whose pages are the children declared in the layout, in their order. The pages stay
 * attached as children, so getChildCount() is the page count from inflation on.
 */
public class MyViewPaper extends ViewPager {

	private OnViewChangeListener onViewChangeListener;

	public MyViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before the inflater adds the children, since setting an adapter removes pages.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return getChildCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return getChildAt(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (onViewChangeListener != null) {
					onViewChangeListener.OnViewChange(position);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOffscreenPageLimit(Math.max(1, getChildCount()));
		getAdapter().notifyDataSetChanged();
	}

	public void SetOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
		this.onViewChangeListener = onViewChangeListener;
	}
}
