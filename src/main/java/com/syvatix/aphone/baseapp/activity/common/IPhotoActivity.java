/*
 * Declares two callbacks that take a result Intent: one sets the picture, the other crops it to a
 * given width.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Intent;

public interface IPhotoActivity
{
	public void setPicture(Intent data);

	public void cropPhoto(Intent data, int width);
}
