/*
 * Parses product summaries (id, name and image URL) from JSON, either as a single object or as an
 * array of them.
 */
package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListProductInfo {
	public long id;
	public String name;
	public String upyunUrl;

	public ListProductInfo valueOfParam(JSONObject paramJSONObject)
			throws JSONException {
		this.id = paramJSONObject.getLong("id");
		this.name = paramJSONObject.getString("name");
		// Adds the suffix "!s" to the URL exactly as it is received.
		this.upyunUrl = paramJSONObject.getString("upyunUrl") + "!s";

		return this;
	}

	/**
	 * Builds a new instance for each element and leaves this instance unchanged. An element that
	 * is not a JSONObject fails the cast.
	 */
	public List<ListProductInfo> valueOfParam(JSONArray paramJSONObject)
			throws JSONException {
		List<ListProductInfo> arrFriend = new ArrayList<ListProductInfo>();
		JSONObject jsonItem;
		for (int i = 0; i < paramJSONObject.length(); i++) {
			jsonItem = (JSONObject) paramJSONObject.get(i);
			arrFriend.add(new ListProductInfo().valueOfParam(jsonItem));
		}
		return arrFriend;
	}
}
