// Stand-in for the host app's NetProxy: only its CacheMode, which says whether a request may answer from cache first.
package com.torbedor.iReader.module.proxy;

public class NetProxy
{
    public enum CacheMode
    {
        NET_ONLY,
        CACHE_THEN_NET
    }
}
