// Stand-in for the host app's ErrorVolley: an image load failure, tagged with the cache key it was for.
package com.torbedor.iReader.cache.base;

public class ErrorVolley extends Exception
{
    public String mCacheKey;

    public ErrorVolley(Exception cause)
    {
        super(cause);
    }
}
