/*
 * Fills one advert's link, name and display URL from a JSON object.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 独家广告实体
 *
 */
public class AdvertInfo {
	
	public String adUrl;
	public String adName;
	public String adShowUrl;
	/**
	 * Writes into this instance and returns it. A null argument returns null and leaves the fields
	 * unchanged, and a missing key gives an empty string.
	 */
	public AdvertInfo valueOf(JSONObject parmJsonObject) throws JSONException
	{
		if(parmJsonObject==null){
			return null;
		}
		this.adUrl=parmJsonObject.optString("adUrl");
		this.adName=parmJsonObject.optString("adName");
		this.adShowUrl=parmJsonObject.optString("adShowUrl");
		return this;
	}
}
