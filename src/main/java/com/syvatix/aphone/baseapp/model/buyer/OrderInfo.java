/*
 * Parses one order's full detail: scalar order fields, buyer and seller info, delivery, logistics,
 * contact and the product list. Core order fields use strict getters and throw JSONException when
 * absent, while buyer, seller, logistics and contact fields are lenient. It derives the same
 * delivery texts and 99 status as the list-row parser. It hands productList and descWidth to
 * OrderInfo_Product.valueOfParam.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
	public long id;//"ID", 
	public String orderNumber;//"订单编号" 
	public double orderProductAmount;//"订单产品总金额" 
	public double freightAmount;//"运费" 
	public double totalAmount;//"合计总金额" 
	public int orderProductCount;//"订单产品总数" 
	public String remark;//"备注" canClose "能否关闭"   payStatus "是否付款成功",
	public boolean canClose;
	public int payStatus;
	public int status;//"状态" 
	public String createTime;//"创建时间"
	public String paymentTime;//"支付时间"
	public String deliveryTime;//"发货时间")
	public String receiveTime;//"到货时间")
	
	public String cancelTime;//"取消时间")
	public String applyRefundTime;//"申请退款时间")
	public String refundReason;//	"退款原因")
	public String refundTime;//"退款时间")
	
	public String applyReturnTime;//"申请退货时间")
	public String returnReason;//退货原因
	public String evaluateTime;//"评价时间"
	//买家
	public long buyerId;//"买家Id", 
	public String buyerMobile;//"买家手机", 
	public String buyerRealName;//买家名字
	public String buyerUpyunPhotoUrl;//买家头像url
	//卖家
	public long sellerId;//卖家Id
	public String sellerMobile;//卖家电话
	public String sellerReaName;//卖家名字
	public String sellerUpyunPhotoUrl;//卖家头像url
	
	// 交付
	public int deliveryMode;
	public String deliveryModeName;
	public String deliveryInfo;
	// 联系人
	public String contactName;
	public String contactMobile;
	public String contactAddress; 
	
	public String logisticsId;
	public String logisticsCompany;
	public String logisticsNumber;
	public String logisticsRoutes;
	
	// 产品列表
	public List<OrderInfo_Product> listProduct = new ArrayList<OrderInfo_Product>();
	
	public OrderInfo valueOfParam(JSONObject paramJSONObject,int descWidth) 
			 throws JSONException
	{	
		// id, orderNumber, totalAmount, remark, deliveryMode, every time and reason string, and
		// status (unless payStatus is 2) are required.
		this.id=paramJSONObject.getLong("id");
		this.orderNumber=paramJSONObject.getString("orderNumber");//订单编号
		this.orderProductAmount=paramJSONObject.optDouble("orderProductAmount");//"订单产品总金额" 
		// freightAmount defaults to 0, so the delivery text below never shows NaN;
		// orderProductAmount has no default and is NaN when missing.
		this.freightAmount=paramJSONObject.optDouble("freightAmount",0);//"运费" 
		this.totalAmount=paramJSONObject.getDouble("totalAmount");//"合计总金额" 
		this.orderProductCount=paramJSONObject.optInt("orderProductCount");//"订单产品总数" 
		this.remark=paramJSONObject.getString("remark");//"备注" 
		this.canClose=paramJSONObject.optBoolean("canClose",false);
		this.payStatus=paramJSONObject.optInt("payStatus");//是否付款：0：未支付 1：已支付
		// When payStatus is 2 the status key is never read and may be absent, giving 99; otherwise
		// getInt requires it.
		this.status =payStatus==2?99:paramJSONObject.getInt("status");//"状态" 
		this.createTime=paramJSONObject.getString("createTime");//"创建时间"
		this.paymentTime=paramJSONObject.getString("paymentTime");//"支付时间"
		this.deliveryTime=paramJSONObject.getString("deliveryTime");//"发货时间")
		this.receiveTime=paramJSONObject.getString("receiveTime");//"到货时间")
		this.cancelTime=paramJSONObject.getString("cancelTime");//"取消时间")
		this.applyRefundTime=paramJSONObject.getString("applyRefundTime");//"申请退款时间")
		this.refundReason=paramJSONObject.getString("refundReason");//	"退款原因")
		this.refundTime=paramJSONObject.getString("refundTime");//"退款时间")
		this.applyReturnTime=paramJSONObject.getString("applyReturnTime");//"申请退货时间")
		this.returnReason=paramJSONObject.getString("returnReason");
		this.evaluateTime=paramJSONObject.getString("evaluateTime");//"评价时间"
		
		this.buyerId =paramJSONObject.optLong("buyerId");//"买家Id", 
		this.buyerMobile=paramJSONObject.optString("buyerMobile");//"买家手机", 
		this.buyerRealName=paramJSONObject.optString("buyerRealName");//买家名字
		this.buyerUpyunPhotoUrl = paramJSONObject.optString("buyerUpyunPhotoUrl");//买家头像
		
		
		this.sellerId=paramJSONObject.optLong("sellerId");//卖家Id
		this.sellerMobile=paramJSONObject.optString("sellerMobile");//卖家电话
		// sellerReaName is filled from the sellerRealName key.
		this.sellerReaName=paramJSONObject.optString("sellerRealName");//卖家名字
		this.sellerUpyunPhotoUrl=paramJSONObject.optString("sellerUpyunPhotoUrl");//卖家头像
		// 交付
		this.deliveryMode = paramJSONObject.getInt("deliveryMode");
		// 0 gives 自取 and any other deliveryMode value gives 快递.
		this.deliveryModeName = deliveryMode == 0 ? "自取" : "快递";
		// For example, deliveryMode 1 with freightAmount 12.5 gives "快递(快递费:12.5元)".
		if (this.deliveryMode == 0)
		{
			this.deliveryInfo = "自取";
		}
		else
		{
			this.deliveryInfo = "快递" + "(快递费:" + this.freightAmount + "元)";
		}
		
		this.logisticsId = paramJSONObject.optString("logisticsId");
		this.logisticsCompany = paramJSONObject.optString("logisticsCompany");
		this.logisticsNumber = paramJSONObject.optString("logisticsNumber");
		this.logisticsRoutes = paramJSONObject.optString("logisticsRoutes");
		
		// 联系人
		this.contactName = paramJSONObject.optString("contactName");
		this.contactMobile = paramJSONObject.optString("contactMobile");
		this.contactAddress = paramJSONObject.optString("contactAddress");
		
		// productList is required, and the returned list replaces the field's initial empty list;
		// descWidth is passed through unchanged.
		this.listProduct = new OrderInfo_Product().valueOfParam(paramJSONObject.getJSONArray("productList"), descWidth);
		
	   return this;
	}
}
