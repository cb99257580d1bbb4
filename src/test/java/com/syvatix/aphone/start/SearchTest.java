/*
 * Drives the app's search screens under Robolectric. Each test starts from the home screen through
 * home(), clicks views found by their shown text, and waits on conditions passed to
 * AppDriver.waitFor. It then checks the screens reached and the request strings that AppDriver
 * records for each path. find walks only visible views, depth first. click climbs from a found
 * view to a clickable view or a list row. waitText and waitRequest wrap those lookups as wait
 * conditions. home, waitText, click and find are package-visible, so other tests in this package
 * can call them.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.xyshq.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test lays out in a window 360dp wide and 1600dp tall, and renders with native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

	/**
	 * Runs before each test, so every test starts from AppDriver's reset state rather than
	 * whatever the previous test left.
	 */
	@Before
	public void reset() {
		AppDriver.reset();
	}

	/**
	 * The result pages reload on every tab change; lets their last answers arrive within the
	 * test that asked for them.
	 */
	@After
	public void settle() throws Exception {
		// Starting at -1 makes the loop run at least once, even when no request was made. It ends
		// after a 300 ms sleep plus idle adds no request. Example: with 3 requests, count goes
		// from -1 to 3; if a fourth request arrives during the pause, the loop runs again with 4.
		int count = -1;
		while (count != AppDriver.api().requests.size()) {
			count = AppDriver.api().requests.size();
			Thread.sleep(300);
			AppDriver.idle();
		}
	}

	@Test
	public void homeSectionMoreOpensItsTab() throws Exception {
		MainActivity main = home();
		click(main, "更多 >");
		// AppDriver.next() hands back the activity that the click started, which must be
		// More_Search.
		final Activity more = AppDriver.next();
		assertTrue(more instanceof More_Search);
		waitText(more, "明前龙井 250g");
		AppDriver.show(more, "more");
		// A recorded request reads as the path followed by its parameter map. The first request
		// for the newest list must ask for page 0 with ten rows.
		assertEquals("/v2_0/index/more/newest {page=0, pageSize=10}", AppDriver.requests("/v2_0/index/more/newest").get(0));
	}

	@Test
	public void keySearchFromHomeSortsByTabAndPrice() throws Exception {
		MainActivity main = home();
		click(main, "搜索商品、标签");
		Activity tags = AppDriver.next();
		waitText(tags, "龙井");
		// Passing null as the text clicks the search button itself. With the box empty, the screen
		// only shows the toast checked next.
		click(tags.findViewById(R.id.btn_seach), null);
		assertEquals("请输入搜索关键字(10个字以内)", ShadowToast.getTextOfLatestToast());
		((TextView) tags.findViewById(R.id.txt_search)).setText("茶");
		tags.findViewById(R.id.btn_seach).performClick();
		Activity result = AppDriver.next();
		waitText(result, "安吉白茶 100g");
		assertEquals("/v2_0/search/key {page=0, pageSize=10, key=茶}", AppDriver.requests("/v2_0/search/key").get(0));
		// waitRequest accepts any recorded request for the path, not just the latest. So each step
		// only proves that a request with that sort value was sent: the sales tab gives sort=2,
		// the first price click 5, the second 6.
		click(result, "销量");
		waitRequest("/v2_0/search/key", "sort=2");
		result.findViewById(R.id.box_price).performClick();
		waitRequest("/v2_0/search/key", "sort=5");
		result.findViewById(R.id.box_price).performClick();
		waitRequest("/v2_0/search/key", "sort=6");
	}

	@Test
	public void categoryAndTagSearchAndLoadMore() throws Exception {
		MainActivity main = home();
		click(main, "搜索商品、标签");
		Activity tags = AppDriver.next();
		waitText(tags, "红茶");
		// The answer is set before the category is clicked, so the category request gets the
		// ten-row page from fullPage().
		AppDriver.api().answer("/v2_0/search/category", fullPage());
		click(tags, "红茶");
		Activity byCategory = AppDriver.next();
		// "商品 9" is the tenth row of fullPage(), so the whole first page is on screen before the
		// next page is awaited.
		waitText(byCategory, "商品 9");
		// A full page shown to its end fetches the next one.
		waitRequest("/v2_0/search/category", "page=1");
		assertTrue(AppDriver.requests("/v2_0/search/category").get(0).contains("categoryId=112"));
		((TabHost) tags.findViewById(R.id.tabhost)).setCurrentTab(0);
		// Switches the tag screen back to its first tab, where the tag "脐橙" is expected.
		waitText(tags, "脐橙");
		click(tags, "脐橙");
		Activity byTag = AppDriver.next();
		waitText(byTag, "明前龙井 250g");
		assertEquals("/v2_0/search/tag {page=0, pageSize=10, tag=脐橙}", AppDriver.requests("/v2_0/search/tag").get(0));
	}

	@Test
	public void heatTagsThatCannotBeReadShowAFailure() throws Exception {
		// The answer carries status 1, but its data is an empty object. The test expects a dialog
		// with "获取数据失败" on the tags screen.
		AppDriver.api().answer("/v2_0/search/mall/heat/tags", "{\"status\":1,\"message\":\"\",\"data\":{}}");
		MainActivity main = home();
		click(main, "搜索商品、标签");
		AppDriver.next();
		AppDriver.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "获取数据失败") != null);
	}

	/** A page of ten products, so that the list offers more. */
	private static String fullPage() {
		// Builds one JSON page: product ids 2000 to 2009, named "商品 0" to "商品 9", each with the
		// same prices and unit.
		StringBuilder sb = new StringBuilder("{\"status\":1,\"message\":\"\",\"data\":[");
		for (int i = 0; i < 10; i++) {
			// No comma goes before the first element; a comma goes before every later one.
			sb.append(i == 0 ? "" : ",").append("{\"productId\":").append(2000 + i).append(",\"name\":\"商品 ").append(i)
					.append("\",\"price\":10,\"groupsPrice\":8,\"unitName\":\"件\",\"upyunUrl\":\"\",\"statTab\":\"\"}");
		}
		return sb.append("]}").toString();
	}

	private static void waitRequest(final String path, final String part) throws Exception {
		// The condition is true as soon as any request recorded for the path contains the
		// fragment, so an earlier matching request also satisfies it.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String r : AppDriver.requests(path)) {
					if (r.contains(part)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	static MainActivity home() throws Exception {
		// Waits for "推荐商家", taken here as the sign that the home screen has loaded its content.
		final MainActivity main = AppDriver.main();
		waitText(main, "推荐商家");
		return main;
	}

	static void waitText(final Activity activity, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The condition searches the activity's whole decor view, so text inside dialogs
				// attached to other windows is not seen.
				return find(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing the text: its clickable parent, or its row in a list or grid. */
	static void click(View root, String text) {
		// A null text means the root view itself is the one to click.
		View v = text == null ? root : find(root, text);
		// Climbs parents until a view is clickable or sits directly in an AdapterView. List rows
		// are often not clickable themselves.
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.isClickable()) {
			v.performClick();
		} else {
			// For a list or grid row, the click goes through the AdapterView with the row's
			// position and item id, so the item listener fires as it would for a user's tap.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		// The main looper is idled, so work posted by the click runs before the caller goes on.
		AppDriver.idle();
	}

	static View find(View view, String text) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only an exact match on the full shown text counts, not a substring.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched in order, and the first match wins. With duplicate text, the
			// earliest view in the tree is returned.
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
