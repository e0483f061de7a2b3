// Stand-in for the host app's repackaged Glide GenericRequest: one load, carrying the model (url) it loads.
package com.torbedor.iReader.cache.glide.request;

public class GenericRequest
{
    private final Object mModel;

    public GenericRequest(Object model)
    {
        mModel = model;
    }

    public Object getModel()
    {
        return mModel;
    }
}
