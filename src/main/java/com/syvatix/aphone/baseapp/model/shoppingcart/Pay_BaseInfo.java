/*
 * Parses the payment response into a total, a balance and a list of orders. The orders and their
 * products are built by Pay_OrderInfo.valueOfParam with an image scale derived from the display
 * width.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_BaseInfo {
	public double totalAmount;
	public double balance;//用户余额
	public List<Pay_OrderInfo> listOrder = new ArrayList<Pay_OrderInfo>();
	
	/// <summary> 
	/// 将json字符串转换成类
	/// </summary>
	/// <param name="paramJSONObject">json对象</param>
	public Pay_BaseInfo valueOfParam(JSONObject paramJSONObject, int displayWidth) throws JSONException{
		String _scale = ImageHelper.getYPyunScale(displayWidth);
		 // optDouble returns NaN when the key is absent, for both totalAmount and balance.
		 this.totalAmount = paramJSONObject.optDouble("totalAmount");
         this.balance = paramJSONObject.optDouble("balance");
         // orderList is required; getJSONArray throws JSONException if it is missing.
         this.listOrder.addAll(new Pay_OrderInfo().valueOfParam(paramJSONObject.getJSONArray("orderList"),_scale));
		 return this;
	}
}
