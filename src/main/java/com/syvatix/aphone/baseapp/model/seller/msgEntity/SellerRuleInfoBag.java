/*
 * MessageBag subtype that holds fee figures as strings. The two amount getters parse their field
 * to double on every call, while the rate getters return the text unchanged.
 */
package com.syvatix.aphone.baseapp.model.seller.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class SellerRuleInfoBag extends MessageBag {

	public String yearServiceAmount;	//商户等级资费
	public String guaranteeAmount;		//质保金
	public String transactionRate;		//手续费
	public String transactionRateDb;	//手续费描述
	
	/**
	 * Double.parseDouble throws NullPointerException when the field is null and
	 * NumberFormatException for non-numeric text, so callers get an exception rather than zero.
	 */
	public double getYearServiceAmount() {
		return Double.parseDouble(yearServiceAmount);
	}
	public double getGuaranteeAmount() {
		return Double.parseDouble(guaranteeAmount);
	}
	public String getTransactionRate() {
		return transactionRate;
	}
	public String getTransactionRateDb() {
		return transactionRateDb;
	}
	
	
}
