package com.syvatix.aphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.GuidActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.UpYun;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.xyshq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Drives the app in its host (Robolectric) against the stand-in API server: starts the launcher,
 * follows the activities the app starts, waits for the app's background requests, and prints or
 * saves what a screen shows. Used by the start command and by the tests.
 */
public class AppDriver {

	/**
	 * Started lazily, once per sandbox.
	 */
	private static ApiServer server;

	/** Starts the stand-in server once and points the app's HttpUtil at it. */
	public static String server() {
		return api().url();
	}

	public static ApiServer api() {
		if (server == null) {
			server = ApiServer.start(0);
		}
		// Each Robolectric sandbox has its own copy of this class and so its own server, while the
		// property is the JVM's: point it at this sandbox's server every time.
		System.setProperty("api.server", server.url());
		return server;
	}

	/** The requests the stand-in got for the path, each as "PATH {params}". */
	public static List<String> requests(String path) {
		List<String> found = new ArrayList<String>();
		synchronized (api().requests) {
			for (String r : api().requests) {
				// The space after the path keeps "/a" from matching "/ab".
				if (r.startsWith(path + " ")) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/**
	 * A new run of the app: the stand-in answers from its files again, nobody is logged in, and
	 * the app's process-wide caches are empty (Robolectric keeps static fields between tests).
	 */
	public static void reset() {
		api().reset();
		UserInfo.clear();
		UserInfo.sourceEx = -1;
		UpYun.sourceEx = -1;
		// Otherwise activities from an earlier test would still be listed.
		ActivityTaskManager.getInstance().getAllActivity().clear();
	}

	/** From the launcher to the main screen, through the guide on a first start. */
	public static MainActivity main() throws Exception {
		Activity activity = launch();
		// Each step may wait up to 20 s in next().
		while (!(activity instanceof MainActivity)) {
			activity = next();
			if (activity == null) {
				// next() returns null only when a dialog is showing, so the latest dialog is never
				// null here.
				throw new AssertionError("a dialog showed on the way to the main screen: " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			}
			if (activity instanceof GuidActivity) {
				// The guide's button leads on.
				activity.findViewById(R.id.btn_login).performClick();
			}
		}
		return (MainActivity) activity;
	}

	/** Logs in through LoginActivity with the stand-in's user. */
	public static void login() throws Exception {
		final Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.edt_loginmobiles)).setText("13800138000");
		((TextView) login.findViewById(R.id.edt_loginpwd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** Starts the launcher activity of the manifest. */
	public static Activity launch() throws Exception {
		// Set the server first so the app's first request already goes to this sandbox's server.
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity start(Intent intent) throws Exception {
		server();
		// The intent must name a component. Implicit intents are not supported.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the activity visible.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs the main-thread work the new activity posted.
		idle();
		return activity;
	}

	/** Starts the next activity the app asked for, or returns null when it asked for none. */
	public static Activity follow() throws Exception {
		idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component gives null instead of failing.
		return next == null || next.getComponent() == null ? null : start(next);
	}

	/** Runs the main looper until the condition holds (the app's requests run on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 20 s at most, polled every 20 ms. Each poll idles the main looper so answers posted from
		// background threads get handled.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits until the app has asked to start another activity, and starts it; null when a dialog showed instead. */
	public static Activity next() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A progress dialog does not count, since it only shows while loading. && binds
				// tighter than ||.
				return next[0] != null || dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		return next[0] == null ? null : start(next[0]);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible text of a view tree, one piece a line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			// An empty field shows its hint instead.
			if (t.length() == 0) {
				t = ((TextView) view).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Prints what the screen (and a dialog over it) shows and saves it as target/screens/NAME.png. */
	public static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean withDialog = dialog != null && dialog.isShowing();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(text(root));
		if (withDialog) {
			System.out.println("-- dialog");
			System.out.print(text(dialog.getWindow().getDecorView()));
		}
		View shot = withDialog ? dialog.getWindow().getDecorView() : root;
		// The screen is always saved. The dialog gets its own file.
		save(root, name);
		if (withDialog) {
			save(shot, name + "-dialog");
		}
	}

	private static void save(View view, String name) throws Exception {
		// A view that was never laid out cannot be drawn, and a 0-size bitmap would throw.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
