/*
 * Parses a lottery-result tip, a status flag and the participation rules from JSON into a new
 * instance.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceTipsInfo {

	/**候补、中奖成功 信息*/
	public String tips = "";
	public boolean bstatus = false;
	public String participateRule = "";
	public ExperienceTipsInfo valueOfParam(JSONObject parms) throws JSONException{
		ExperienceTipsInfo _info = new ExperienceTipsInfo();
		if (parms != null) {
			_info.tips = parms.optString("tips");
			_info.bstatus = parms.optBoolean("bstatus");
			_info.participateRule = parms.optString("participateRule");
			// Each semicolon becomes a line break, so "a;b" displays as two lines, "a" and "b".
			_info.participateRule = _info.participateRule.replace(";", "\r\n");
		}
		return _info;
	}
	
	
}
