/*
 * Represents one seller group on the settlement screen. valueOfParam builds a list of groups from
 * a JSON array, and merges each group's ordinary and pick-up products into one listProduct via
 * Settlement_ProdocutInfo.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_CartInfo {
	public long userId;
	public String realName;
	public String upyunPhotoUrl;
	public String remark ="";
	public double guaranteeAmount;
	public List<Settlement_ProdocutInfo> listProduct = new ArrayList<Settlement_ProdocutInfo>();
	
	public List<Settlement_CartInfo> valueOfParam(JSONArray paramJSONObject, String _scale) throws JSONException {
		List<Settlement_CartInfo> listProduct = new ArrayList<Settlement_CartInfo>();
		if (paramJSONObject!=null){
			// One instance is created only to call valueOfParam, which returns fresh objects on
			// each call.
			Settlement_ProdocutInfo _prodoctInfo = new Settlement_ProdocutInfo();
			for(int i = 0; i<paramJSONObject.length(); i++){
				JSONObject _jsonObject = paramJSONObject.getJSONObject(i);
				Settlement_CartInfo _settlementInfo = new Settlement_CartInfo();
				_settlementInfo.userId = _jsonObject.getLong("userId");
				_settlementInfo.realName = _jsonObject.getString("realName");
				_settlementInfo.upyunPhotoUrl = _jsonObject.getString("upyunPhotoUrl");
				_settlementInfo.guaranteeAmount = _jsonObject.getDouble("guaranteeAmount");
				// Ordinary products come first and pick-up products follow. Either array may be
				// absent, and a null array adds nothing.
				_settlementInfo.listProduct.addAll(_prodoctInfo.valueOfParam(_jsonObject.optJSONArray("productList"),_scale));//普通商品
				_settlementInfo.listProduct.addAll(_prodoctInfo.valueOfParam(_jsonObject.optJSONArray("productPickupList"),_scale));//自提商品
				listProduct.add(_settlementInfo);
			}
			return listProduct;
		}else{
			return listProduct;
		}
	}
}
