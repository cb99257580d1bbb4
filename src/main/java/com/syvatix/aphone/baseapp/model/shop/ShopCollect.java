/*
 * Parses a JSON array of collected merchants into ShopCollect entries, each holding a name, an
 * avatar URL and a seller id.
 */
package com.syvatix.aphone.baseapp.model.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户收藏
 */
public class ShopCollect {
	public String realName;				// 商户名称
	public String upyunUrl;				// 商户头像url
	public long sellerId;				// 商户ID
	
	/**
	 * Each element is cast to JSONObject, so a non-object element throws ClassCastException. A
	 * missing realName, upyunUrl or sellerId throws JSONException. Results keep the array order,
	 * and the receiver is not modified.
	 */
	public List<ShopCollect> valueOfParam(JSONArray paramJSONObject) throws JSONException {
		List<ShopCollect> arrFriend = new ArrayList<ShopCollect>();		
		for (int i = 0; i < paramJSONObject.length(); i++) {
			JSONObject jsonItem = (JSONObject) paramJSONObject.get(i);
			ShopCollect shopCollect = new ShopCollect();
			shopCollect.realName=jsonItem.getString("realName");
			shopCollect.upyunUrl=jsonItem.getString("upyunUrl");
			shopCollect.sellerId=jsonItem.getLong("sellerId");	
			arrFriend.add(shopCollect);	
		}				
		return arrFriend;
	}
}
