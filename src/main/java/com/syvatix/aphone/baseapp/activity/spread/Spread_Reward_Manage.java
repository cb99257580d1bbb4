/*
 * Hosts SpreadRewardFragment full-screen, passing withReturn=true so the fragment is configured
 * with a return control. The title bar is removed before setContentView, which Android requires
 * for requestWindowFeature.
 */
package com.syvatix.aphone.baseapp.activity.spread;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.ui.SpreadRewardFragment;

public class Spread_Reward_Manage extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_frame);
		initView();
	}
	

	private void initView() {
		Fragment mContent=new SpreadRewardFragment();
		
        Bundle bundle=new Bundle();
        bundle.putBoolean("withReturn", true);
        mContent.setArguments(bundle);
        
        // replace swaps the fragment into the content_frame container from the layout set above.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
	}
	
}
