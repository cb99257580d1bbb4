/*
 * Runtime update prompt: deferring stores the offered sequence under "lastVersion" and then
 * finishes the hosting context, which must be an Activity.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.Activity;
import android.content.Context;

/**
 * 运行中服务器要求更新（DialogActivity）：暂不更新时记下该版本（SoftUpdateService不再提示），并关闭该对话框界面。
 */
public class UpdateManagerOfRuntime extends UpdateManager {

	public UpdateManagerOfRuntime(Context context, int status, String description, int sequence, String downloadUrl) {
		super(context, status, description, sequence, downloadUrl);
	}

	@Override
	protected void later() {
		mContext.getSharedPreferences("updateVersion", Context.MODE_APPEND).edit().putInt("lastVersion", sequence).commit();
		((Activity) mContext).finish();
	}
}
