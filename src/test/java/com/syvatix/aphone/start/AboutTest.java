/*
 * Drives the running app through the about page, the push receiver and the update service,
 * checking what each shows or starts. Each test starts from AppDriver.reset, reaches the main
 * screen with AppDriver.main where needed, and steers the API server's answers with
 * AppDriver.api().answer before tapping. Started activities are either read as intents through the
 * local next, which leaves them unstarted, or really started through AppDriver.next. Waits are
 * tied to request counts on the server, because the app's requests run off the main thread.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.WelcomeActivity;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.more.More_Referral;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.service.SoftUpdateService;
import com.syvatix.aphone.xyshq.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About us, the push receiver and the update check while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Version-check answer that reports a version with sequence 2; the tests set it to make the
	 * app offer an update, and its description is the text they expect in the dialog.
	 */
	private static final String NEWER = "{\"status\":1,\"message\":\"\",\"data\":{\"status\":1,\"sequence\":2,\"description\":\"修复了一些问题\",\"download\":\"http://dl.example\"}}";

	/**
	 * Set by each test that reaches the main screen; about() reads the menu and content frame from
	 * it.
	 */
	private MainActivity main;

	/**
	 * Runs before every test so answers set by earlier tests, the login and the app's static
	 * caches don't carry over.
	 */
	@Before
	public void reset() {
		AppDriver.reset();
	}

	/** The about page from the side menu, its two requests answered. */
	private View about() throws Exception {
		((ListView) main.findViewById(R.id.lv_menu)).performItemClick(null, 17, 0);
		// The item click may post work to the main looper; idling runs it before waiting on the
		// page's request.
		AppDriver.idle();
		// The page counts as loaded once the about/phone path has been requested once.
		ProfileTest.waitForRequest("/v2_0/client/service/about/phone", 1);
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		// The newest child of the content frame is taken as the page the menu item just added.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Takes the next started activity's intent off the shadow application without starting it, so
	 * each call consumes one intent.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheServiceAndChecksForANewVersion() throws Exception {
		main = AppDriver.main();
		View about = about();
		// The phone number is the one the server's default answer gives.
		assertEquals("400-000-0000", ((TextView) about.findViewById(R.id.txt_phonenum)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.txt_new).getVisibility());
		// With the default version answer the check finds nothing newer and only shows a toast.
		about.findViewById(R.id.box_upload).performClick();
		// The about/phone request count reaching 2 is what this test waits on after the check; the
		// toast is read after that.
		ProfileTest.waitForRequest("/v2_0/client/service/about/phone", 2);
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

		// From here the server reports a newer version, so the same tap opens the update dialog.
		AppDriver.api().answer("/v2_0/client/version/check", NEWER);
		about.findViewById(R.id.box_upload).performClick();
		ProfileTest.waitForRequest("/v2_0/client/service/about/phone", 3);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了一些问题", shadowOf(update).getMessage().toString());
		// Declining must close the dialog and leave the main screen running.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(!update.isShowing() && !main.isFinishing());
	}

	@Test
	public void customerChatNeedsALoginAndTheOtherEntriesOpenTheirPages() throws Exception {
		main = AppDriver.main();
		View about = about();
		about.findViewById(R.id.box_appkefu).performClick();
		// Before login the chat entry leads to the login screen; next() takes that intent so the
		// following assertion reads the intent of the next tap.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		about.findViewById(R.id.box_serves).performClick();
		assertEquals(Register_ServiceContract.class.getName(), next().getComponent().getClassName());
		about.findViewById(R.id.box_referral).performClick();
		// The referral screen is really started here, since its pager and dots are inspected.
		Activity referral = AppDriver.next();
		assertEquals(More_Referral.class, referral.getClass());
		ViewGroup dots = (ViewGroup) referral.findViewById(R.id.welcome_llayout);
		((ViewPager) referral.findViewById(R.id.view_scrollLayout)).setCurrentItem(1);
		// After moving to page 1, dot 0 is enabled and dot 1, the current page's, is not.
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());

		// Logging in changes the chat entry from the login screen to a chat with userId 10000.
		AppDriver.login();
		about.findViewById(R.id.box_appkefu).performClick();
		Intent chat = next();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10000", chat.getStringExtra("userId"));
	}

	@Test
	public void aReceivedNoticeStoresTheCountsAndRefreshesTheMenu() throws Exception {
		main = AppDriver.main();
		AppDriver.login();
		// The notice's extra carries the counts noud 2 and noun 3; noun is what the menu's first
		// item shows in brackets.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"noud\":2,\"noun\":3}");
		assertEquals(3, UserInfo.getNoun());
		ListView menu = (ListView) main.findViewById(R.id.lv_menu);
		assertEquals("圈子市场 (3)", menu.getAdapter().getItem(0));
	}

	@Test
	public void anOpenedNoticeStartsTheAppWhenItIsNotRunning() throws Exception {
		// Without AppDriver.main no activity is running, so opening the notice should start the
		// app at WelcomeActivity.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"noud\":0,\"noun\":1}");
		assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
	}

	private static void push(String action, String extra) {
		// The category is the app's package name and the counts travel as JSON in EXTRA_EXTRA.
		Intent intent = new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is delivered through the main looper; idling makes the receiver run before
		// the caller asserts.
		AppDriver.idle();
	}

	@Test
	public void theUpdateServiceStartsWithTheMainScreenAndOffersANewerVersion() throws Exception {
		main = AppDriver.main();
		// Reaching the main screen starts SoftUpdateService; its intent is reused to build the
		// service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SoftUpdateService.class.getName(), started.getComponent().getClassName());

		SoftUpdateService service = Robolectric.buildService(SoftUpdateService.class, started).create().get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(service, MainActivity.class);
		// Sets the running-task list so MainActivity is on top, for whatever the service reads
		// from the activity manager.
		shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		AppDriver.api().answer("/v2_0/client/version/check", NEWER);
		// The service's private timer task is read by reflection so each tick can be run at once
		// instead of waiting on the timer.
		Field field = SoftUpdateService.class.getDeclaredField("task");
		field.setAccessible(true);
		TimerTask tick = (TimerTask) field.get(service);
		// the first tick asks the server, the next one acts on the answer
		tick.run();
		// Count 2 means this tick's check request has arrived; the sleep then gives the background
		// thread time to take the answer.
		ProfileTest.waitForRequest("/v2_0/client/version/check", 2);
		Thread.sleep(200);
		tick.run();
		// The second tick, acting on the newer version, starts DialogActivity.
		Activity dialog = AppDriver.next();
		assertEquals(DialogActivity.class, dialog.getClass());
		// Advances the main looper clock 600 ms so work the dialog screen posts with a delay runs
		// and the alert appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(update);
		assertEquals("修复了一些问题", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(dialog.isFinishing());
		// declined: the same version is not offered again
		tick.run();
		// The third tick still asks the server (count 3), but after the decline it starts nothing.
		ProfileTest.waitForRequest("/v2_0/client/version/check", 3);
		Thread.sleep(200);
		AppDriver.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
