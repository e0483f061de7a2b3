// Stand-in for the host app's ImageContainer: the bitmap VolleyLoader loaded, with its cache key and url.
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

public class ImageContainer
{
    public Bitmap mBitmap;
    public String mCacheKey;
    private final String mRequestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey)
    {
        mBitmap = bitmap;
        mRequestUrl = requestUrl;
        mCacheKey = cacheKey;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public String getRequestUrl()
    {
        return mRequestUrl;
    }
}
