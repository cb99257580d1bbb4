// Stand-in for the Alipay SDK: only the members this app calls. No wallet is there, so a payment
// comes back cancelled (6001) unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's "resultStatus={..};memo={..};result={..}" form. */
	public String pay(String orderInfo) {
		// Returns at once, unlike Alipay's blocking pay call.
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
