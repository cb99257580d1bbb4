package com.syvatix.aphone.baseapp.common;

import android.app.Activity;
import android.content.Context;

/**
 * 运行中服务器要求更新（DialogActivity）：暂不更新时关闭该对话框界面。
 */
public class UpdateManagerOfRuntime extends UpdateManager {

	public UpdateManagerOfRuntime(Context context, int status, String description, int sequence, String downloadUrl) {
		super(context, status, description, sequence, downloadUrl);
	}

	@Override
	protected void later() {
		((Activity) mContext).finish();
	}
}
