/*
 * Hosts ShoppingCartFragment inside a window with no title bar. onCreate requests the no-title
 * feature before setContentView, then initView swaps a new fragment into the content_frame
 * container.
 */
package com.syvatix.aphone.baseapp.activity.shoppingcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.ui.ShoppingCartFragment;

public class ShoppingCart extends ThreadActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_frame);
		initView();
	}

	private void initView() {
		Fragment mContent = new ShoppingCartFragment();
		Bundle b = new Bundle();
		// Passes withReturn as true in the fragment's arguments.
		b.putBoolean("withReturn", true);
		mContent.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

	}

}
