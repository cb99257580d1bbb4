/*
 * Declares seller-side order actions, each keyed by order id: reminding the buyer, shipping with
 * an express id, and confirming or rejecting returns and refunds.
 */
package com.syvatix.aphone.baseapp.activity.seller;

public interface IOrderProcess {
	//提醒付款
	public void remindPay(int orderId);
	//提醒评价
	public void remindComment(int orderId);
	//提醒收货
	public void remindReceiving(int orderId);
	
	//确认发货
	public void consignment(int orderId,int expressId);
	//确认退货
	public void confirmReturn(int orderId);
	//拒绝退货
	public void cancelReturn(int orderId);
	//确认退款
	public void confirmRefund(int orderId);
	//拒绝退款
	public void cancelRefund(int orderId);
}
