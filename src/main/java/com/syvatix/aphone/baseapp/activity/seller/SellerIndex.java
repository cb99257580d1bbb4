/*
 * Full-screen host that shows SellerServeFragment in content_frame, with withReturn set to true in
 * the fragment's arguments.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.ui.SellerServeFragment;

public class SellerIndex extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_frame);
		
		initView();
	}

	private void initView() {
		Fragment mContent = new SellerServeFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("withReturn", true);
		mContent.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
	}
}
