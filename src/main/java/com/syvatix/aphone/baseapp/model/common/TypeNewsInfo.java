/*
 * Reads notice counts by type from a JSON data array into four counters and sums them.
 */
package com.syvatix.aphone.baseapp.model.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeNewsInfo {
	public int newGoodsCount = 0;
	public int recommendCount = 0;
	public int transactionCount = 0;
	public int socialCount = 0;
	
	public int getTotalCount(){
		return newGoodsCount+recommendCount+transactionCount+socialCount;
	}
	
	/**
	 * Types 1 to 4 map to recommend, transaction, social and new-goods counts, and other types are
	 * ignored. A repeated type keeps its last count, and a counter whose type is absent keeps its
	 * earlier value. For example, [{type 1, count 3}, {type 4, count 2}] gives getTotalCount 5.
	 */
	public TypeNewsInfo valueOfParam(JSONObject param) throws JSONException{
		JSONArray recordsJson = param.getJSONArray("data");
		for (int i = 0; i < recordsJson.length(); i++) {			
			JSONObject item = (JSONObject) recordsJson.get(i);
			
			switch (item.getInt("noticeType")) {
			case 1:
				recommendCount = item.getInt("noticeCount");
				break;
			case 2:
				transactionCount = item.getInt("noticeCount");
				break;
			case 3:
				socialCount = item.getInt("noticeCount");
				break;
			case 4:
				newGoodsCount = item.getInt("noticeCount");
				break;
			}
		}
		
		return this;
    }
}
