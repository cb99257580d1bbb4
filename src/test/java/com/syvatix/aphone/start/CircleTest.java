package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.xyshq.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	/** Logs in and opens the side menu's entry, as a user would from the app's start. */
	private MainActivity open(int entry) throws Exception {
		MainActivity main = AppDriver.main();
		AppDriver.login();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, entry, entry);
		AppDriver.idle();
		return main;
	}

	private static void waitForText(final Activity activity, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.text(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	@Test
	public void feed() throws Exception {
		MainActivity main = open(1);
		waitForText(main, "周末去爬山");
		AppDriver.show(main, "feed");
	}
}
