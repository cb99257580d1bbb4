/*
 * Plain pairing of a product id with a double amount.
 */
package com.syvatix.aphone.baseapp.model.seller;

/**
 * 卖家减免价格
 */
public class AmountInfo {
	public long productId;
	public double amount;
}
