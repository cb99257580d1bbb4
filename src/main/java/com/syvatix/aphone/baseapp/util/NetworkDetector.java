package com.syvatix.aphone.baseapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvatix.aphone.baseapp.APPProxy;

/**
 * 网络检测
 */
public class NetworkDetector {

	/** Whether the application's context sees a connected network. */
	public static boolean detect() {
		// Needs APPProxy.ctx to be set.
		return detect(APPProxy.ctx);
	}

	/** Whether a network is connected (or connecting) now. */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service there is no way to tell, so it counts as offline.
		if (manager == null) return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is still connecting counts too, so a request right after can still fail.
		return info != null && info.isConnectedOrConnecting();
	}
}
