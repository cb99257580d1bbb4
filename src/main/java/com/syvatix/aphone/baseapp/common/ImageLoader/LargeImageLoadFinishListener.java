package com.syvatix.aphone.baseapp.common.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * For large pictures shown at the full width of their view: once loaded, the view's height is
 * set to keep the picture's proportions at that width.
 */
public class LargeImageLoadFinishListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A zero image width would divide by zero below.
		if (loadedImage == null || view == null || loadedImage.getWidth() == 0) return;
		int width = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Before layout the width is 0, and the height is then left as it is.
		if (width <= 0 || params == null) return;
		// For example, a 720 px wide view and a 400×300 image give 720 * 300 / 400 = 540 px.
		params.height = width * loadedImage.getHeight() / loadedImage.getWidth();
		view.setLayoutParams(params);
	}
}
