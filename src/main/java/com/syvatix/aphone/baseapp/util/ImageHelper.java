package com.syvatix.aphone.baseapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.syvatix.aphone.baseapp.common.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image helpers: the image storage's size version for a width, and loading, turning and saving
 * local pictures.
 */
public class ImageHelper {

	/** Longest side of a picture loaded from a file; larger ones are sampled down. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Name of the thumbnail version of the image storage ("url!version") fit for a display
	 * width in px: "s" up to 240, "m" up to 480, "l" above.
	 */
	public static String getYPyunScale(int width) {
		if (width <= 240) return "s";
		if (width <= 480) return "m";
		return "l";
	}

	/** Decodes the file, sampled down by powers of two to at most MAX_SIDE; null if unreadable. */
	public static Bitmap getImageByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size, so a huge picture uses no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// E.g. 4000×3000: 4000 and 2000 are over 1280, 1000 is not, so the sample is 4. An
		// unreadable file reports -1, which leaves the sample at 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/** A copy of the bitmap turned clockwise by the given degrees. */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the bitmap as JPEG to the path, creating its folder; false on failure. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent folder to create.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// JPEG quality 90. A false from compress is returned as failure.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Log.write(e);
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				Log.write(e);
			}
		}
	}

	/** The file name of a path, e.g. "a.jpg" for "/sdcard/DCIM/a.jpg". */
	public static String getFileName(String path) {
		// Without a '/', lastIndexOf gives -1 and the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
