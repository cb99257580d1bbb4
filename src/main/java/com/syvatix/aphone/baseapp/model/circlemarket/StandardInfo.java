/*
 * One spec attribute name with its integer type code, parsed in StabdardList.valueOf.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

/**
 * 商品属性 
 */
public class StandardInfo {
	 public String  name;
	 public int type;  //属性类型
}
