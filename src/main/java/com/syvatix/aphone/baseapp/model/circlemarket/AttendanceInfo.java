/*
 * Parses the sign-in tip text from JSON into a new instance.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 * 
 */
public class AttendanceInfo {
	
	public String atips="";

	/**
	 * Builds and returns a fresh instance rather than filling this one, so a null argument gives
	 * an instance with an empty atips.
	 */
	public AttendanceInfo valueOfParam(JSONObject parms) throws JSONException
	{		
		AttendanceInfo _info = new AttendanceInfo();
		if(parms != null){			
			_info.atips = parms.optString("atips");
		}		
		return _info;
	}
}
