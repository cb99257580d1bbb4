/*
 * Reads a merchant summary from a flat JSON object: id, name, avatar, certification and type
 * strings, collect count and collected flag.
 */
package com.syvatix.aphone.baseapp.model.shop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户信息
 */
public class ShopSeller {
	public String sellerName;
	public String certStatus;
	public String sellerType;
	public String upyunPhotoUrl;
	public String collectCount;
	public boolean isCollect=false;
	public long sellerId;
	
	/**
	 * A null input returns an object with null strings, a zero id and false. Otherwise the opt
	 * accessors give empty strings, zero or false for missing keys. Unlike SellerInfo, the fields
	 * are read from the top level rather than from a nested sellerUser.
	 */
	public ShopSeller valueOfParam(JSONObject paramJSONObject) throws JSONException{
		ShopSeller seller=new ShopSeller();
		if(paramJSONObject!=null){
			seller.sellerId=paramJSONObject.optLong("id");
			seller.sellerName=paramJSONObject.optString("realName");
			seller.upyunPhotoUrl=paramJSONObject.optString("upyunPhotoUrl");
			seller.certStatus=paramJSONObject.optString("certStatus");
			seller.sellerType=paramJSONObject.optString("sellerType");
			seller.collectCount=paramJSONObject.optString("collectCount");
			seller.isCollect=paramJSONObject.optBoolean("isCollect");
		}
		return seller;
	}
}
