/*
 * Converts a JSON array of reward products into Spread_Product_Reward objects. The image scale
 * from ImageHelper is computed once per call and appended to each non-empty picture URL.
 */
package com.syvatix.aphone.baseapp.model.spread;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Product_Reward {
	//"productId":100000436,"upyunUrl":"...","price":0,"name":"2","unitName":"1"
	public long productId;//产品id
	public String upyunUrl;//图片url
	public double price;//售价
	public String name;//商品名称
	public String unitName;
	
	
	/**
	 * Builds new objects without touching the receiver. A null array yields an empty list. A
	 * missing name, price, unitName or upyunUrl key throws JSONException.
	 */
	public List<Spread_Product_Reward> valueOfParam(JSONArray paramJSONArray,int paramImageSize) throws JSONException {
		String scale = ImageHelper.getYPyunScale(paramImageSize);
		
		List<Spread_Product_Reward> arrProduct = new ArrayList<Spread_Product_Reward>();
		if(paramJSONArray!=null)
			for (int i = 0; i < paramJSONArray.length(); i++) {
				JSONObject jsonItem = paramJSONArray.getJSONObject(i);
				Spread_Product_Reward item = new Spread_Product_Reward();
				item.productId = jsonItem.getLong("productId");
				item.name = jsonItem.getString("name");
				item.price = jsonItem.getDouble("price");
				item.unitName = jsonItem.getString("unitName");
				// A blank URL is left blank. Otherwise the URL gets "!" plus the scale.
				item.upyunUrl = jsonItem.getString("upyunUrl").equals("") ? "" : jsonItem.getString("upyunUrl")+"!"+scale;
				arrProduct.add(item);
			}
		return arrProduct;
	}
	
	

}
