package com.syvatix.aphone.baseapp.activity.common;

/**
 * Activity工厂的父接口
 */

public interface IWorkFactory
{
	/**
	 * 创建工厂，启动程序
	 */
	public void doWork();
}
