// Stand-in for the host app's ZyImageTargetView: the target PluginRely.loadImage fills; it reports the start, the bitmap or the failure of the load to the subclass.
package com.torbedor.iReader.cache.glide.request.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ZyImageTargetView
{
    public ZyImageTargetView(Context context)
    {
    }

    /**
     * Called by PluginRely.loadImage before it loads.
     */
    public void startLoading()
    {
        onStartLoading(null);
    }

    /**
     * Called by PluginRely.loadImage when the load failed.
     */
    public void loadError(Exception e, String url)
    {
        onLoadError(e, url, null);
    }

    /**
     * Hooks for subclasses; no placeholder or error drawable exists here.
     */
    protected void onStartLoading(Drawable placeholder)
    {
    }

    protected void onLoadError(Exception e, String url, Drawable errorDrawable)
    {
    }

    public void setImageBitmap(Bitmap bitmap, String url, boolean isFromCache)
    {
    }
}
