// Stand-in for the host app's BitmapCustomViewTarget7400: a glide-4 style bitmap target for a view; PluginRely.loadImage delivers the result, which also goes to the listener.
package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

public abstract class BitmapCustomViewTarget7400<V extends View>
{
    protected final V view;
    private ZyImageLoaderListener mImageListener;

    public BitmapCustomViewTarget7400(V view)
    {
        this.view = view;
    }

    public void setImageListener(ZyImageLoaderListener imageListener)
    {
        mImageListener = imageListener;
    }

    /**
     * Called by PluginRely.loadImage with the loaded bitmap, or with null and the error.
     */
    public void deliver(Bitmap bitmap, String url, Exception error)
    {
        if (bitmap != null)
        {
            onResourceReady(bitmap, null);
            if (mImageListener != null)
            {
                mImageListener.onResponse(bitmap, url, false);
            }
        }
        else
        {
            onLoadFailed(null);
            if (mImageListener != null)
            {
                mImageListener.onError(error, url, null);
            }
        }
    }

    /**
     * Lifecycle and result hooks; subclasses draw the result.
     */
    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }

    protected void onResourceLoading(Drawable placeholder)
    {
    }

    protected void onResourceCleared(Drawable placeholder)
    {
    }

    public void onLoadFailed(Drawable errorDrawable)
    {
    }

    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
    {
    }
}
