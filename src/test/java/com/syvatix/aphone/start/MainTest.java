/*
 * Tests the main screen's sliding menu and the web page screen, including how that page reacts to
 * failing replies of different statuses. menu clicks every adapter item equal to the label and
 * then idles. page starts Register_ServiceContract with the given extras. failWith sets a failing
 * share answer whose message is 失败 followed by the status, for example 失败4, and returns the dialog
 * that follows.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	private static void menu(MainActivity main, String entry) {
		ListView list = (ListView) main.findViewById(R.id.lv_menu);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared to the label with equals, and every match is clicked.
			if (list.getAdapter().getItem(i).equals(entry)) {
				list.performItemClick(null, i, i);
			}
		}
		AppDriver.idle();
	}

	@Test
	public void menuTogglesAndSwitchesTheContent() throws Exception {
		MainActivity main = AppDriver.main();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		MainActivity.openOrClose();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		menu(main, "关于我们");
		// Choosing an entry closes the menu and swaps the content shown in content_frame.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTrue(AppDriver.text(main.findViewById(R.id.content_frame)).contains("圈子市场android版"));
		menu(main, "圈子市场");
		// the home made at the start is shown again, not a second one
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.content_frame)).getChildCount());
	}

	@Test
	public void accountEntriesAskALoggedOutUserToLogIn() throws Exception {
		MainActivity main = AppDriver.main();
		menu(main, "购物车");
		// An account entry sends a logged-out user to LoginActivity.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static Activity page(Intent intent) throws Exception {
		return AppDriver.start(intent.setClass(RuntimeEnvironment.getApplication(), Register_ServiceContract.class));
	}

	@Test
	public void webPageShowsTheNamedPageOrTheContestsPage() throws Exception {
		// With titleName and url, the page loads that url unchanged.
		Activity named = page(new Intent().putExtra("titleName", "服务协议").putExtra("url", "http://www.shop.example/a.html"));
		assertEquals("http://www.shop.example/a.html",
				shadowOf((WebView) named.findViewById(R.id.announcement_webview)).getLastLoadedUrl());
		// The ${server} placeholder in showUrl comes back as AppDriver.server() in the loaded url.
		AppDriver.api().answer("/v2_0/dynamic/sociality/aco/share",
				"{\"status\":1,\"message\":\"\",\"data\":{\"showUrl\":\"${server}/aco/7.html\",\"description\":\"\",\"imgUrl\":\"\"}}");
		// kind 5 with an acoId fetches the page address from the share path, sending acoId=7.
		Activity contest = page(new Intent().putExtra("kind", 5).putExtra("acoId", "7"));
		AppDriver.waitFor(() -> shadowOf((WebView) contest.findViewById(R.id.announcement_webview)).getLastLoadedUrl() != null);
		assertEquals(AppDriver.server() + "/aco/7.html",
				shadowOf((WebView) contest.findViewById(R.id.announcement_webview)).getLastLoadedUrl());
		assertTrue(AppDriver.requests("/v2_0/dynamic/sociality/aco/share").get(0).contains("acoId=7"));
	}

	private static AlertDialog failWith(int status) throws Exception {
		AppDriver.api().answer("/v2_0/dynamic/sociality/aco/share", "{\"status\":" + status
				+ ",\"message\":\"失败" + status + "\",\"data\":{\"download\":\"${server}\"}}");
		page(new Intent().putExtra("kind", 5).putExtra("acoId", "7"));
		return StartTest.waitForDialog();
	}

	@Test
	public void status4LogsOutAndOpensLogin() throws Exception {
		AppDriver.login();
		AlertDialog dialog = failWith(4);
		// For status 4, accepting the dialog logs out, which leaves user id 0, and opens login.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.follow() instanceof LoginActivity);
		assertEquals(0, UserInfo.getUserID());
	}

	@Test
	public void status8OpensTheForcedUpdate() throws Exception {
		AppDriver.api().answer("/v2_0/dynamic/sociality/aco/share",
				"{\"status\":8,\"message\":\"请升级\",\"data\":{\"download\":\"${server}\"}}");
		page(new Intent().putExtra("kind", 5).putExtra("acoId", "7"));
		// Status 8 starts DialogActivity instead of showing a dialog over the page.
		Activity dialogActivity = AppDriver.next();
		assertTrue(dialogActivity instanceof DialogActivity);
		// Runs the main-looper work due within the next 500 ms before the update dialog is looked
		// up.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		AlertDialog update = StartTest.waitForDialog();
		assertTrue(AppDriver.text(update.getWindow().getDecorView()).contains("请升级"));
		// The update dialog offers no negative button.
		assertFalse(update.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void otherFailuresOfferARetry() throws Exception {
		AlertDialog dialog = failWith(0);
		// The failing answer is replaced before the retry.
		AppDriver.api().answer("/v2_0/dynamic/sociality/aco/share", null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second share request shows that the positive button retried.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/dynamic/sociality/aco/share").size() == 2);
	}
}
