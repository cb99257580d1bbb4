// Stand-in for Tenpay's mobile (WAP) cashier page: it shows nothing and at once returns
// "pay_result" = "cancel" ("success" and "pay_order_id" when TenpayWap was set paid by a test).
package com.tenpay.wap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TenpayWapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (getIntent().getBooleanExtra("paid", false)) {
			result.putExtra("pay_result", "success");
			result.putExtra("pay_order_id", "TP" + System.currentTimeMillis());
		} else {
			result.putExtra("pay_result", "cancel");
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
