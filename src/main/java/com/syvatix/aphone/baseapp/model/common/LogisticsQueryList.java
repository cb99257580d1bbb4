/*
 * Plain holder for one tracking entry: its content text and its time string.
 */
package com.syvatix.aphone.baseapp.model.common;

public class LogisticsQueryList {
	public String content;
	public String time;
}
