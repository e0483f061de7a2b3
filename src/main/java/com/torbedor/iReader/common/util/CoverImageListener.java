/*
 * Receives network image results for a CoverView and applies them only while the view's tag still
 * equals the result's cache key, so a view reused for another image ignores late responses for the
 * old one.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.common.view.CoverView;

final class CoverImageListener implements ImageListener {

    private CoverView view;

    CoverImageListener(CoverView view) {
        this.view = view;
    }

    public final void onResponse(final ImageContainer response, final boolean isImmediate) {
        final Object tag = view.getTag();
        if (tag != null && tag instanceof String
            && !ImageUtil.isRecycle(response.mBitmap)
            && response.mCacheKey.equals((String)tag))
            view.setImageBitmap(response.mBitmap, true);
    }

    public final void onErrorResponse(final ErrorVolley error) {
        final Object tag = view.getTag();
        // Shows the default cover only when the failed key is still the one the view waits for.
        if(tag != null && tag instanceof String
           && error != null && error.mCacheKey.equals(tag))
            view.setCoverDefault();
    }

}
