/*
 * Robolectric tests that drive the app's start flow through AppDriver and check where each launch
 * leads: a first start through the guide, a later start with saved credentials, a failed version
 * check with retry, and a newer version offering an update. Each test starts from
 * AppDriver.reset(). Results are read from the activities AppDriver returns, the requests it
 * records, the SQLite tables through count, and dialogs found through ShadowAlertDialog.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.activity.GuidActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyViewPaper;
import com.syvatix.aphone.baseapp.util.AESEncryptor;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	private static int count(String table) {
		// The table name is joined into the SQL text, so it must be a plain table name. A count(*)
		// query always yields exactly one row, so moveToFirst followed by getInt(0) reads the
		// count.
		Cursor cursor = APPProxy.db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	@Test
	public void firstStartSyncsIntoSqliteAndGoesThroughTheGuide() throws Exception {
		AppDriver.launch();
		Activity guide = AppDriver.next();
		assertTrue(guide instanceof GuidActivity);
		assertTrue(count("region") > 0);
		assertTrue(count("school") > 0);
		assertEquals(1, AppDriver.requests("/v2_0/client/upyun/storage/list").size());

		MyViewPaper pager = (MyViewPaper) guide.findViewById(R.id.vp_scrollLayout);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.welcome_llayout);
		// Going by these asserts, a disabled dot marks the current page. Dot 0 starts disabled,
		// and after moving to page 2 dot 0 is enabled and dot 2 is disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(2);
		AppDriver.idle();
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());

		guide.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.follow() instanceof MainActivity);
		// Leaving the guide must store FIRST=false in isFirst.ini, which is the flag the next test
		// sets up by hand.
		assertFalse(guide.getSharedPreferences("isFirst.ini", 0).getBoolean("FIRST", true));
	}

	@Test
	public void laterStartWithSavedCredentialsLogsIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// FIRST=false skips the guide. The mobile and the AES-encrypted password saved in
		// passwordFile should lead straight to one login request and user id 10001.
		app.getSharedPreferences("isFirst.ini", 0).edit().putBoolean("FIRST", false).commit();
		app.getSharedPreferences("passwordFile", 0).edit().putString("mobile", "13800138000")
				.putString("password", AESEncryptor.encrypt("abc123")).commit();
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof MainActivity);
		assertEquals(1, AppDriver.requests("/v2_0/user/new/login").size());
		assertEquals(10001, UserInfo.getUserID());
	}

	@Test
	public void failedRequestOffersRetryThenGoesOn() throws Exception {
		AppDriver.api().answer("/v2_0/client/version/check", "{\"status\":0,\"message\":\"服务器维护中\",\"data\":{}}");
		Activity welcome = AppDriver.launch();
		AlertDialog dialog = waitForDialog();
		// The test expects the server's message on the second line of the dialog's text.
		assertEquals("服务器维护中", AppDriver.text(dialog.getWindow().getDecorView()).split("\n")[1]);
		// The canned failure is set to null before Retry is clicked, so the repeated check can go
		// on to the guide.
		AppDriver.api().answer("/v2_0/client/version/check", null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.next() instanceof GuidActivity);
	}

	@Test
	public void newerVersionOffersTheUpdateAndLaterGoesToLogin() throws Exception {
		AppDriver.api().answer("/v2_0/client/version/check",
				"{\"status\":1,\"message\":\"\",\"data\":{\"status\":1,\"sequence\":2,\"description\":\"修复问题\",\"download\":\"${server}\"}}");
		Activity welcome = AppDriver.launch();
		AlertDialog dialog = waitForDialog();
		assertTrue(AppDriver.text(dialog.getWindow().getDecorView()).contains("修复问题"));
		// Declining the update must finish the welcome screen and open LoginActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppDriver.follow() instanceof LoginActivity);
		assertTrue(welcome.isFinishing());
	}

	static AlertDialog waitForDialog() throws Exception {
		// ProgressDialog extends AlertDialog, so a loading spinner could be the latest dialog. It
		// is skipped so that the wait ends only on a message dialog.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
