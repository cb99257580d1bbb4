/*
 * Sends a request to drop seller status, with a typed reason, and closes with RESULT_OK once the
 * server accepts it. The apply button rejects an empty reason with a toast. Otherwise it sets
 * mDoWork to APPLY and calls doWork, which queues an HttpItem. That item's get() calls
 * SellerService.applyDemote, and its update() either shows the failure message or finishes the
 * screen.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.StrUtil;

/* 
  Function:降为普通买家 
 */
public class DegradeToOrdinarySeller extends ThreadActivity
{
	private EditText edtReason = null;
	private Button btnApply = null;
	private ImageButton btnReturn = null;
	/**
	 * Must be set before doWork runs because the switch reads it; only the apply button sets it,
	 * after validation.
	 */
	private DoWork mDoWork = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.degradetoordinaryseller);
		initView();
		setListener();
	}

	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnApply = (Button) findViewById(R.id.btn_demoapply);
		edtReason = (EditText) findViewById(R.id.edt_reason);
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
				// Checked before any progress dialog or request, so an empty reason never reaches
				// the server.
				if (StrUtil.isEmpty(edtReason.getText().toString()))
				{
					toastMessage("申请原因不能为空");
				} else
				{
					mDoWork = DoWork.APPLY;
					doWork();
				}
			}
		});
	}
	@Override
	public void doWork()
	{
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
					if (item_apply.msgBag.isOk == false)
					{
						tipMessage(item_apply.msgBag);
					} else
					{
						setResult(RESULT_OK);
						finish();
					}
				}
				@Override
				public MessageBag get()
				{
					// The reason is read from the field again when the queue calls get(), not
					// captured at click time.
					return seller.applyDemote(edtReason.getText().toString());
				}
			};
			mHttpQueue.download(item_apply);
			break;
		}
	}
	/**
	 * Only one request kind exists, so doWork's switch has a single case.
	 */
	public static enum DoWork
	{
		APPLY
	}
}
