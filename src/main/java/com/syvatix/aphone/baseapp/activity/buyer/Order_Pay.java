/*
 * Shows a pending order's payment details, lets the buyer pay from their account balance, and
 * sends them to recharge when the balance is too low. Creating the screen starts an INIT request
 * that loads a GoPaymentInfo, fills the text views and sets the enough flag. The confirm button
 * then either opens the recharge dialog or sends a CONFIRM request that pays the order and
 * finishes with RESULT_OK. A recharge result coming back updates the stored balance and sets
 * enough again.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.model.buyer.GoPaymentInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

public class Order_Pay extends ThreadActivity {
	private TextView txtGoodsName;
	private TextView txtAmount;
	private TextView txtBalance;
	private TextView txtBuyerName;

	private LinearLayout boxRecharge;
	private RelativeLayout boxInsufficient;
	private Button btnConfirm;
	private TextView txtHint;
	private ImageButton btnRefurbish;

	/**
	 * Taken from the launching intent; -1 when the extra is absent, and passed unchanged to the
	 * load request.
	 */
	private long productOrderId;
	private GoPaymentInfo goPaymentInfo;
	/**
	 * Recomputed after every successful load and every successful recharge; the confirm click uses
	 * it to choose between the recharge dialog and the payment request.
	 */
	private boolean enough = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_confirmation);
		initView();
		setListen();
	}

	private void initView() {
		findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				back();
			}
		});
		txtGoodsName = (TextView) findViewById(R.id.txt_goodsname);
		txtAmount = (TextView) findViewById(R.id.txt_money);
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		txtBuyerName = (TextView) findViewById(R.id.txt_username);

		boxRecharge = (LinearLayout) findViewById(R.id.box_recharge);
		boxInsufficient = (RelativeLayout) findViewById(R.id.box_insufficient);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		txtHint = (TextView) findViewById(R.id.txthint);
		btnRefurbish = (ImageButton) findViewById(R.id.btn_refurbish);

		productOrderId = getIntent().getLongExtra("productOrderId", -1);
		mHttpQueue = HttpQueue.getInstance();
		// The first load starts here, so goPaymentInfo stays null, and the clicks that read it
		// return early, until its callback succeeds.
		doWork = DoWork.INIT;
		doWork();
	}

	private void setListen() {
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores clicks until the payment details have loaded.
				if (goPaymentInfo == null)
					return;
				if (!enough) {
					Dialog();
				} else {
					doWork = DoWork.CONFIRM;
					doWork();
				}
			}
		});

		boxRecharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// goPaymentInfo is set only by a successful INIT load, so this click is ignored
				// until that load has finished.
				if (goPaymentInfo == null)
					return;
				i.putExtra("defaultAmount", goPaymentInfo.amount);
				i.setClass(Order_Pay.this, Account_Recharge.class);
				startActivityForResult(i, 1);
				Order_Pay.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		btnRefurbish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reloads the details, which also recomputes enough and the insufficient-balance
				// box.
				doWork = DoWork.INIT;
				doWork();
			}
		});
	}

	/**
	 * Dialog id 2 is used both to show this dialog and to remove it from either button.
	 */
	private void Dialog() {
		int viewSourceId = R.layout.buyer_confimation_dialog;
		int width = 250;
		View dialog = LayoutInflater.from(this).inflate(viewSourceId, null);
		Button btnchange = (Button) dialog.findViewById(R.id.btn_changeing);
		Button btnKnow = (Button) dialog.findViewById(R.id.btn_know);
		showDialog(2, dialog, width, 50, true, true, false, true);

		btnchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(2);
				Intent i = new Intent();
				// goPaymentInfo is non-null here because this dialog is opened only from the
				// confirm click, after its null check.
				i.putExtra("defaultAmount", goPaymentInfo.amount);
				i.setClass(Order_Pay.this, Account_Recharge.class);
				startActivityForResult(i, 1);
				Order_Pay.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		btnKnow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(2);
			}
		});
	}

	/*
	 * 异步加载务
	 */
	public DoWork doWork;

	public enum DoWork {
		INIT, CONFIRM
	}

	@Override
	public void doWork() {
		// Each request shows the progress dialog first, and each callback's update calls
		// updateProgressDialog before reading the result.
		showProgressDialog("处理进程...");
		switch (doWork) {
		case INIT:
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();

					if (!item.msgBag.isOk)
						tipMessage(item.msgBag);
					else {
						// On success the MessageBag item holds the GoPaymentInfo for this order,
						// and later requests and the recharge flow read it.
						goPaymentInfo = (GoPaymentInfo) item.msgBag.item;

						txtGoodsName.setText(goPaymentInfo.productName);
						txtAmount.setText(Double.toString(goPaymentInfo.amount)
								+ "元");
						txtBalance.setText(Double
								.toString(goPaymentInfo.balance) + "元");
						txtBuyerName.setText(goPaymentInfo.buyerName);
						txtHint.setText("请在" + goPaymentInfo.cancelTimeLimit
								+ "天内完成支付，过时订单将可能会被卖家取消");

						// An equal amount counts as enough: for example, amount 120.0 and balance
						// 80.0 set enough false and show the box, while a balance of 120.0 hides
						// it.
						if (goPaymentInfo.amount > goPaymentInfo.balance) {
							enough = false;
							boxInsufficient.setVisibility(View.VISIBLE);
						} else {
							enough = true;
							boxInsufficient.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public MessageBag get() {

					// Loads by productOrderId, while the later payment call uses the orderId
					// returned in this result.
					return new Order().goPay(productOrderId);
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		case CONFIRM:
			HttpItem item1 = new HttpItem();
			item1.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();

					if (!item1.msgBag.isOk)
						tipMessage(item1.msgBag);
					else {
						toastMessage("您的付款已成功，请等待卖家发货");
						Intent intent = new Intent();
						// Status 1 with RESULT_OK tells the launching screen that payment
						// succeeded before this screen closes.
						intent.putExtra("status", 1);
						setResult(RESULT_OK, intent);
						back();
					}
				}

				@Override
				public MessageBag get() {

					// Reached only through the confirm click, so goPaymentInfo is already loaded.
					return new Order().doPay(goPaymentInfo.orderId);
				}
			};
			mHttpQueue.downloadBeforeClean(item1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored, and only then is the superclass handler
		// called.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				// The key is "STATUS" with a default of 0, so a result without it gets the same
				// message as status 0.
				int status = data.getIntExtra("STATUS", 0);
				if (status == 1) {
					goPaymentInfo.balance = UserInfo.getBalance();
					txtBalance.setText(Double.toString(goPaymentInfo.balance));
					// Uses the same rule as the load: after a recharge to a balance of 150.0 on a
					// 120.0 order, enough becomes true and the box is hidden.
					if (goPaymentInfo.balance >= goPaymentInfo.amount) {
						enough = true;
						boxInsufficient.setVisibility(View.GONE);
					} else {
						enough = false;
						boxInsufficient.setVisibility(View.VISIBLE);
					}
				} else {
					// Status values other than 0, 1 and 2 change nothing and show no message.
					if (status == 0) {
						tipMessage("充值处理中，请稍后查询!");
					} else if (status == 2) {
						tipMessage("银行扣款成功但充值失败，请稍候查询!");
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
