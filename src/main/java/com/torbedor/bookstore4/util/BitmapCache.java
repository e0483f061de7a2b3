/*
 * Keeps bitmaps in an LRU cache keyed by string, where capacity is a byte budget because each
 * entry weighs as much as its pixel data.
 */
package com.torbedor.bookstore4.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
    BitmapCache(ImageLoader loader, int cacheSize) {
        super(cacheSize);
    }

    /**
     * Bytes per row times rows: for example, a 100×200 ARGB_8888 bitmap has 400 row bytes, so it
     * weighs 400 × 200 = 80,000.
     */
    protected int sizeOfBitmap(Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(value);
    }
}
