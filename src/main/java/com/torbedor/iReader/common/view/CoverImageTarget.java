/*
 * Image-loading target that hands each loaded cover bitmap to the CoverView it was built with; the
 * start and error callbacks only defer to the parent class.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;

class CoverImageTarget extends ZyImageTargetView {

    final CoverView coverView;

    CoverImageTarget(CoverView coverView, Context context) {
        super(context);
        this.coverView = coverView;
    }

    public void setImageBitmap(Bitmap bitmap, String url, boolean isFromCache) {
        // The cache flag is negated, so a bitmap served from cache passes false and a freshly
        // fetched one passes true.
        coverView.setImageBitmap(bitmap, !isFromCache);
    }

    @Override
    protected void onStartLoading(Drawable drawable) {
        super.onStartLoading(drawable);
    }

    @Override
    protected void onLoadError(Exception e, String url, Drawable drawable) {
        super.onLoadError(e, url, drawable);
    }
}
