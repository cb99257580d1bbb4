/*
 * Declares one callback, delPicture, for pages that hold a saved picture.
 */
package com.syvatix.aphone.baseapp.activity.common;

public interface IPhotoUpdatePage
{
	/**
	 * 删除已经保存的图片
	 */
	public void delPicture();
}
