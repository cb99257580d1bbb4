/*
 * Represents a pending circle invitation entry and parses a JSON array of them.
 */
package com.syvatix.aphone.baseapp.model.circle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitingMemberInfo {
	public long id;
	public String invitePhone;
	public String realName;
	public String remarkName;
	public String previewAvatar;
	public long userId;
	public long inviteUserId;
	public int type;
	public InvitingMemberInfo() {
	}

	/**
	 * inviteUserId is not a parameter, so it keeps its default 0.
	 */
	public InvitingMemberInfo(long id, String invitePhone, String realName, String remarkName, String previewAvatar,
			long userId,int type) {
		this.id = id;
		this.invitePhone = invitePhone;
		this.realName = realName;
		this.remarkName = remarkName;
		this.userId = userId;
		this.type = type;
		this.previewAvatar = previewAvatar;
	}

	/**
	 * Creates a new list from the array, with the avatar from "upyunPhotoUrl". Every key is
	 * required, and a missing one throws JSONException.
	 */
	public List<InvitingMemberInfo> valueOfParam(JSONArray jsonObject) throws JSONException {
		List<InvitingMemberInfo> arrFriend = new ArrayList<InvitingMemberInfo>();
		JSONObject jsonItem;
		for (int i = 0; i < jsonObject.length(); i++) {
			jsonItem = (JSONObject) jsonObject.get(i);
			arrFriend.add(new InvitingMemberInfo(jsonItem.getLong("id"), jsonItem.getString("invitePhone"), jsonItem
					.getString("realName"), jsonItem.getString("remarkName"),jsonItem.getString("upyunPhotoUrl"), jsonItem.getLong("userId"),jsonItem.getInt("type")));
		}
		return arrFriend;
	}
}
