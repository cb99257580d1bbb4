/*
 * Plain holder of id, name and pinyin-name strings, all defaulting to empty.
 */
package com.syvatix.aphone.baseapp.model.common;

public class Logistics {
	public String id = "";
	public String name = "";
	
	public String friendPinyinName = "";
}
