/*
 * Reads the create-order response: a guarantee amount, sharing text, and an optional consignee
 * copied into a ConsigneeInfo.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderInfo {
	  public double guaranteeAmount;//保障金
	  public String sharingInfo;//分享信息
	  public ConsigneeInfo consignee;
	  
	  public CreateOrderInfo valueOfParam(JSONObject paramJSONObject) 
				 throws JSONException
		{	
		    // guaranteeAmount is required and throws when missing, while sharingInfo is optional.
		    this.guaranteeAmount = paramJSONObject.getDouble("guaranteeAmount");//保障金
		    this.sharingInfo = paramJSONObject.optString("sharingInfo");//分享信息
		    // consignee stays null when the object is absent. When it is present, all five keys
		    // are required, and its id comes from receivingId.
		    if (paramJSONObject.optJSONObject("consignee")!=null) {
		    	this.consignee = new ConsigneeInfo();
		    	this.consignee.id = paramJSONObject.getJSONObject("consignee").getLong("receivingId");
		    	this.consignee.name = paramJSONObject.getJSONObject("consignee").getString("name");//名字
		    	this.consignee.mobile = paramJSONObject.getJSONObject("consignee").getString("mobile");//电话
		    	this.consignee.region = paramJSONObject.getJSONObject("consignee").getString("region");//城市
		    	this.consignee.address = paramJSONObject.getJSONObject("consignee").getString("address");//地址
			}
		   
		   return this;
		}
	  
	  
}
