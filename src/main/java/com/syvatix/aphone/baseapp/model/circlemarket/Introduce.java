/*
 * Pairs a keyword with its value.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

public class Introduce {
	/**关键字*/
	public String keyword;
	/**值*/
	public String value;
}
