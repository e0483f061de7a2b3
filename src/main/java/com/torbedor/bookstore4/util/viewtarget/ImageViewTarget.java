/*
 * Glide view target that sets each loaded bitmap on the ImageView after the base class has handled
 * it; a cleared load is left entirely to the base class.
 */
package com.torbedor.bookstore4.util.viewtarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget7400;

/**
 * 将图片加载到ImageView的viewtarget
 */
public class ImageViewTarget extends BitmapCustomViewTarget7400<ImageView> {

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        if (view != null) {
            view.setImageBitmap(resource);
        }
    }
}
