/*
 * Converts a JSON array of a user's shared products into Spread_Product_Share objects, each with
 * its share date, price and commission. The ImageHelper scale is fetched once per call and
 * appended to every non-empty image URL.
 */
package com.syvatix.aphone.baseapp.model.spread;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Product_Share {
	//{"productId":100000180,"shareDate":"2014-03-06","price":11,"upyunUrl":"","commission":0.11,"productName":"深深深深深深深深"}
	public long productId;//产品id
	public String shareDate;
	public double price;
	public String upyunUrl;//图片url
	public double commission;
	public String name;//商品名称
	
	/**
	 * Returns a list of new objects and does not modify the receiver. A null array gives an empty
	 * list. Any missing key throws JSONException.
	 */
	public List<Spread_Product_Share> valueOfParam(JSONArray paramJSONArray,int paramImageSize) throws JSONException {
		String  scale = ImageHelper.getYPyunScale(paramImageSize);
		
		List<Spread_Product_Share> arrProduct = new ArrayList<Spread_Product_Share>();
		
		if(paramJSONArray!=null)
			for (int i = 0; i < paramJSONArray.length(); i++) {
				JSONObject jsonItem = paramJSONArray.getJSONObject(i);
				Spread_Product_Share item = new Spread_Product_Share();
				// The share date is kept as the raw string from JSON and not parsed.
				item.shareDate = jsonItem.getString("shareDate");
				item.productId = jsonItem.getLong("productId");
				item.name = jsonItem.getString("productName");
				// An empty URL stays empty so no dangling suffix appears.
				item.upyunUrl = jsonItem.getString("upyunUrl").equals("") ? "" : jsonItem.getString("upyunUrl")+"!"+scale;
				item.price = jsonItem.getDouble("price");
				item.commission = jsonItem.getDouble("commission");
				
				arrProduct.add(item);
			}
		return arrProduct;
	}
	
	

}
