package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.more.More_Search;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void homeSectionMoreOpensItsTab() throws Exception {
		MainActivity main = home();
		click(main, "更多 >");
		final Activity more = AppDriver.next();
		assertTrue(more instanceof More_Search);
		waitText(more, "明前龙井 250g");
		AppDriver.show(more, "more");
		assertEquals("/v2_0/index/more/newest {page=0, pageSize=10}", AppDriver.requests("/v2_0/index/more/newest").get(0));
	}

	static MainActivity home() throws Exception {
		final MainActivity main = AppDriver.main();
		waitText(main, "推荐商家");
		return main;
	}

	static void waitText(final Activity activity, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing the text: its clickable parent, or its row in a list or grid. */
	static void click(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.isClickable()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		AppDriver.idle();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
