/*
 * Screen for applying to upgrade to a guarantee seller. It shows the guarantee amount passed by
 * the caller and, when the apply button is pressed, sends one apply request through the shared
 * HttpQueue. On success it returns RESULT_OK to the caller and closes; on failure it shows the
 * returned message and stays open. doWork reads mDoWork to pick the request, and only the apply
 * click sets that field before calling it.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

public class UpdateToGuaranteeSeller extends ThreadActivity
{
	public enum DoWork
	{
		APPLY
	};

	private DoWork mDoWork;

	private ImageButton btnReturn;
	private TextView txtGuaranteeAmount;
	private Button btnApply;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatetoguaranteeseller);

		initView();
		setListener();
	}

	private void initView()
	{
		// Used only for display; a missing extra shows as 0.
		double guaranteeAmount = getIntent().getDoubleExtra("guaranteeAmount", 0);

		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnApply = (Button) findViewById(R.id.btn_apply);
		txtGuaranteeAmount = (TextView) findViewById(R.id.txt_guaranteeAmount);
		txtGuaranteeAmount.setText(GeneralUtil.doubleDeal(guaranteeAmount) + "元");

		// Must be assigned here because doWork queues its request on mHttpQueue.
		mHttpQueue = HttpQueue.getInstance();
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

		btnApply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDoWork = DoWork.APPLY;
				doWork();
			}
		});

	}

	@Override
	public void doWork()
	{
		// The progress dialog is closed by updateProgressDialog when the callback's update runs,
		// whatever the result.
		showProgressDialog("进程处理中...");

		final SellerService seller = new SellerService();

		switch (mDoWork)
		{
			case APPLY:
				final HttpItem item_apply = new HttpItem();
				item_apply.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_apply.msgBag.isOk)
						{
							tipMessage(item_apply.msgBag);
						}
						else
						{
							// No data intent is attached, so the caller gets only the result code.
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public MessageBag get()
					{
						// Sends the apply call with the argument 3; update then reads its response
						// from item_apply.msgBag.
						return seller.apply(3);
					}
				};
				mHttpQueue.download(item_apply);
				break;
			default:
				break;
		}
	}
}
