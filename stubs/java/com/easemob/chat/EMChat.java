// Stand-in for the Easemob chat SDK: only the members this app calls; there is no chat server to start.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}
}
