// Stand-in for the host app's ZyImageLoaderListener: the result callback of an image load by url.
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ZyImageLoaderListener
{
    void onError(Exception e, String url, Drawable errorDrawable);

    void onResponse(Bitmap bitmap, String url, boolean isFromCache);
}
