package com.syvatix.aphone.baseapp.common.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown; the screens clear displayedImages when they
 * are destroyed.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * This list is static, so it is shared by every screen and grows until it is cleared.
	 * contains() walks the whole list.
	 */
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private static final int FADE_MILLIS = 500;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only a loaded bitmap in an ImageView whose URI has not been seen before is faded in.
		// Later displays of that URI appear at once.
		if (loadedImage != null && view instanceof ImageView && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
			displayedImages.add(imageUri);
		}
	}
}
