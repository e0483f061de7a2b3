/*
 * Receives the result of a download started by ImagePreviewAdapter.loadPic and applies it to one
 * preview page. Each callback compares the response's cache key with the key currently tagged on
 * the page, so a response for a key the page no longer holds is ignored.
 */
package com.torbedor.iReader.common.adapter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.LoadingPreViewImageView;

final class PreviewImageListener implements ImageListener {

    private LoadingPreViewImageView imageView;
    private ImagePreviewAdapter adapter;


    PreviewImageListener(ImagePreviewAdapter adapter, LoadingPreViewImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // A null tag means no key was set, so the response is dropped.
        Object key = imageView.getTag();
        if (key != null) {
            String cacheKey = (String) key;
            // A recycled bitmap is ignored, which leaves the page in its loading state.
            if (!CommonUtil.isRecycle(response.mBitmap) && response.mCacheKey.equals(cacheKey)) {
                imageView.bindState(LoadingPreViewImageView.NORMAL);
                imageView.mIvPic.setImageBitmap(response.mBitmap);
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Object key = imageView.getTag();
        if (key != null && key instanceof String) {
            String cacheKey = (String) key;
            // Only a matching key moves the page to its error state.
            if (error != null && error.mCacheKey.equals(cacheKey))
                imageView.bindState(LoadingPreViewImageView.ERROR);
        }
    }

}
