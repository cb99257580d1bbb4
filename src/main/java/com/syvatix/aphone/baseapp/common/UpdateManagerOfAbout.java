/*
 * Version check from the about page, where deferring does nothing further once the dialog closes.
 */
package com.syvatix.aphone.baseapp.common;

import android.content.Context;

/**
 * “关于我们”中的版本更新：暂不更新时只关闭对话框。
 */
public class UpdateManagerOfAbout extends UpdateManager {

	public UpdateManagerOfAbout(Context context, int status, String description, int sequence, String downloadUrl) {
		super(context, status, description, sequence, downloadUrl);
	}

	@Override
	protected void later() {
	}
}
