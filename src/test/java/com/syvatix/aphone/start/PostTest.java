package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.circlemarket.NoticeIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.DetailsIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.Details_Index;
import com.syvatix.aphone.baseapp.activity.dynamic.DynamicPublish;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;

import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle feed, publishing a mood and the two post screens. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	private static final String LIST = "/v2_0/dynamic/mine/list";

	@Before
	public void reset() {
		AppDriver.reset();
	}

	/** Logs in and opens the feed (圈子动态) from the side menu, waiting for its first page. */
	private MainActivity feed() throws Exception {
		MainActivity main = AppDriver.main();
		AppDriver.login();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, 1, 1);
		waitForText(main, "周末去爬山");
		return main;
	}

	static void waitForText(final Activity activity, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.text(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits until a shown dialog (a message, a confirmation) says the text, and returns it. */
	static Dialog waitForDialog(final String text) throws Exception {
		final Dialog[] found = new Dialog[1];
		AppDriver.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && AppDriver.text(d.getWindow().getDecorView()).contains(text)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the next activity the app starts, even while a progress dialog shows. */
	static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static void waitForRequests(final String path, final int count) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests(path).size() >= count;
			}
		});
	}

	static String last(String path) {
		return AppDriver.requests(path).get(AppDriver.requests(path).size() - 1);
	}

	/** Hands a finished activity's result to the activity that started it for a result. */
	static void returnResult(Activity caller, Activity callee) {
		ShadowActivity shadow = shadowOf(callee);
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		AppDriver.idle();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(MainActivity main) {
		return ((PullDownView) main.findViewById(R.id.circle_dynamic_pulllist)).getListView();
	}

	private static Activity openRow(MainActivity main, int position) throws Exception {
		ListView list = list(main);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return AppDriver.next();
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		AppDriver.idle();
	}

	@Test
	public void feedFiltersByCircleRefreshesAndLoadsMore() throws Exception {
		AppDriver.api().answer("/v2_0/dynamic/mine/ids", "{\"status\":1,\"message\":\"\",\"data\":[400]}");
		MainActivity main = feed();
		ListView list = list(main);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitForRequests(LIST, 2);
		assertTrue(last(LIST).contains("checkId=303"));

		main.findViewById(R.id.box_circlelist).performClick();
		ListView circles = (ListView) popup().getContentView().findViewById(R.id.lv_circle);
		AppDriver.idle();
		circles.performItemClick(circles.getChildAt(2), 2, 2);
		waitForRequests(LIST, 3);
		assertTrue(last(LIST).contains("circleId=12") && !last(LIST).contains("checkId"));
		assertEquals("同学", ((TextView) main.findViewById(R.id.txt_toptitle)).getText().toString());

		int before = AppDriver.requests(LIST).size();
		pull(main.findViewById(R.id.circle_dynamic_pulllist));
		waitForRequests(LIST, before + 1);
		assertTrue(AppDriver.requests(LIST).get(before).contains("circleId=12"));
	}

	@Test
	public void feedOpensEachTypeOfPost() throws Exception {
		MainActivity main = feed();
		Activity post = openRow(main, 0);
		assertEquals(Details_Index.class, post.getClass());
		assertEquals(301, post.getIntent().getLongExtra("dynamicId", -1));
		post.finish();
		post = openRow(main, 1);
		assertEquals(DetailsIndex.class, post.getClass());
		assertEquals(302, post.getIntent().getLongExtra("dynamicId", -1));
	}

	@Test
	public void feedLoadFailureShowsTheServerMessage() throws Exception {
		AppDriver.api().answer(LIST, "{\"status\":0,\"message\":\"动态暂时无法查看\",\"data\":{}}");
		MainActivity main = AppDriver.main();
		AppDriver.login();
		((ListView) main.menuFragment.getView().findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
		waitForDialog("动态暂时无法查看");
	}

	@Test
	public void popupEntriesStartTheirScreens() throws Exception {
		MainActivity main = feed();
		main.findViewById(R.id.img_switch).performClick();
		popup().getContentView().findViewById(R.id.txt_shoppingcart).performClick();
		assertEquals(ShoppingCart.class.getName(), started().getComponent().getClassName());
		Activity invite = popupEntry(main, R.id.txt_invate);
		assertEquals(Circle_Select_Common.class, invite.getClass());
		assertEquals("AddFriendMode", invite.getIntent().getStringExtra("nextCls"));
		Activity chat = popupEntry(main, R.id.txt_service);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals("10000", chat.getIntent().getStringExtra("userId"));
		assertEquals(DynamicPublish.class, popupEntry(main, R.id.txt_dynamic).getClass());
	}

	private static Activity popupEntry(MainActivity main, int id) throws Exception {
		if (popup() == null || !popup().isShowing()) {
			main.findViewById(R.id.img_switch).performClick();
		}
		popup().getContentView().findViewById(id).performClick();
		Activity next = AppDriver.start(started());
		next.finish();
		return next;
	}

	@Test
	public void noticeBadgeShowsAndOpensTheNotices() throws Exception {
		AppDriver.api().answer("/v2_0/notice/news/count", "{\"status\":1,\"message\":\"\",\"data\":{\"noticeCount\":2}}");
		MainActivity main = feed();
		assertTrue(AppDriver.text(main.findViewById(R.id.circledynamic_boxnotice).getRootView()).contains("..."));
		main.findViewById(R.id.circledynamic_boxnotice).performClick();
		assertEquals(NoticeIndex.class, AppDriver.next().getClass());
	}
}
