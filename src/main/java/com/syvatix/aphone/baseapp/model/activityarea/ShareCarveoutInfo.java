/*
 * Reads share data (showUrl, description, imgUrl) from a JSON object using lenient getters.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCarveoutInfo {
	public String showUrl;
	public String description;
	public String imgUrl;
	public ShareCarveoutInfo valueOf(JSONObject parmJsonObject) throws JSONException
	{
		// A null argument returns null rather than this, so callers must check the result before
		// using it.
		if (parmJsonObject == null)
			return null;
		this.showUrl = parmJsonObject.optString("showUrl");
		this.description = parmJsonObject.optString("description");
		this.imgUrl =parmJsonObject.optString("imgUrl");
		return this;
	}
	

}
