/*
 * Shows the top-up amount it was given and, when pay is tapped, hands that amount to the web
 * payment under the fixed tag "recharge". The pay_result in the Intent that comes back decides the
 * outcome: success closes the screen with RESULT_OK, and anything else keeps it open for another
 * try.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.tenpay.wap.TenpayWap;

/**
 * 财付通充值：充值金额（Recharge_Amount）交给财付通手机支付页面支付，支付完成返回RESULT_OK
 */
public class Account_CFTPay extends ThreadActivity {

	private static final int REQUESTCODE_TENPAY = 1;

	private ImageButton btnReturn;
	private TextView txtTitle;
	private TextView txtAmount;
	private Button btnPay;

	/** 充值金额 */
	private double amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_wappay);

		initView();
		setListener();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtAmount = (TextView) findViewById(R.id.txt_amount);
		btnPay = (Button) findViewById(R.id.btn_pay);

		// A missing extra reads as 0, and that 0 is both shown and sent to the payment.
		amount = getIntent().getDoubleExtra("Recharge_Amount", 0);
		txtTitle.setText("财付通充值");
		txtAmount.setText("充值金额：￥" + GeneralUtil.doubleRound(amount));
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fourth argument is the constant "recharge", where Account_WapPay passes the
				// product order ids.
				TenpayWap.startPay(Account_CFTPay.this, REQUESTCODE_TENPAY, amount, "recharge");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only the returned data is read. A null Intent leaves the
		// screen unchanged, with no message.
		if (requestCode == REQUESTCODE_TENPAY && data != null) {
			// 支付成功回到充值页面，否则留在本页可重新支付
			if ("success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
				// pay_result is compared ignoring case, and a missing pay_result counts as not
				// paid.
				setResult(RESULT_OK);
				back();
			} else {
				tipMessage("财付通支付取消");
			}
		}
	}
}
