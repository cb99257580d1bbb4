/*
 * Message bag that also carries a freight amount and a logistics-routes string.
 */
package com.syvatix.aphone.baseapp.model.buyer.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class CalcFreightBag extends MessageBag {
	public double freightAmount;
	public String logisticsRoutes;
}
