/*
 * Describes a circle with its id, name, member count and UI selection/loaded flags. It can be
 * filled from a single JSON object or a JSON array.
 */
package com.syvatix.aphone.baseapp.model.circle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfo{
	public long id;
	public String name ;
	public int memberCount;
	public boolean isSelected = false;
	public boolean isLoaded;
	/**
	 * Starts empty; neither parser fills it.
	 */
	public List<CircleMemberInfo> member = new ArrayList<CircleMemberInfo>();
	
	public CircleInfo() {
	}

	public CircleInfo(long id, String name, int memberCount) {
		this.id = id;
		this.name = name;
		this.memberCount = memberCount;
	}

	/**
	 * Overwrites this instance's fields and returns this for chaining. A missing key throws
	 * JSONException partway, leaving earlier fields already changed.
	 */
	public CircleInfo valueOfParam(JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.getLong("id");
		this.name = jsonObject.getString("name");
		this.memberCount = jsonObject.getInt("memberCount");
		return this;
	}
	
	/**
	 * Creates new CircleInfo objects rather than filling this one. The selection flags and member
	 * lists keep their defaults.
	 */
	public List<CircleInfo> valueOfParam(JSONArray jsonObject) throws JSONException {
        List<CircleInfo> arrCircle = new ArrayList<CircleInfo>();
        JSONObject jsonItem;
		for (int i = 0; i < jsonObject.length(); i++) {
			jsonItem = (JSONObject) jsonObject.get(i);
			arrCircle.add(new CircleInfo(jsonItem.getLong("id"), jsonItem
					.getString("name"), jsonItem.getInt("memberCount")   ));
		}
		return arrCircle;
	}
}
