// Stand-in for the Umeng share SDK: it keeps the content set on it and shares nothing: no platform is there,
// so postShare reports a status other than 200 (not shared) to the listener.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
	/** The status postShare reports: nothing was shared. */
	public static final int NOT_SHARED = 40000;
	private final SocializeConfig config = new SocializeConfig();
	/** The text and the media (a UMImage or a share content) last set. */
	public String shareContent;
	public Object shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(Object media) {
		shareMedia = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
	}
}
