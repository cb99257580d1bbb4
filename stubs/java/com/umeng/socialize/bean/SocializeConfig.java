// Stand-in for the Umeng share SDK: the share settings this app calls; no platform login is ever started.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** No result toast: the stand-in shows nothing. */
	public void openToast() {
	}

	/** Platform logins are not available, so the handler is not kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No login was started, so no activity result belongs to a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
