/*
 * Screen for opening a guarantee seller account: it reads the yearly service and guarantee amounts
 * from the launching intent, fetches account info, then shows whether the user's balance covers
 * their sum and offers a recharge. On "next" it checks real-name certification. A certified
 * personal seller is applied for directly, and an enterprise seller moves to a separate screen.
 * The mDoWork field picks which request doWork queues. Each branch pairs get(), which performs the
 * call, with update(), which handles item.msgBag. Results from sub-screens come back through
 * onActivityResult, which hands applyType to the caller.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.user.CertApply;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.dao.seller.Apply;
import com.syvatix.aphone.baseapp.dao.user.UserCert;
import com.syvatix.aphone.baseapp.model.user.UserCertInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

public class OpenSellerEntrance extends ThreadActivity {
	/**
	 * Steps run by doWork. CHECK can chain straight into APPLY by resetting mDoWork and calling
	 * doWork again.
	 */
	private enum DoWork {
		LOAD,
		CHECK,
		APPLY
	}

	/**
	 * Request code for the recharge screen. The enterprise screen is started with 3, and
	 * onActivityResult treats 2 and 3 as application feedback.
	 */
	private static final int REQUSTCODE_RECHARGE = 1;

	private TextView txtTopTitle;
	private ImageButton btnReturn;
	private ImageView imgStatus;
	private Button btnRecharge;

	private LinearLayout boxHint;
	private TextView txtHint;
	private TextView txtAccountBalance;

	private ImageView imgPersonal;
	private ImageView imgCompany;

	private Button btnNext;

	private LinearLayout boxPersonal;
	private LinearLayout boxEnterprise;

	/**
	 * The required balance is yearServiceAmount plus guaranteeAmount, both read from the intent
	 * with a default of 0. For example, 300 and 1000 require 1300.
	 */
	private double yearServiceAmount;
	private double guaranteeAmount;
	private boolean isSpreadReward = false;
	/**
	 * 0 selects a personal seller and 1 an enterprise seller. CHECK uses it to choose between
	 * APPLY and the enterprise screen.
	 */
	private int sellerType = 0;
	private RadioGroup rg;

	/**
	 * Replaced with the certification result during CHECK. The dialog listeners read its
	 * certStatus when clicked.
	 */
	private UserCertInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_seller_entrance);
		// Views must be bound before listeners are attached and before initData changes their
		// visibility and images.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		imgStatus = (ImageView) findViewById(R.id.img_status);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);

		boxHint = (LinearLayout) findViewById(R.id.box_hint);
		txtHint = (TextView) findViewById(R.id.txt_hint);
		txtAccountBalance = (TextView) findViewById(R.id.txt_accountbalance);

		imgPersonal = (ImageView) findViewById(R.id.img_personal);
		imgCompany = (ImageView) findViewById(R.id.img_enterprise);

		btnNext = (Button) findViewById(R.id.btn_next);

		boxPersonal = (LinearLayout) findViewById(R.id.box_personal);
		boxEnterprise = (LinearLayout) findViewById(R.id.box_enterprise);

		// Has to be set before initData, because initData calls doWork, which queues requests on
		// mHttpQueue.
		mHttpQueue = HttpQueue.getInstance();

	}

	private void initData() {
		info = new UserCertInfo();

		isSpreadReward = getIntent().getBooleanExtra("isSpreadReward", false);
		yearServiceAmount = getIntent().getDoubleExtra("yearServiceAmount", 0);
		guaranteeAmount = getIntent().getDoubleExtra("guaranteeAmount", 0);

		// For these app variants only the enterprise option is offered, so the personal box is
		// hidden and sellerType is forced to 1. Otherwise personal is preselected, with sse_ico_04
		// used as the selected marker, matching the box click handlers.
		if (BaseConfig.getAppKey().endsWith("ZXB") || BaseConfig.isQybaobao()) {
			boxPersonal.setVisibility(View.GONE);
			imgCompany.setImageResource(R.drawable.sse_ico_04);
			sellerType = 1;
		}
		else {
			imgPersonal.setImageResource(R.drawable.sse_ico_04);
			imgCompany.setImageResource(R.drawable.sse_ico_05);

			boxPersonal.setVisibility(View.VISIBLE);
			sellerType = 0;
		}

		// The account info is fetched before the balance view is drawn, because setViewByBalance
		// runs only from this request's successful update().
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setViewByBalance() {
		imgPersonal.setImageResource(R.drawable.sse_ico_04);
		txtTopTitle.setText("开通担保卖家");
		// If the balance is short, the hint box shows the required total formatted by doubleDeal
		// plus 元. For example, a balance of 1000 against 300 + 1000 shows the 1300 total.
		if (UserInfo.getBalance() < this.yearServiceAmount + this.guaranteeAmount) {
			imgStatus.setImageResource(R.drawable.com_ico_33);
			boxHint.setVisibility(View.VISIBLE);
			txtHint.setVisibility(View.GONE);

			txtAccountBalance.setText(new StringBuilder(String.valueOf(GeneralUtil.doubleDeal(this.yearServiceAmount + this.guaranteeAmount))).append("元").toString());
		}
		else {
			imgStatus.setImageResource(R.drawable.com_ico_34);
			boxHint.setVisibility(View.GONE);
			txtHint.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// 充值
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenSellerEntrance.this, Account_Recharge.class);
				// Prefills the recharge amount with the full required total, not the shortfall.
				intent.putExtra("defaultAmount", yearServiceAmount + guaranteeAmount);
				startActivityForResult(intent, REQUSTCODE_RECHARGE);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rechecks UserInfo.getBalance() at tap time, so no certification request is sent
				// while the balance is short.
				if (UserInfo.getBalance() < yearServiceAmount + guaranteeAmount) {
					toastMessage("您的账户余额不足，请充值");
				}
				else {
					mDoWork = DoWork.CHECK;
					doWork();
				}

			}
		});

		boxPersonal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				imgPersonal.setImageResource(R.drawable.sse_ico_04);
				imgCompany.setImageResource(R.drawable.sse_ico_05);
				sellerType = 0;
				// Personal submits straight from this screen, so the button reads as a
				// confirmation. Enterprise continues to another screen, hence "next step".
				btnNext.setText("确认提交");
			}
		});

		boxEnterprise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				imgPersonal.setImageResource(R.drawable.sse_ico_05);
				imgCompany.setImageResource(R.drawable.sse_ico_04);
				sellerType = 1;
				btnNext.setText("下一步");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Cancelled returns leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUSTCODE_RECHARGE:
					// 返回值
					int status = data.getIntExtra("STATUS", 0);
					// A missing STATUS extra defaults to 0 and is reported as still processing.
					// Status 1 only redraws from UserInfo.getBalance() and does not repeat the
					// LOAD request.
					if (status == 1) {
						// 成功，1-扣款成功 充值成功
						setViewByBalance();
					}
					else if (status == 0) {
						// 处理中，0-充值处理中
						tipMessage("充值处理中，请稍后查询!");
					}
					else if (status == 2) {
						// 扣款成功 充值失败
						tipMessage("银行扣款成功但充值失败，请稍候查询!");
					}
					break;
				// Both codes forward the returned applyType to this screen's caller and close it,
				// ending the seller flow.
				case 2:
				case 3:
					// 申请反馈，把申请类型返回给上一界面
					Intent intent = new Intent();
					intent.putExtra("applyType", data.getStringExtra("applyType"));
					this.setResult(RESULT_OK, intent);
					this.finish();
					break;
			}
		}
	}

	/**
	 * Must be assigned before every doWork call. It is set in initData, in the next button handler
	 * and in the CHECK callback.
	 */
	private DoWork mDoWork;

	@Override
	public void doWork() {
		// Each branch's update() calls updateProgressDialog first. The CHECK-to-APPLY chain shows
		// the dialog again for the second request.
		showProgressDialog("进程处理中...");
		// Declared final so the anonymous callbacks can read item.msgBag in update() to get the
		// outcome of get().
		final HttpItem item = new HttpItem();

		switch (mDoWork) {
			// 载入信息
			case LOAD:
				item.callback = new HttpCallback() {
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						}
						else {
							setViewByBalance();
						}
					}

					public MessageBag get() {
						return Account.getInstance().getAccountInfo();
					}
				};
				mHttpQueue.download(item);
				break;

			case CHECK:
				//实名验证
				item.callback = new HttpCallback() {
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						}
						else {
							// On success the message item is cast to UserCertInfo and stored in
							// info for the dialog listeners.
							info = (UserCertInfo) item.msgBag.item;

							// Only status 1 lets the flow continue. 0 offers certification, 2
							// reports that review is pending, 3 offers re-certification, and any
							// other value only updates the dialog.
							if (info.certStatus == 1) {

								if (sellerType == 0) {
									mDoWork = DoWork.APPLY;
									doWork();
								}
								else {
									//跳转企业卖家开通页面
									Intent intent = new Intent(OpenSellerEntrance.this, OpenEnterpriseSeller.class);
									intent.putExtra("type", 1);
									// Request code 3 routes this screen's result to the applyType
									// forwarding in onActivityResult.
									startActivityForResult(intent, 3);
								}

							}
							else {
								switch (info.certStatus) {
									case (0):
										tipConfirmMessage("实名认证通过后才能开通卖家，是否去认证？", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(OpenSellerEntrance.this, CertApply.class);
												intent.putExtra("certStatus", info.certStatus);
												startActivity(intent);
											}
										});
										break;
									case (2):
										tipMessage("你的实名认证正在审核中，请耐心等待");
										break;
									case (3):
										tipConfirmMessage("你的实名认证认证失败，是否重新认证？", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(OpenSellerEntrance.this, CertApply.class);
												intent.putExtra("certStatus", info.certStatus);
												startActivity(intent);
											}
										});
										break;
								}
							}
						}
					}

					public MessageBag get() {

						return UserCert.getInstance().getPersonalCert();
					}
				};
				mHttpQueue.download(item);
				break;


			case APPLY:
				//申请
				item.callback = new HttpCallback() {
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						}
						else {
							Intent intent = new Intent();
							// Tells the caller a personal seller was applied for. Enterprise
							// results arrive with their own applyType through onActivityResult.
							intent.putExtra("applyType", "personal");
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					public MessageBag get() {
						// APPLY is reached only from CHECK when sellerType is 0, so a personal
						// application is always submitted here.
						return Apply.getInstance().sellerApply(2, sellerType);
					}
				};
				mHttpQueue.download(item);
				break;
		}


	}

}
