/*
 * Maps numeric order kinds and statuses to Chinese labels and to the matching timestamp field of
 * an order. The statuses handled are 0 to 4, 11 and 13; any other status falls back to the
 * order-creation label or field. The three status methods must stay in step with each other.
 */
package com.syvatix.aphone.baseapp.util;

import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;

public class OrderUtil{
	/**
	 * Kinds 0 to 7 each have a title; any other value gets the same title as kind 0.
	 */
	public static String getOrderTitleByKind(int kind)
	{
		switch(kind)
		{
			case 0:
				return "最近未处理订单";
			case 1:
				return "待付款订单";
			case 2:
				return "待发货订单";
			case 3:
				return "待收货订单";
			case 4:
				return "待评论订单";
			case 5:
				return "待退款订单";
			case 6:
				return "待退货订单";
			case 7:
				return "历史成功订单";
			default:
				return "最近未处理订单";
		
		}
	}
	
	public static String getOrderTimeTitleByStatus(int status)
	{
		switch(status)
		{
			case 0:
				return "下单时间";
			case 1:
				return "付款时间";
			case 2:
				return "发货时间";
			case 3:
				return "收货时间";
			case 4:
				return "评论时间";
			case 11:
				return "申请退款时间";
			case 13:
				return "申请退货时间";
			default:
				return "下单时间";
		
		}
	}
	
	/**
	 * Uses the same status-to-label mapping as getOrderTimeTitleByStatus, joined with a full-width
	 * colon to the matching time field.
	 */
	public static String getOrderTimeInfoByInfo(ListOrderInfo info)
	{
		switch(info.status)
		{
		
			case 0:
				return "下单时间："+info.createTime;
			case 1:
				return "付款时间："+info.paymentTime;
			case 2:
				return "发货时间："+info.deliveryTime;
			case 3:
				return "收货时间："+info.receiveTime;
			case 4:
				return "评论时间："+info.evaluateTime;
			case 11:
				return "申请退款时间："+info.applyRefundTime;
			case 13:
				return "申请退货时间："+info.applyReturnTime;
			default:
				return "下单时间：" + info.createTime;
		
		}
	}
	
	
	public static String getOrderTimeByInfo(OrderInfo info)
	{
		// Returns the raw field without a label; for example, status 11 returns applyRefundTime.
		switch(info.status)
		{
		
			case 0:
				return info.createTime;
			case 1:
				return info.paymentTime;
			case 2:
				return info.deliveryTime;
			case 3:
				return info.receiveTime;
			case 4:
				return info.evaluateTime;
			case 11:
				return info.applyRefundTime;
			case 13:
				return info.applyReturnTime;
			default:
				return info.createTime;
		
		}
	}
}
