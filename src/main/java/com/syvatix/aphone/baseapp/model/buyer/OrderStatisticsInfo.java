/*
 * Buyer-side type that inherits the seller OrderStatisticsInfo unchanged.
 */
package com.syvatix.aphone.baseapp.model.buyer;

public class OrderStatisticsInfo extends
		com.syvatix.aphone.baseapp.model.seller.OrderStatisticsInfo {

}
