// Stand-in for the missing part of the Yijipay SDK: its entry point. It opens YijiPayActivity with the payment's parameters;
// the payment answers unpaid unless a test has called setPaidForTest(true).
package com.dorrafen.micropay.sdk;

import android.app.Activity;
import android.content.Intent;

public class YiJiPayPlugin {
	private static boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static void startPay(Activity activity, int requestCode, String partnerId, String sellerId,
			String orderId, String signKey, String memberId) {
		Intent intent = new Intent(activity, YijiPayActivity.class);
		intent.putExtra("kYjParamPartnerID", partnerId);
		intent.putExtra("kYjParamSellerID", sellerId);
		intent.putExtra("kYjParamOrderID", orderId);
		intent.putExtra("kYjParamSignKey", signKey);
		intent.putExtra("kYjParamMemberID", memberId);
		intent.putExtra("paid", paid);
		activity.startActivityForResult(intent, requestCode);
	}
}
