/*
 * Reads a real-name certification record from JSON. Top-level fields fall back to defaults ("" or
 * 0) when absent, while the nested personalCert object is required.
 */
package com.syvatix.aphone.baseapp.model.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCertInfo {
	public String certInfo;
	//真实姓名
	public String realName;
	//身份证号码
	public String idCardCode;
	//实名认证状态 0未认证 1审核中 2已认证 3失败 4被拒绝
	public int certStatus;
	//认证失败反馈的消息
	public String certMsg;

	//个人证书
	public String idCardOnUrl;
	public String idCardBackUrl;
	public String phone;
	
	public UserCertInfo valueOf(JSONObject paramJSONObject) throws JSONException{
		this.certInfo = paramJSONObject.optString("certInfo");
		this.realName = paramJSONObject.optString("realName");
		this.idCardCode = paramJSONObject.optString("idCardCode");
		// A missing certStatus reads as 0.
		this.certStatus = paramJSONObject.optInt("certStatus");
		this.certMsg = paramJSONObject.optString("certMsg");
		// Despite the variable name, this is the personalCert object. getJSONObject throws
		// JSONException if it is missing, after the top-level fields are already set.
		JSONObject  peopleUser = paramJSONObject.getJSONObject("personalCert");
		this.idCardOnUrl = peopleUser.optString("idCardOnUrl");
		this.phone = peopleUser.optString("phone");
		this.idCardBackUrl = peopleUser.optString("idCardBackUrl");
		
		return this;
	}

}
