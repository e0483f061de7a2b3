/*
 * Passes a loaded image to the callback only while the view's tag still equals the requested cache
 * key, so a view reused for another image never gets a stale bitmap. Errors are passed on without
 * that check.
 */
package com.torbedor.iReader.common.util;

import android.view.View;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class TagCheckImageListener implements ImageListener {
    private View view;
    private String cacheKey;
    private CommonUtil.ImageLoadCallback callback;

    TagCheckImageListener(View view, String cacheKey, CommonUtil.ImageLoadCallback callback) {
        this.view = view;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }


    @Override
    public final void onResponse(ImageContainer container, boolean isImmediate) {
        Object tag = view.getTag();
        // If any check fails, the response is dropped with no callback at all, and success always
        // reports false whatever isImmediate is.
        if (tag != null && tag instanceof String &&
                tag.equals(cacheKey) &&
                !ImageUtil.isRecycle(container.mBitmap) && container.mCacheKey.equals(cacheKey)) {
            if (callback != null)
                callback.onSuccess(container.getBitmap(), false);
        }
    }

    @Override
    public final void onErrorResponse(ErrorVolley error) {
        if (callback != null) {
            callback.onError();
        }
    }
}
