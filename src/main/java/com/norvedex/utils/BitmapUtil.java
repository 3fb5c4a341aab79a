package com.norvedex.utils;

import android.graphics.Bitmap;

public class BitmapUtil {
	/** The signature scaled to the given width and height (256 x 80 for the sales slip). */
	public static Bitmap SamllBitMap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
