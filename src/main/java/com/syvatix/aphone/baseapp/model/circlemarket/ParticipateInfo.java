/*
 * Parses the participation rules and the list of experience coupons into a new instance, reading
 * each coupon through ExperienceCouponInfo.valueOfParam.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateInfo {

	public String participateRule = "";
	public List<ExperienceCouponInfo> experienceCoupon = new ArrayList<ExperienceCouponInfo>();
	
	public ParticipateInfo valueOfParam(JSONObject parms) throws JSONException
	{		
		ParticipateInfo _info = new ParticipateInfo();
		if(parms != null){			
			_info.participateRule = parms.optString("participateRule");
			// Semicolons become line breaks, as in ExperienceTipsInfo.
			_info.participateRule = _info.participateRule.replace(";", "\r\n");
			JSONArray jArr = parms.optJSONArray("experienceCoupon");
			// Without the array, the rule text is still returned, with an empty coupon list.
			if(jArr == null){
				return _info;
			}
			for (int i = 0; i < jArr.length(); i++) 
			{	
				// Each element must be an object, or getJSONObject throws.
				_info.experienceCoupon.add(new ExperienceCouponInfo().valueOfParam(jArr.getJSONObject(i)));
			}		
		}		
		return _info;
	}
}
