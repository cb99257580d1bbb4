/*
 * Parses collected-product entries, one object or a whole array, into flat fields. The array
 * parser creates a new instance for each element and fills it with the object parser.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectProductInfo {
	public long dynamicId;
	public long id;
	public long productId;
	public String name;
	public double price;
	public String upyunUrl;
	public String unitName;
	// 卖家信息
	public String realName;// 真实名字
	public String sellerUpyunPhotoUrl;
	
	public CollectProductInfo valueOfParam(JSONObject paramJSONObject) throws JSONException
	{
		// The ids, name, price and upyunUrl are required; unitName, realName and the seller photo
		// are optional.
		this.dynamicId = paramJSONObject.getLong("dynamicId");
		this.id =paramJSONObject.getLong("id");
		this.productId = paramJSONObject.getLong("productId");
		this.name = paramJSONObject.getString("name");
		this.price = paramJSONObject.getDouble("price");
		// "!m" is appended to the image URL, so every stored URL ends with that suffix.
		this.upyunUrl = paramJSONObject.getString("upyunUrl") + "!m";
		this.unitName = paramJSONObject.optString("unitName");
		this.realName = paramJSONObject.optString("realName");
		// The seller photo is read from the upyunPhotoUrl key.
		this.sellerUpyunPhotoUrl = paramJSONObject.optString("upyunPhotoUrl");
		return this;
	}
	
	public List<CollectProductInfo> valueOfParam(JSONArray paramJSONObject) throws JSONException
	{
		List<CollectProductInfo> arrFriend = new ArrayList<CollectProductInfo>();
		JSONObject jsonItem;
		for (int i = 0; i < paramJSONObject.length(); i++)
		{
			// The cast assumes each element is a JSON object; any other element type throws
			// ClassCastException.
			jsonItem = (JSONObject) paramJSONObject.get(i);
			arrFriend.add(new CollectProductInfo().valueOfParam(jsonItem));
		}
		return arrFriend;
	}
	
}
