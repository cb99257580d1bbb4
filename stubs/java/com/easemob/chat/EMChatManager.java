// Stand-in for the Easemob chat SDK: only the members this app calls; it connects to no chat server.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** There is no chat server to refuse the user, so every login succeeds at once. */
	public void login(String userName, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	/** No chat server, so no message has come. */
	public int getUnreadMsgsCount() {
		return 0;
	}
}
