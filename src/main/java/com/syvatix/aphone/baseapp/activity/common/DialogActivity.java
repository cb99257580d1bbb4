/*
 * Shows an untitled activity with a transparent window background. Half a second after creation,
 * it passes the status, sequence, download and description extras to UpdateManagerOfRuntime and
 * calls its checkUpdate.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.UpdateManagerOfRuntime;

/**
 * 对话框Activity
 */


public class DialogActivity extends BaseActivity
{

	private int sequence;
	private String download;
	private String description;
	private int status;
	View dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设定对话窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialogactivity);
		Resources resource = this.getResources();
		Drawable tempDra = resource.getDrawable(R.color.touming);
		this.getWindow().setBackgroundDrawable(tempDra);

		Intent intent = getIntent();
		status = intent.getIntExtra("status", 0);
		sequence = intent.getIntExtra("sequence", 0);
		download = intent.getStringExtra("download");
		description = intent.getStringExtra("description");

		// The extras are read into fields before this message is posted, and a missing int extra
		// arrives as 0.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					{
						UpdateManagerOfRuntime update = new UpdateManagerOfRuntime(DialogActivity.this, status, description, sequence, download);
						update.checkUpdate();
					}
					break;
			}
		}
	};


}
