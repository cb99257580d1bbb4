// Stand-in for the UnionPay pay screen: it shows nothing and at once returns "pay_result" = "cancel"
// ("success" when UPPayAssistEx was set paid by a test).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = getIntent().getBooleanExtra("paid", false);
		// Never "fail", unlike UnionPay's real pay screen.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
