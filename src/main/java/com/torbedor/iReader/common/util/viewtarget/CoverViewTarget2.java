/*
 * Glide bitmap target that shows a loaded cover in a CoverView. Most overrides only delegate to
 * BitmapCustomViewTarget7400. Two of them add work: when a bitmap is ready it is pushed into the
 * view, and when the resource is cleared the view is told to reset its cover. Each of these runs
 * only while the target still holds a view, and the base class always handles the event first.
 */
package com.torbedor.iReader.common.util.viewtarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget7400;
import com.torbedor.iReader.common.view.CoverView;

/**
 * 将封面加载到CoverView的viewtarget
 */
public class CoverViewTarget2 extends BitmapCustomViewTarget7400<CoverView> {

    public CoverViewTarget2(CoverView view) {
        super(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // The base class handles the clear first, then the view resets its cover so it stops
        // showing the image of a request that has been cleared.
        super.onResourceCleared(placeholder);
        if (view != null) {
            view.resetCover();
        }
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        super.onResourceLoading(placeholder);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setImageListener(ZyImageLoaderListener imageListener) {
        super.setImageListener(imageListener);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        // The view may be null, so it is checked before the bitmap is handed over.
        if (view != null) {
            view.setImageBitmap(resource, false);
        }
    }

}
