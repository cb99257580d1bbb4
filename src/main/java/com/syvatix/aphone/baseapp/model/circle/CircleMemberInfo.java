/*
 * Holds a circle member's record id, name, member id and avatar, and parses a JSON array into a
 * list of them.
 */
package com.syvatix.aphone.baseapp.model.circle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMemberInfo{
	public long id;
	public String name ;
	public long memberId ;
	public String previewAvatar;
	
	public CircleMemberInfo(){ }
	
	public CircleMemberInfo(long id,   String name,long memberId , String previewAvatar ) {
		this.id = id;
		this.name = name;
		this.previewAvatar = previewAvatar;
		this.memberId = memberId;
	}
	 
	/**
	 * Creates new members without using this instance. The avatar is read from "upyunPhotoUrl".
	 * Any missing key throws JSONException and discards the partial list.
	 */
	public List<CircleMemberInfo> valueOfParam(JSONArray jsonObject) throws JSONException {
        List<CircleMemberInfo> arrFriend = new ArrayList<CircleMemberInfo>();
        JSONObject  jsonItem;
		for (int i = 0; i < jsonObject.length(); i++) {
			jsonItem = (JSONObject)jsonObject.get(i);
			arrFriend.add(new CircleMemberInfo(
					jsonItem.getLong("id"),
					jsonItem.getString("name"),
					jsonItem.getLong("memberId"),
					jsonItem.getString("upyunPhotoUrl")
					));
		}
		return arrFriend;
	}
	 
}
