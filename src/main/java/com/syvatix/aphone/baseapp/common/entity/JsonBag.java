/*
 * Carries the result of a JSON request: isOk starts false, status starts at 0 and dataJson starts
 * null.
 */
package com.syvatix.aphone.baseapp.common.entity;

import org.json.JSONObject;

public class JsonBag {

	public String message = "请求数据失败！";
	public int status = 0;
	public boolean isOk = false;
	public JSONObject dataJson;
}
