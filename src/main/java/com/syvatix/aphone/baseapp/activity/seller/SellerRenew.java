/*
 * Screen for renewing a seller's yearly service. It shows the yearly fee passed in by the caller
 * and loads the current balance from the server. When the balance covers the fee, it sends a
 * renewal request and returns RESULT_OK to the caller. Both network actions go through doWork,
 * which reads the mDoWork field to choose between LOAD and RENEW, so that field must be set before
 * each call. A low balance shows a recharge button that opens the recharge screen; the result
 * comes back through onActivityResult, which redraws the balance and status hint.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.seller.Apply;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerRenewalInfoBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

public class SellerRenew extends ThreadActivity
{
	/**
	 * Selects which request doWork builds; LOAD runs once from initData, RENEW from the renew
	 * button.
	 */
	public enum DoWork
	{
		LOAD, RENEW
	};

	private DoWork mDoWork;

	private ImageButton btnReturn;
	private TextView txtServeExpense;
	private TextView txtAccountName;
	private TextView txtBalance;

	private ImageView imgStatus;
	private LinearLayout boxHint;
	private TextView txtHint;
	private Button btnRenew;

	/**
	 * Yearly fee from the launching intent; it is the threshold for both the loaded balance and
	 * the renew click check.
	 */
	private double yearServiceAmount;
	/**
	 * Taken from the intent; stays -1 when the extra is absent and is passed as-is to the renewal
	 * apply call.
	 */
	private int sellerType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellerrenew);

		// Views and mHttpQueue must be set before initData, because initData at once writes to the
		// text views and starts the LOAD request through mHttpQueue.
		initView();
		setListener();
		initData();
	}

	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtServeExpense = (TextView) findViewById(R.id.txt_serveexpenses);
		txtAccountName = (TextView) findViewById(R.id.txt_accountname);
		txtBalance = (TextView) findViewById(R.id.txt_balance);

		imgStatus = (ImageView) findViewById(R.id.img_status);
		boxHint = (LinearLayout) findViewById(R.id.box_hint);
		txtHint = (TextView) findViewById(R.id.txt_hint);
		btnRenew = (Button) findViewById(R.id.btn_renew);

		mHttpQueue = HttpQueue.getInstance();

	}

	private void initData()
	{
		// A missing extra gives 0, which shows the fee as zero and lets the renew click pass the
		// balance check for any non-negative balance.
		yearServiceAmount = getIntent().getDoubleExtra("yearServiceAmount", 0);
		txtAccountName.setText(UserInfo.getRealName());
		txtServeExpense.setText(GeneralUtil.doubleDeal(yearServiceAmount) + "元");
		sellerType = getIntent().getIntExtra("sellerType", -1);
		// 获取续费信息
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener()
	{
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});

		btnRenew.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks the locally held UserInfo balance, not the one fetched by LOAD; for
				// example a balance of 300 against a fee of 500 only shows the recharge tip and
				// sends no request.
				if (UserInfo.getBalance() < yearServiceAmount)
				{
					tipMessage("您的余额不足，请充值");
				}
				else
				{
					mDoWork = DoWork.RENEW;
					doWork();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK reply to request code 1, the recharge screen, changes the view; every
		// other reply is ignored.
		switch (resultCode)
		{
			case RESULT_OK:
				switch (requestCode)
				{
					case 1:
						// A missing STATUS reads as 0 and so falls into the waiting-for-arrival
						// branch; values other than 0, 1 and 2 change only the balance text.
						int status = data.getIntExtra("STATUS", 0);
						// Unlike the LOAD path, this prints the raw double without doubleDeal or
						// the currency suffix.
						txtBalance.setText(Double.toString(UserInfo.getBalance()));
						if (status == 1)
						{
							// After a successful recharge the threshold is the fixed 500, not
							// yearServiceAmount, so with a fee of 300 and a balance of 400 the
							// recharge prompt still shows.
							if (UserInfo.getBalance() < 500)
							{
								imgStatus.setImageResource(R.drawable.com_ico_33);
								boxHint.setVisibility(View.VISIBLE);
								txtHint.setVisibility(View.GONE);
								// The same recharge button as in the load path; it relaunches the
								// recharge screen with request code 1 so the result comes back here.
								findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(SellerRenew.this, Account_Recharge.class);
										startActivityForResult(intent, 1);
									}
								});
							}
							else
							{
								imgStatus.setImageResource(R.drawable.com_ico_34);
								boxHint.setVisibility(View.GONE);
								txtHint.setVisibility(View.VISIBLE);
								txtHint.setTextColor(getResources().getColor(R.color.green));
								txtHint.setText("您的余额充足，可以继续下一步操作");
							}
						}
						else if (status == 0)
						{
							tipMessage("等待充值到账中，请稍后再试!");
							imgStatus.setImageResource(R.drawable.com_ico_34);
							boxHint.setVisibility(View.GONE);
							txtHint.setVisibility(View.VISIBLE);
							txtHint.setText("等待充值到账中");
						}
						else if (status == 2)
						{
							tipMessage("充值失败，请联系客服!");
							imgStatus.setImageResource(R.drawable.com_ico_33);
							boxHint.setVisibility(View.GONE);
							txtHint.setVisibility(View.VISIBLE);
							txtHint.setText("充值未成功到账，详情请咨询客服" + getString(R.string.servicephone));
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void doWork()
	{
		// The dialog opened here is closed through updateProgressDialog at the start of each
		// callback's update, on success and on failure.
		showProgressDialog("进程处理中...");

		final SellerService seller = new SellerService();
		// Declared final so the anonymous callback can read the response from item.msgBag in
		// update.
		final HttpItem item = new HttpItem();
		switch (mDoWork)
		{
			case LOAD:
				// 获取续费信息
				item.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item.msgBag.isOk)
						{
							tipMessage(item.msgBag.message);
						}
						else
						{
							SellerRenewalInfoBag sellerBag = (SellerRenewalInfoBag) item.msgBag;
							// 余额
							txtBalance.setText(GeneralUtil.doubleDeal(sellerBag.balance) + "元");
							// Compares the server-reported balance with the fee. Below it, the
							// status icon switches and the hint box with the recharge button
							// replaces the text hint; otherwise only the text hint shows.
							if (sellerBag.balance < yearServiceAmount)
							{
								imgStatus.setImageResource(R.drawable.com_ico_33);
								boxHint.setVisibility(View.VISIBLE);
								txtHint.setVisibility(View.GONE);
								findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(SellerRenew.this, Account_Recharge.class);
										startActivityForResult(intent, 1);
									}
								});
							}
							else
							{
								imgStatus.setImageResource(R.drawable.com_ico_34);
								boxHint.setVisibility(View.GONE);
								txtHint.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public MessageBag get()
					{
						return seller.getRenewalInfo();
					}
				};
				mHttpQueue.download(item);
				break;
			case RENEW:
				// 续费
				item.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item.msgBag.isOk)
						{
							// Here the whole MessageBag goes to tipMessage, while the LOAD path
							// passes only its message string.
							tipMessage(item.msgBag);
						}
						else
						{
							// On success the caller receives RESULT_OK with applyType set to
							// personal, and this screen closes.
							Intent intent = new Intent();
							intent.putExtra("applyType", "personal");
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public MessageBag get()
					{
						// Issues the apply call with the first argument 4 and the seller type
						// taken from the intent.
						return Apply.getInstance().sellerApply(4, sellerType);
					}
				};
				mHttpQueue.download(item);
				break;
			default:
				break;
		}
	}
}
