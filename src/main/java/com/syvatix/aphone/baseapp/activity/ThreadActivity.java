/*
 * Base activity that keeps one spinner dialog tied to the HTTP queue a subclass puts in
 * mHttpQueue. showProgressDialog builds the dialog on its first call and reuses it after that.
 * Cancelling the dialog with back stops and clears the queued items, and updateProgressDialog
 * closes it once the queue is empty.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

public  class ThreadActivity extends BaseActivity {

	protected ProgressDialog progressDialog;
	protected HttpQueue mHttpQueue = null;
	
	/**
	 * Read only on the first showProgressDialog call, when the dialog is built; later calls show
	 * the dialog whatever this value is.
	 */
	private boolean showMsg=true;
	
	public  void setShowMsg(boolean show)
	{
		showMsg=show;
	}
	
	public void showProgressDialog(String msg)
	{
		
		if(progressDialog==null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为环形
			progressDialog.setMessage("请稍侯...");
			progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Marks each queued item as not running before clear() removes them from the
					// queue.
					if(mHttpQueue!=null){
						int itemCount =mHttpQueue.getItemCount();
						if(itemCount>0){
							for (int i = 0; i < itemCount; i++) {
								mHttpQueue.getItem().get(i).isRuning=false;
							}
						}
						mHttpQueue.clear();
					}

				}
			});

			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// A dim amount of zero leaves the screen behind the spinner undimmed.
			lp.dimAmount = 0.0f;
			window.setAttributes(lp);

			if(showMsg)
				progressDialog.show();
			WindowManager.LayoutParams params = progressDialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.CENTER;
		}
		else
		{
			progressDialog.show();
		}
    				
	}
	
	public void updateProgressDialog()
	{
		// progressDialog is created only in showProgressDialog, so that method must have run
		// before this one.
		if(mHttpQueue !=null &&mHttpQueue.getItemCount()==0)
			progressDialog.dismiss();
	}
	@Override
	protected void onDestroy() 
	{
		mHttpQueue = null;
		super.onDestroy();
	}
}
