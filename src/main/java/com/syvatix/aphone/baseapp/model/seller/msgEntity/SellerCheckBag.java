/*
 * MessageBag subtype that reports two seller flags, isSeller and isNormalSeller, together with an
 * error message text.
 */
package com.syvatix.aphone.baseapp.model.seller.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class SellerCheckBag extends MessageBag {

	public boolean isSeller;
	public boolean isNormalSeller;
	public String errMessage;
}
