/*
 * Holds an order being confirmed: seller, linked dynamic, amounts, delivery choice, and the
 * product and consignee objects. The caller sets dynamicId first and then calls init with product
 * JSON. init parses that JSON with fastjson into the form matching dynamicId and copies the
 * product id into productId.
 */
package com.syvatix.aphone.baseapp.model.buyer;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;

public class ConfirmOrderInfo {

	// 卖家
	public long sellerId;
	public String sellerName;
	public String sellerUpyunPhotoUrl;
	// 关联动态id
	public long dynamicId;
	// 关联动态类型共享活动类型
	public int dynamicType;
	// 产品id
	public long productId;
	// 保障金额
	public double amountOfGuarantee;
	// 订单ID
	
	public long id = -1;
	// 快递费用
	public double freightCost = 0.0;
	// 购买数量
	public int quantity = 1;
	// 金额
	public double amount = 0.0;
	// 成本金额
	public double cost = 0.0;
	// 备注
	public String remark = "";
	// 交付方式(0：自取 1：快递)
	public int deliveryMode;
	//快递公司备注信息
	public String freightLine="";
	// 产品信息
	public ProductInfo productInfo = new ProductInfo();
	// 买家收货信息
	public ConsigneeInfo buyerConsigneeInfo = new ConsigneeInfo();
	// 卖家收货信息
	public ConsigneeInfo sellerConsigneeInfo = new ConsigneeInfo();

	/**
	 * Both consignee ids are set to -1 at construction, the same marker used for the order id's
	 * default.
	 */
	public ConfirmOrderInfo()
	{
		// 把个空值付给购买的收货id
		this.buyerConsigneeInfo.id = -1;
		// 同上
		this.sellerConsigneeInfo.id = -1;
		
	}
 
	// 初始化方法，dynamicId为-1时与其他情况传递的产品json结构不同。
	public void init(String productJsonString)
	{
		// dynamicId defaults to 0, so calling init before it is set takes the else branch. For
		// example, -1 parses circlemarket ProductInfo directly, while any other value parses
		// circledynamic ProductInfo and converts it through Copy.
		if (this.dynamicId == -1)
		{
			this.productInfo = JSON.parseObject(productJsonString, ProductInfo.class);
		}
		else
		{
			this.productInfo = this.productInfo
					.Copy(JSON.parseObject(productJsonString, com.syvatix.aphone.baseapp.model.circledynamic.ProductInfo.class));
		}
		// productId always takes the id of whichever productInfo the branch above produced.
		this.productId = this.productInfo.id;
	}

	public void getConsignee()
	{
	}
}
