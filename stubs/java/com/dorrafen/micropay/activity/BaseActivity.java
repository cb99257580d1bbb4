// Stand-in for the missing part of the Yijipay SDK: the base of its pay screens, with the members they use.
package com.dorrafen.micropay.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
	/** The SDK's screens that are open. */
	protected static final List<Activity> activityStack = new ArrayList<Activity>();
	/** The payment in progress; the stand-in starts none. */
	protected Object pendingPay;
	protected final SDKApplication sdkApp = new SDKApplication();

	/** Closes the screen unless a payment is in progress. */
	public abstract void finishIfIdle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		super.onDestroy();
	}
}
