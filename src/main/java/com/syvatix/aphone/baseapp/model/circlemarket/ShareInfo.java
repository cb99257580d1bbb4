/*
 * Parses the share tip text. valueOfParam returns a new ShareInfo rather than filling the
 * receiver, and stips stays "" when the JSON is null or has no "stips" key.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {
    public String stips = "";

    public ShareInfo valueOfParam(JSONObject parms) throws JSONException {
    	ShareInfo _info = new ShareInfo();
        if (parms != null) {
        	_info.stips = parms.optString("stips");
        }
        return _info;
    }
}
