package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.ui.SellerServeFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerTest {

	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void sellerServicePageShowsTheSellersService() throws Exception {
		Fragment page = menu(4);
		assertTrue(page instanceof SellerServeFragment);
		waitShown(page.getView(), R.id.seller_serve_boxseller);
		AppDriver.show(main, "seller-serve");
		assertTrue(AppDriver.text(page.getView()).contains("担保卖家"));
	}

	/** Starts the app, logs in and opens the side menu's entry at the position. */
	private Fragment menu(int position) throws Exception {
		main = AppDriver.main();
		AppDriver.login();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, position, 0);
		AppDriver.idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static void waitShown(final View root, final int id) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}
}
