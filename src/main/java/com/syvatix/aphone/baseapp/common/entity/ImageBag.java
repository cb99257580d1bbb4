/*
 * Carries the result of an image load, starting as a failure: isOk false, errorCode "1" and no
 * bitmap.
 */
package com.syvatix.aphone.baseapp.common.entity;

import android.graphics.Bitmap;

public class ImageBag {

	public String message = "获取数据失败！";
	public Bitmap bitmap;

	public String errorCode = "1";
	public boolean isOk = false;
}
