/*
 * Forwards results of PluginRely.downloadImage to an ImageUtil.ImageCallback, with isImmediate
 * passed as fromCache; a null callback makes both results no-ops. It behaves the same as
 * LoadCallbackAdapter.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

final class LoadCallbackWrapper implements ZyImageLoaderListener {

    private ImageUtil.ImageCallback callback;

    LoadCallbackWrapper(ImageUtil.ImageCallback callback) {
        super();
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
