// Stand-in for the host app's repackaged Glide: Glide.with(context).load(url).asBitmap() starts a bitmap request served by VolleyLoader.
package com.torbedor.iReader.cache.glide;

import android.content.Context;

public class Glide
{
    private String mModel;

    public static Glide with(Context context)
    {
        return new Glide();
    }

    public Glide load(String url)
    {
        mModel = url;
        return this;
    }

    public BitmapTypeRequest<String> asBitmap()
    {
        return new BitmapTypeRequest<>(mModel);
    }
}
