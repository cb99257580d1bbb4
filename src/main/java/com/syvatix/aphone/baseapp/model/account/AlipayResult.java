package com.syvatix.aphone.baseapp.model.account;

/**
 * Smallest form until the account issue writes it.
 */
public class AlipayResult {

	public String resultStatus;

	public AlipayResult(String result) {
	}
}
