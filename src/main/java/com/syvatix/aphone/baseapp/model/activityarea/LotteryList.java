/*
 * Plain holder for one lottery code and its tip text.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

public class LotteryList {
	public String code;
	public String tips;
}
