/*
 * Glide view target that, besides the base class's handling, puts each loaded bitmap into the
 * CoverView and resets the cover when the load is cleared.
 */
package com.torbedor.bookstore4.util.viewtarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.torbedor.bookstore4.ui.widget.CoverView;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget7400;

/**
 * 将封面加载到CoverView的viewtarget
 */
public class CoverViewTarget extends BitmapCustomViewTarget7400<CoverView> {

    public CoverViewTarget(CoverView view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        super.onResourceCleared(placeholder);
        // The view may be gone, in which case only the base class acts.
        if (view != null) {
            // Returns the view to its empty cover, so a cleared request leaves no old bitmap
            // behind.
            view.resetCover();
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        if (view != null) {
            view.setImageBitmap(resource, false);
        }
    }
}
