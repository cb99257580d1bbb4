/*
 * Screen that hosts ConsigneeManageFragment in the content_frame layout, passing the argument
 * withReturn=true. It has no logic of its own besides placing the fragment.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.ui.ConsigneeManageFragment;

public class Consignee_Manage extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.content_frame);

		initView();
	}

	private void initView() {
		Fragment mContent = new ConsigneeManageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("withReturn", true);
		mContent.setArguments(bundle);

		// replace() puts the fragment in the container each time this activity is created.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
	}

}
