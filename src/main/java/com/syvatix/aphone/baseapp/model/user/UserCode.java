/*
 * Reads a QR code's URL, id and share text into a new UserCode, using "" for any missing key.
 */
package com.syvatix.aphone.baseapp.model.user;

import org.json.JSONObject;

public class UserCode {
	public String url;
	public String id;
	public String shareInfo;

	/**
	 * The result is returned as Object, so callers must cast it.
	 */
	public Object valueOfParam(JSONObject dataJson) {
		UserCode usercode = new UserCode();
		usercode.url = dataJson.optString("qrcodeUrl");
		usercode.id = dataJson.optString("qrcodeId");
		usercode.shareInfo = dataJson.optString("shareInfo");
		
		return usercode;
	}
	
	
}
