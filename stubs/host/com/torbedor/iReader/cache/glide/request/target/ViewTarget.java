// Stand-in for the host app's repackaged Glide ViewTarget: a view that receives a bitmap request's result and remembers its current request in a view tag.
package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;

public abstract class ViewTarget<V extends View, R>
{
    // Tag key for the request; the plug-in sets it by reflection. While null, the plain tag is used.
    private static Integer tagId;

    protected final V view;

    public ViewTarget(V view)
    {
        this.view = view;
    }

    public void setRequest(GenericRequest request)
    {
        if (tagId != null)
        {
            view.setTag(tagId, request);
        }
        else
        {
            view.setTag(request);
        }
    }

    public GenericRequest getRequest()
    {
        Object tag = tagId != null ? view.getTag(tagId) : view.getTag();
        return tag instanceof GenericRequest ? (GenericRequest) tag : null;
    }

    /**
     * The view is left as it is; subclasses show the failure.
     */
    public void onLoadFailed(Exception e, String url, Drawable errorDrawable)
    {
    }

    public abstract void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation, GenericRequest request, boolean isFromMemoryCache);
}
