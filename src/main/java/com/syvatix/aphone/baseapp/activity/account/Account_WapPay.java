/*
 * Shows the amount to pay and, when pay is tapped, hands the amount and the product order ids to
 * the web payment. A reply whose pay_result is success, ignoring case, closes the screen with
 * RESULT_OK and returns the payment's own order id under payOrderId. Any other reply shows a
 * cancel message and keeps the screen open for another try.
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
 * 手机支付：把要支付的金额（amount）和商品订单（productOrderIds）交给手机支付页面支付，
 * 支付完成返回RESULT_OK和本支付渠道的支付订单号payOrderId
 */
public class Account_WapPay extends ThreadActivity {

	private static final int REQUESTCODE_WAPPAY = 1;

	private ImageButton btnReturn;
	private TextView txtTitle;
	private TextView txtAmount;
	private Button btnPay;

	/** 要支付的金额 */
	private double amount;
	/** 要支付的商品订单号 */
	private String productOrderIds;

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

		// A missing amount reads as 0 and missing productOrderIds as null; both are passed on
		// unchanged.
		amount = getIntent().getDoubleExtra("amount", 0);
		productOrderIds = getIntent().getStringExtra("productOrderIds");
		txtTitle.setText("手机支付");
		txtAmount.setText("支付金额：￥" + GeneralUtil.doubleRound(amount));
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
				TenpayWap.startPay(Account_WapPay.this, REQUESTCODE_WAPPAY, amount, productOrderIds);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returned data is read: resultCode is ignored, and a null Intent changes
		// nothing.
		if (requestCode == REQUESTCODE_WAPPAY && data != null) {
			// 支付成功把支付订单号交给订单支付页面查询，否则留在本页可重新支付
			if ("success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
				Intent intent = new Intent();
				// The reply's pay_order_id is handed back to the caller under the name payOrderId.
				intent.putExtra("payOrderId", data.getStringExtra("pay_order_id"));
				setResult(RESULT_OK, intent);
				back();
			} else {
				tipMessage("手机支付取消");
			}
		}
	}
}
