/*
 * An LruCache of bitmaps that counts each entry as row bytes times height, so maxSize is a budget
 * in bytes.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
    }

    protected final int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

}
