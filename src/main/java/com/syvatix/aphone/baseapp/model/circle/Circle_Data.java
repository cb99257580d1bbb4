/*
 * Holds a circle's id, name, count, photo bitmap and check flag. getCount returns the count as
 * text.
 */
package com.syvatix.aphone.baseapp.model.circle;

import android.graphics.Bitmap;

public class Circle_Data {
	public long        id ;
	public String name ;
	public int count;
	public String getCount(){
		return String.valueOf(count);
	}
	public Bitmap photo;
	public boolean isCheck = false;

}
