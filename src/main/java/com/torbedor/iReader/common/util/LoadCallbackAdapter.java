/*
 * Forwards the newer image loader's results to an ImageUtil.ImageCallback for loadImageQuick,
 * passing isImmediate as fromCache; with a null callback both results are silently dropped.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

final class LoadCallbackAdapter implements ZyImageLoaderListener {
    private ImageUtil.ImageCallback callback;

    LoadCallbackAdapter(ImageUtil.ImageCallback callback) {
        this.callback = callback;
    }

    public final void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
        if (callback != null)
            callback.onSuccess(bitmap, url, isImmediate);
    }

    public final void onError(Exception exception, String url, Drawable defaultDrawable) {
        if (callback != null)
            callback.onError(exception, url, defaultDrawable);
    }
}
