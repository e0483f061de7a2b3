/*
 * Applies a Volley image response to a plain ImageView only while the view's tag still equals the
 * response's cache key and the bitmap is usable, so a view re-tagged for another URL ignores late
 * results.
 */
package com.torbedor.iReader.common.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class ImageViewListener implements ImageListener {

    private Drawable placeholder;
    private ImageView view;

    ImageViewListener(ImageView view, Drawable drawable) {
        this.view = view;
        placeholder = drawable;
    }

    public final void onResponse(final ImageContainer response, final boolean isImmediate) {
        final Object tag = view.getTag();
        if (tag != null && tag instanceof String
            && response.mBitmap != null && !response.mBitmap.isRecycled()
            && response.mCacheKey.equals((String)tag))
            view.setImageBitmap(response.mBitmap);
    }

    public final void onErrorResponse(final ErrorVolley error) {
        final Object tag = view.getTag();
        // A failure for the current key swaps in the placeholder given by the caller of
        // loadImageQuick.
        if (tag != null && tag instanceof String
            && error != null && error.mCacheKey.equals((String) tag))
            view.setImageDrawable(placeholder);
    }

}
