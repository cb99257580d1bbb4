/*
 * Inventory for one color and size combination; StabdardList.valueOf requires all four fields.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

/**
 * 商品库存设置  
 */
public class StandardConfigList {
	 public Double inventory;//商品库存
	 public String  id;  
	 public String  psqColorId;  //规格和颜色id
	 public String  psqSizeId;  //规格和尺码id
}
