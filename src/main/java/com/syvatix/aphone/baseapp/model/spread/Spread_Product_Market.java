/*
 * Converts a JSON array of products offered for promotion into Spread_Product_Market objects. Each
 * object carries price, commission, recommend and purchase counts, and the share record id. One
 * ImageHelper scale string per call is appended to each non-empty picture URL.
 */
package com.syvatix.aphone.baseapp.model.spread;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Product_Market {
	//"productId":100000201,"productName":"1","upyunUrl":"...","price":1,"commission":0.1,"shareRecordId":"...","recommendCount":0,"transactionCount":0
	public long productId;//产品id
	public String productName;
	public String upyunUrl;//图片url
	public String shareRecordId;//分享唯一标识
	public double price;//售价
	public double commission;//提成额度
	public int recommendCount;//几人推荐
	public int transactionCount;//几人购买
	public String description;
	
	
	/**
	 * Creates a new object per element and leaves the receiver unchanged. A null array returns an
	 * empty list. Every listed key, including description and shareRecordId, is required: a
	 * missing one throws JSONException for the whole array.
	 */
	public List<Spread_Product_Market> valueOfParam(JSONArray paramJSONArray,int paramImageSize) throws JSONException {
		String scale = ImageHelper.getYPyunScale(paramImageSize);

		List<Spread_Product_Market> arrProduct = new ArrayList<Spread_Product_Market>();
		if(paramJSONArray!=null)
			for (int i = 0; i < paramJSONArray.length(); i++) {
				JSONObject jsonItem = paramJSONArray.getJSONObject(i);
				Spread_Product_Market item = new Spread_Product_Market();
				item.productId = jsonItem.getLong("productId");
				item.productName = jsonItem.getString("productName");
				// An empty URL is kept as is. For example, "p.png" with scale "m" becomes
				// "p.png!m".
				item.upyunUrl = jsonItem.getString("upyunUrl").equals("") ? "" : jsonItem.getString("upyunUrl")+"!"+scale;
				item.price = jsonItem.getDouble("price");
				item.transactionCount = jsonItem.getInt("transactionCount");
				item.commission = jsonItem.getDouble("commission");
				item.recommendCount = jsonItem.getInt("recommendCount");
				// Description is required here even though the sample JSON above omits it.
				item.description = jsonItem.getString("description");
				item.shareRecordId = jsonItem.getString("shareRecordId");
				
				arrProduct.add(item);
			}
		return arrProduct;
	}
	
	

}
