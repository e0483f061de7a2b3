/*
 * An LRU cache of bitmaps keyed by string, whose capacity counts bytes, each entry weighing its
 * row bytes times its height.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
	
	BitmapCache(ImageLoader imageLoader, int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Row bytes times height is the pixel buffer size. For example, a 100×200 ARGB_8888 bitmap
		// has 400 row bytes, so it weighs 80,000.
		return value.getRowBytes() * value.getHeight();
	}

}
