package com.syvatix.aphone.start;

import android.app.Activity;

import com.syvatix.aphone.baseapp.activity.GuidActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.xyshq.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), not a test: starts the stand-in API server and the app's launcher,
 * follows each screen the app opens (tapping the guide's button on a first start) until the main
 * screen, and prints and saves each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// A new server per run, on the URL printed here.
		System.out.println("stand-in API server: " + AppDriver.server());
		Activity activity = AppDriver.launch();
		// Screens are numbered in the order seen, e.g. "1-start", "2-GuidActivity".
		int n = 1;
		AppDriver.show(activity, n++ + "-start");
		while (!(activity instanceof MainActivity)) {
			Activity next = AppDriver.next();
			if (next == null) {
				// A dialog instead of the next screen ends the run after saving it, without
				// failing.
				AppDriver.show(activity, n + "-dialog");
				return;
			}
			activity = next;
			AppDriver.show(activity, n++ + "-" + activity.getClass().getSimpleName());
			if (activity instanceof GuidActivity) {
				activity.findViewById(R.id.btn_login).performClick();
			}
		}
		// The home loads its content in the background behind a progress dialog.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// No dialog at all also counts as loaded. Waits up to 20 s.
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AppDriver.show(activity, n + "-home");
	}
}
