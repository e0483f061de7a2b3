/*
 * Callback pair through which the loaders report a bitmap or a failure, together with the URL
 * involved.
 */
package com.torbedor.bookstore4.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageLoaderListener {
    void onError(Exception e, String url, Drawable errorDrawable);

    void onResponse(Bitmap bitmap, String url, boolean isCached);
}
