// Stand-in for Tenpay's mobile (WAP) cashier: no cashier page can be opened here. startPay opens
// TenpayWapActivity for the request code, which answers "pay_result" = "cancel" at once, or
// "success" with the pay order id when a test has called setPaidForTest(true).
package com.tenpay.wap;

import android.app.Activity;
import android.content.Intent;

public class TenpayWap {
	private static boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	/** Pays the amount (yuan) for what attach names (a recharge, or the product order ids). */
	public static void startPay(Activity activity, int requestCode, double amount, String attach) {
		Intent intent = new Intent(activity, TenpayWapActivity.class);
		intent.putExtra("amount", amount);
		intent.putExtra("attach", attach);
		intent.putExtra("paid", paid);
		activity.startActivityForResult(intent, requestCode);
	}
}
