/*
 * Parses order list rows, flattening each order and its nested product object into one set of
 * fields. The object parser also derives display values: a delivery mode name, a delivery text
 * that includes the freight fee, and a status forced to 99 when payStatus is 2. The array parser
 * creates a new instance for each element.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderInfo {
	public long id;
	public String realName;
	public String upyunPhotoUrl;
	public double amount;
	public boolean canClose;
	public String applyReturnTime;//申请退货时间
	public String refundReason;//	"退款原因")
	public String refundTime;//"退款时间")
	public String applyRefundTime;//申请退款时间
	public String returnReason;//退货原因
	public String receiveTime;//"到货时间")
	public String deliveryTime;//发货时间
	public String paymentTime;//支付时间
	public String createTime;//创建时间
	public String cancelTime;//取消时间
	public String evaluateTime;//评价时间
	public double totalAmount;
	public String deliveryModeName;
	public 	int orderProductCount; 
	public  int product_quantity;
	public int deliveryMode;
	public  int status;
	public  int payStatus;
	public long userId;
	public String product_upyunUrl;// 产品上云路径
	public String product_name;// 产品名称
	public long product_id;
	public String product_unitName;
	public String product_description;
	public String standard_desc;////规格描述(波尔多1瓶：2瓶)"
	public double freightAmount;//=快递费" 
	public String deliveryInfo;
	
	public ListOrderInfo valueOfParam(JSONObject paramJSONObject) 
			 throws JSONException
	{	
		 // Every read is lenient: missing numbers give 0, optDouble without a default gives NaN,
		 // and canClose defaults to false.
		 this.id = paramJSONObject.optLong("id");
		 this.amount = paramJSONObject.optDouble("amount");//总金额
		 this.totalAmount=paramJSONObject.optDouble("totalAmount");//总金额
		 this.orderProductCount=paramJSONObject.optInt("orderProductCount");//产品数
		 this.deliveryMode=paramJSONObject.optInt("deliveryMode");//交付方式
		 // Only 0 maps to 自取 and any other value shows 快递; a missing deliveryMode reads as 0 and
		 // so shows 自取.
		 this.deliveryModeName = deliveryMode == 0 ? "自取" : "快递";//交付方式名
		 this.canClose=paramJSONObject.optBoolean("canClose",false);//能否关闭
		 this.product_quantity=paramJSONObject.optInt("quantity");//数量
		 this.payStatus=paramJSONObject.optInt("payStatus");//是否付款成功0：未支付 1：已支付
		 // payStatus must be read before this line. For example, payStatus 2 with status 3 gives
		 // 99, and payStatus 1 with status 3 gives 3.
		 this.status = payStatus==2?99:paramJSONObject.optInt("status");//订单状态(0:待支付 1:待发货 2：待确认 3待评价 4退货中 5:完成
		 this.userId= paramJSONObject.optLong("userId");//卖家id
		 this.realName=paramJSONObject.optString("realName");//名字
		 this.upyunPhotoUrl=paramJSONObject.optString("upyunPhotoUrl");//头像url
		 this.createTime = paramJSONObject.optString("createTime");//创建时间
		 this.paymentTime = paramJSONObject.optString("paymentTime");//支付时间
		 this.deliveryTime = paramJSONObject.optString("deliveryTime");//发货时间
		 this.receiveTime = paramJSONObject.optString("receiveTime");//到货时间
		 this.cancelTime = paramJSONObject.optString("cancelTime");//取消时间
		 this.applyRefundTime = paramJSONObject.optString("applyRefundTime");//申请退款时间
		 this.refundTime = paramJSONObject.optString("refundTime");//退款时间
		 this.applyReturnTime=paramJSONObject.optString("applyReturnTime");//申请退货时间
		 this.evaluateTime=paramJSONObject.optString("evaluateTime");//评价时间
		 this.refundReason=paramJSONObject.optString("refundReason");//退款原因"	
		 this.returnReason=paramJSONObject.optString("returnReason");//退货原因
		 // Each row must contain a product object, because optJSONObject returns null when it is
		 // absent and the reads below need a non-null object.
		 JSONObject  productJSONObject=paramJSONObject.optJSONObject("product");
		this.product_id=productJSONObject.optLong("id");
		this.product_name = productJSONObject.optString("name");// 产品名称
		this.standard_desc=productJSONObject.optString("standardDescription");//规格描述(波尔多1瓶：2瓶)"
		this.product_unitName=productJSONObject.optString("unitName");//单位名称
		this.product_description=productJSONObject.optString("description");//描述
		// "!s" is appended to the product image URL.
		this.product_upyunUrl= productJSONObject.optString("upyunUrl") + "!s";//上云地址url
		
		//快递费
		this.freightAmount=paramJSONObject.optDouble("freightAmount",0);
		
		// freightAmount must be set before this text is built. For example, deliveryMode 1 with
		// freightAmount 8 gives "快递(快递费:8.0元)", and a missing freightAmount gives the default 0,
		// shown as "0.0".
		if (this.deliveryMode == 0)
		{
			this.deliveryInfo = "自取";
		}
		else
		{
			this.deliveryInfo = "快递" + "(快递费:" + this.freightAmount + "元)";
			
		}
		
		 return this;
	}
	
	public List<ListOrderInfo> valueOfParam(JSONArray paramJSONObject) throws JSONException
	{
		List<ListOrderInfo> arrFriend = new ArrayList<ListOrderInfo>();
		JSONObject jsonItem;
		for (int i = 0; i < paramJSONObject.length(); i++)
		{
			// Each element is cast to JSONObject, so a non-object element throws
			// ClassCastException.
			jsonItem = (JSONObject) paramJSONObject.get(i);
			arrFriend.add(new ListOrderInfo().valueOfParam(jsonItem));
		}
		return arrFriend;
	}
}
