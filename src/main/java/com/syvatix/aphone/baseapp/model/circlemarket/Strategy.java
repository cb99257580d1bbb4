/*
 * Keyword and value pair for one trading-strategy entry, filled from ProductInfo's strategyList.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

/**
 * 交易策略
 */
public class Strategy {
    public String value;//介绍
    public String keyword;
    
}
