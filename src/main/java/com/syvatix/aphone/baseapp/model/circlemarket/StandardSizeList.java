/*
 * One selectable size option. Parsing sets only id and psName, leaving both flags at their
 * defaults.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

/**
 * 商品尺码  
 */
public class StandardSizeList {
	 public String  id;
	 public String psName;  //规格属性ID和名称的对应关系
	 public boolean isOnClick=false;  //是否有点击
	 public boolean isCanSelect=true;  //是否可选
}
