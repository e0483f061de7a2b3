// Stand-in for the host app's repackaged Glide BitmapTypeRequest: loads its url through VolleyLoader into a ViewTarget.
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;

public class BitmapTypeRequest<ModelType>
{
    private final ModelType mModel;
    private DecodeFormat mFormat = DecodeFormat.PREFER_RGB_565;

    public BitmapTypeRequest(ModelType model)
    {
        mModel = model;
    }

    public BitmapTypeRequest<ModelType> format(DecodeFormat format)
    {
        mFormat = format;
        return this;
    }

    /**
     * The target's view remembers this request; a result arriving after the view took another
     * request is dropped.
     */
    public void into(final ViewTarget<?, Bitmap> target)
    {
        // Glide's into(Target) clears the request the target held before and returns the target;
        // this stub returns nothing and lets the earlier load finish, only dropping its late
        // result.
        final GenericRequest request = new GenericRequest(mModel);
        target.setRequest(request);
        final String url = mModel == null ? null : mModel.toString();
        Bitmap.Config config = mFormat == DecodeFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        VolleyLoader.getInstance().get(url, url, new ImageListener()
        {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                if (target.getRequest() == request)
                {
                    target.onResourceReady(response.mBitmap, null, request, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error)
            {
                if (target.getRequest() == request)
                {
                    target.onLoadFailed(error, url, null);
                }
            }
        }, 0, 0, config);
    }
}
