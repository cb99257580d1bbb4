/*
 * Callbacks for a buyer's order actions; each receives the list position of the order whose button
 * was tapped.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

public interface IOrderProcess {
	public void cancel(int index);
	public void goPay(int index);
	public void applyRefund(int index);
	public void cancelApplyRefund(int index);
	public void remindDelivery(int index);
	public void applyReturn(int index);
	public void cancelApplyReturn(int index);	
	public void receipt(int index);
	public void goComment(int index);
}
