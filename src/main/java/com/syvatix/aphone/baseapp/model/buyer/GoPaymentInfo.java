/*
 * Reads payment-page data from one JSON object. Every key uses a strict getter, so any missing key
 * throws JSONException and leaves the object partly filled.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import org.json.JSONException;
import org.json.JSONObject;

public class GoPaymentInfo {
	public double amount;//总金额
	public double balance;//余额
	public long orderId;//订单id
	public String productName;//产品名字
	public String buyerName;//买家名字
	public String cancelTimeLimit;//失效时间

	public GoPaymentInfo valueOfParam(JSONObject paramJSONObject) 
			 throws JSONException
	{	
		 this.amount = paramJSONObject.getDouble("amount");//总金额
		 this.balance = paramJSONObject.getDouble("balance");//余额
		 this.orderId = paramJSONObject.getLong("orderId");//订单id
		 this.productName = paramJSONObject.getString("productName");//产品名字
		 this.buyerName=paramJSONObject.getString("buyerName");//买家名字
		 this.cancelTimeLimit=paramJSONObject.getString("cancelTimeLimit");//失效时间
		 return this;
	}
}
