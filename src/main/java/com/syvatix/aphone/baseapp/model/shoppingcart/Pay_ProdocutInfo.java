/*
 * Represents one product line inside a payment order. valueOfParam converts a products JSON array
 * into new instances and returns them as a list.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_ProdocutInfo {
	public long id;
	public String name;
	public String upyunUrl;
	public String unitName;
	public int quantity;
	public double price;
	public String standardDescription;
	
	/**
	 * A null array yields an empty list. The keys id, name, upyunUrl, unitName, quantity and price
	 * are required, and a missing one throws JSONException.
	 */
	public List<Pay_ProdocutInfo> valueOfParam(JSONArray jsonArray,String _scale) throws JSONException{
		List<Pay_ProdocutInfo> listProduct = new ArrayList<Pay_ProdocutInfo>();
		if(jsonArray!=null)
		{
			for(int i = 0;i < jsonArray.length(); i++)
			{
				JSONObject _jsonObject = jsonArray.getJSONObject(i);
				Pay_ProdocutInfo _prodoctInfo = new Pay_ProdocutInfo();
				_prodoctInfo.id = _jsonObject.getLong("id");
                _prodoctInfo.name = _jsonObject.getString("name");
                // An empty upyunUrl stays empty; otherwise "!" and _scale are appended.
                _prodoctInfo.upyunUrl = _jsonObject.getString("upyunUrl").equals("") ? "" : _jsonObject.getString("upyunUrl") + "!" + _scale;
                _prodoctInfo.unitName = _jsonObject.getString("unitName");
                _prodoctInfo.quantity = _jsonObject.getInt("quantity");
                _prodoctInfo.price = _jsonObject.getDouble("price");
                _prodoctInfo.quantity = _jsonObject.getInt("quantity");
                _prodoctInfo.standardDescription = _jsonObject.optString("standardDescription");
                listProduct.add(_prodoctInfo);
			}
			return listProduct;
		}else{
			return listProduct;
		}
	}

}
