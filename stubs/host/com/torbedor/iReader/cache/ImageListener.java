// Stand-in for the host app's ImageListener: the callback VolleyLoader answers on the main thread.
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

public interface ImageListener
{
    /**
     * isImmediate is true when the bitmap came from the memory cache during the get call.
     */
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
