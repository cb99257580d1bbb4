// Stand-in for the missing part of the Yijipay SDK: it hands a checked pay screen on to the SDK's pay steps. No payment service
// is there, so the screen closes with the result it has (cancelled), or 200 (paid) when the launch came
// from YiJiPayPlugin set paid by a test.
package com.dorrafen.j;

import com.dorrafen.micropay.activity.BaseActivity;

public class c {
	public static void b(BaseActivity activity, int step) {
		if (activity.getIntent().getBooleanExtra("paid", false)) {
			activity.setResult(200);
		}
		activity.finishIfIdle();
	}
}
