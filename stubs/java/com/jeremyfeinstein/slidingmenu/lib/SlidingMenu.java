// Stand-in for the SlidingMenu library: a frame holding the menu and the content, showing one of them
// at a time; it has no sliding animation or touch handling.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View menu;
	private View content;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The menu goes under the content and starts hidden. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		view.setVisibility(GONE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view, android.view.ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		view.setVisibility(isMenuShowing() ? GONE : VISIBLE);
		addView(view, params);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		show(true);
	}

	public void showContent() {
		show(false);
	}

	public void toggle() {
		show(!isMenuShowing());
	}

	private void show(boolean showMenu) {
		if (menu != null) {
			menu.setVisibility(showMenu ? VISIBLE : GONE);
		}
		if (content != null) {
			content.setVisibility(showMenu ? GONE : VISIBLE);
		}
	}
}
