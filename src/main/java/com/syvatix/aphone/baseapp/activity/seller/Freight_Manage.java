package com.syvatix.aphone.baseapp.activity.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.ui.LogisticsManageFragment;

/**
 * Hosts the freight template list fragment full screen, opened from Freight_Select.
 */
public class Freight_Manage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_frame);
		initView();
	}

	private void initView() {
		// A new fragment is created on each onCreate and replaces whatever content_frame holds.
		Fragment mContent = new LogisticsManageFragment();
		Bundle bundle = new Bundle();
		// The fragment shows its return button instead of the side-menu button.
		bundle.putBoolean("withReturn", true);
		mContent.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
	}
}
