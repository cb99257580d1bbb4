/*
 * Reads a user profile response into a DetailsInfo. It first collects the optional circle list,
 * then the required nested peopleUser object, then top-level flags for relationship and allowed
 * actions. Required keys are read with get methods that throw JSONException when absent. signature
 * is optional and circleList may be absent.
 */
package com.syvatix.aphone.baseapp.model.user;

import com.syvatix.aphone.baseapp.model.circle.CircleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsInfo {
	public String avatar;
	//实名认证状态 0未认证 1审核中 2已认证 4被拒绝
	public  String certStatus;
	public long id;
	//真实姓名
	public String realName;
	//余额
	public double balance;
	//积分
	public int validScore;
	//性别(为1时代表女，为0时代表男)
	public boolean sex; 
	public String sellerServiceType;
	//是否被屏蔽
	public boolean shield;
	//是否被邀请
	public boolean invite;

	public boolean isFriend;
	public boolean canReport;
	public boolean canShield;
	public boolean canInvite;

	public String signature; //个人签名

	/**
	 * Initialised once per instance and only ever appended to, so calling valueOf twice on the
	 * same object duplicates circles.
	 */
	public List<CircleInfo> circleList = new ArrayList<CircleInfo>();
	
	public DetailsInfo valueOf(JSONObject paramJSONObject) throws JSONException{
		// optJSONArray returns null when the key is missing or not an array, so the circle section
		// is skipped instead of throwing.
		if(paramJSONObject.optJSONArray("circleList") != null){
			JSONArray circles = paramJSONObject.getJSONArray("circleList");

			for (int i = 0;i < circles.length();i++){
				JSONObject circle = circles.getJSONObject(i);
				CircleInfo item = new CircleInfo();
				item.id = circle.getLong("id");
				item.name = circle.getString("name");
				// isInCircle becomes the selection flag, marking circles this user already belongs
				// to.
				item.isSelected = circle.getBoolean("isInCircle");
				circleList.add(item);
			}
		}


		// The circles are added before this point. If peopleUser is missing, the exception leaves
		// circleList partly filled.
		JSONObject  peopleUser = paramJSONObject.getJSONObject("peopleUser");
		this.avatar = peopleUser.getString("upyunPhotoUrl");
		this.certStatus = peopleUser.getString("certStatus");
		this.id = peopleUser.getLong("id");
		this.realName = peopleUser.getString("realName");
		this.balance = peopleUser.getDouble("balance");
		this.validScore = peopleUser.getInt("validScore");
		this.sex = peopleUser.getBoolean("sex");
		// sellerService must be a nested object with a type key, or parsing fails here.
		this.sellerServiceType = peopleUser.getJSONObject("sellerService").getString("type");

		this.shield = paramJSONObject.getBoolean("shield");
		this.invite = paramJSONObject.getBoolean("invite");
		
		this.isFriend = paramJSONObject.getBoolean("isFriend");
		this.canReport = paramJSONObject.getBoolean("canReport");
		this.canShield = paramJSONObject.getBoolean("canShield");
		this.canInvite = paramJSONObject.getBoolean("canInvite");

		// Signature defaults to an empty string when the key is absent.
		this.signature = paramJSONObject.optString("signature","");

		
		return this;
	}

}
