/*
 * Pairs a circle's id and name with an isExist flag, parsed from a JSON array.
 */
package com.syvatix.aphone.baseapp.model.circle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMemberRelationsInfo {
	public long id;
	public String name;
	public boolean isExist;

	public CircleMemberRelationsInfo() {
	}

	public CircleMemberRelationsInfo(long id, String name, boolean isExist) {
		this.id = id;
		this.name = name;
		this.isExist = isExist;
	}

	/**
	 * Builds a new list from the array. Each element needs "id", "name" and a boolean "isExist",
	 * otherwise JSONException ends the parse.
	 */
	public List<CircleMemberRelationsInfo> valueOfParam(JSONArray jsonObject) throws JSONException {
		List<CircleMemberRelationsInfo> arrFriend = new ArrayList<CircleMemberRelationsInfo>();
		JSONObject jsonItem;
		for (int i = 0; i < jsonObject.length(); i++) {
			jsonItem = (JSONObject) jsonObject.get(i);
			arrFriend.add(new CircleMemberRelationsInfo(jsonItem.getLong("id"), jsonItem.getString("name"), jsonItem
					.getBoolean("isExist")));
		}
		return arrFriend;
	}
}
