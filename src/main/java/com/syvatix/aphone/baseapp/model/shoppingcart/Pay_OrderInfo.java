/*
 * Represents one seller order on the payment screen. valueOfParam turns an orders JSON array into
 * a list of new instances, delegating each order's products to Pay_ProdocutInfo with the same
 * image scale.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_OrderInfo {
	public long orderId;
	public long sellerId;
	public String realName;
	public String upyunPhotoUrl;
	public String remark ="";
	public List<Pay_ProdocutInfo> listProduct = new ArrayList<Pay_ProdocutInfo>();
	public double amount;
	public double freightAmount;
	public int orderProductCount;//商品数量
	public int deliveryMode;
	/**
	 * Not set by the parser, so every parsed order starts checked.
	 */
	public boolean isChecked = true;
	
	/**
	 * The receiving instance only acts as a parser; its own fields are not touched. A null array
	 * yields an empty list, and any missing required key throws JSONException.
	 */
	public List<Pay_OrderInfo> valueOfParam(JSONArray paramJSONObject,String _scale) throws JSONException{
		List<Pay_OrderInfo> listOrder = new ArrayList<Pay_OrderInfo>();
		if(paramJSONObject!=null)
		{
			 for(int i = 0; i<paramJSONObject.length(); i++)
			 {
				 JSONObject _jsonObject = paramJSONObject.getJSONObject(i); 
				 Pay_OrderInfo _orderInfo = new Pay_OrderInfo();
				 _orderInfo.orderId = _jsonObject.getLong("id");
                 _orderInfo.sellerId = _jsonObject.getLong("sellerId");
                 _orderInfo.realName = _jsonObject.getString("realName");
                 _orderInfo.upyunPhotoUrl = _jsonObject.getString("upyunPhotoUrl");
                 // optJSONArray gives null when productList is absent, which Pay_ProdocutInfo
                 // turns into an empty product list.
                 _orderInfo.listProduct.addAll(new Pay_ProdocutInfo().valueOfParam(_jsonObject.optJSONArray("productList"),_scale));
                 _orderInfo.amount = _jsonObject.getDouble("amount");
                 _orderInfo.freightAmount = _jsonObject.getDouble("freightAmount");
                 _orderInfo.orderProductCount =  _jsonObject.getInt("orderProductCount");
                 _orderInfo.deliveryMode =  _jsonObject.getInt("deliveryMode");
                 listOrder.add(_orderInfo);
			 }
			 return listOrder;
		}else{
			return listOrder;
		}
		
	}

}
