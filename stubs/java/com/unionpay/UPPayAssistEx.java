// Stand-in for the UnionPay plugin: only the members this app calls. It opens the given pay screen for
// request code 10, which answers "cancel" unless a test has called setPaidForTest(true).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra("paid", paid);
		activity.startActivityForResult(intent, 10);
	}
}
