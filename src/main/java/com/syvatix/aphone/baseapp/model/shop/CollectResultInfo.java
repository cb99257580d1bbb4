/*
 * Reads the outcome of a collect or uncollect action from a JSON object. It uses opt accessors, so
 * absent keys become empty strings or false instead of throwing.
 */
package com.syvatix.aphone.baseapp.model.shop;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectResultInfo {
	public String collectCount="";		//收藏次数 （当取消的时候不返回该字段）
	public boolean isCollect=false;		// true收藏 false取消
	public String message="";	// 显示消息

	/**
	 * A null argument returns an object that keeps the field defaults. A non-null argument
	 * overwrites all three fields, so collectCount is an empty string whenever its key is absent.
	 */
	public CollectResultInfo valueOfParam(JSONObject paramJSONObject) throws JSONException {
		CollectResultInfo result = new CollectResultInfo();
		if (paramJSONObject != null) {
			result.collectCount = paramJSONObject.optString("collectCount");
			result.isCollect = paramJSONObject.optBoolean("isCollect");
			result.message = paramJSONObject.optString("message");
		}
		return result;
	}
}
