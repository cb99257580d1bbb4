/*
 * Plain holder for one service-promise entry, filled from imgUrl, value and keyword by
 * ProductInfo.valueOfParam.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

/**
 * 服务保证
 */
public class ServicePromise {
	public String imgUrl;
    public String value;
    public String keyword;
}
