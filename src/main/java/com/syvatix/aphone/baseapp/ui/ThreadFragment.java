/*
 * Base fragment that holds the shared `HttpQueue` reference and a progress dialog created on first
 * use. Cancelling the dialog marks each queued `HttpItem` as no longer running and clears the
 * queue. `updateProgressDialog` closes the dialog once the queue is empty.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

public class ThreadFragment extends BaseFragment
{

	protected HttpQueue mHttpQueue = null;
	protected ProgressDialog progressDialog;
	/**
	 * Only affects the first call: when false the dialog is built but not shown, and later calls
	 * show it anyway.
	 */
	private boolean showMsg = true;

	public void setShowMsg(boolean showMsg)
	{
		this.showMsg = showMsg;
	}

	public void showProgressDialog(String msg)
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					if (mHttpQueue != null)
					{
						int itemCount = mHttpQueue.getItemCount();
						if (itemCount > 0)
						{
							for (int i = 0; i < itemCount; i++)
							{
								HttpItem item = mHttpQueue.getItem().get(i);
								item.isRuning = false;
							}
						}
						mHttpQueue.clear();
					}
				}
			});

			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Zero dim leaves the screen behind the spinner undarkened.
			lp.dimAmount = 0.0f;
			window.setAttributes(lp);
			if (showMsg)
			{
				progressDialog.show();
			}

			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		}
		else
		{
			progressDialog.show();
		}
	}

	public void updateProgressDialog()
	{
		// Relies on `showProgressDialog` having run first, since `progressDialog` is null until
		// then; the dialog stays open while other items remain queued.
		if (mHttpQueue != null && mHttpQueue.getItemCount() == 0)
		{
			progressDialog.dismiss();
		}
	}
}
