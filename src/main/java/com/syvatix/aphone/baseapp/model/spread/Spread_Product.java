/*
 * Converts a JSON array of per-product sales totals into a list of Spread_Product objects. The
 * image scale string is fetched once from ImageHelper per call and appended to every non-empty
 * picture URL.
 */
package com.syvatix.aphone.baseapp.model.spread;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Product {
	//{"productId":100000326,"commissionTotal":0.01,"upyunUrl":"...","amountTotal":0.02,"quantityTotal":1,"productName":"seven","status":0}
	public long productId;//产品id
	public double commissionTotal;//销售获取金额
	public String upyunUrl;//图片url
	public String name;//商品名称
	public double amountTotal;//销售额
	public int quantityTotal;//销量
	
	/**
	 * Builds new objects and leaves the receiver untouched. A null array gives an empty list. A
	 * missing key in any element throws JSONException, so no partial list is returned.
	 */
	public List<Spread_Product> valueOfParam(JSONArray paramJSONArray,int paramImageSize) throws JSONException {
		String  scale = ImageHelper.getYPyunScale(paramImageSize);
		List<Spread_Product> arrProduct = new ArrayList<Spread_Product>();
		
		if(paramJSONArray!=null)
			for (int i = 0; i < paramJSONArray.length(); i++) {
				JSONObject jsonItem = paramJSONArray.getJSONObject(i);
				Spread_Product item = new Spread_Product();
				item.productId = jsonItem.getLong("productId");
				item.name = jsonItem.getString("productName");
				// An empty URL stays empty instead of becoming a bare suffix. Otherwise "a.jpg"
				// with scale "s" becomes "a.jpg!s".
				item.upyunUrl = jsonItem.getString("upyunUrl").equals("") ? "" : jsonItem.getString("upyunUrl")+"!"+scale;
				item.amountTotal = jsonItem.getDouble("amountTotal");
				item.quantityTotal = jsonItem.getInt("quantityTotal");
				item.commissionTotal = jsonItem.getDouble("commissionTotal");
				
				arrProduct.add(item);
			}
		return arrProduct;
	}
		
	

}
