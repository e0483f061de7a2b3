/*
 * Turns Volley image callbacks into ImageUtil.ImageCallback calls for loadImageQuick's older path,
 * always reporting fromCache false and the URL given at construction rather than anything from the
 * response.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class VolleyCallbackAdapter implements ImageListener {
    private ImageUtil.ImageCallback callback;
    private String picUrl;

    VolleyCallbackAdapter(ImageUtil.ImageCallback callback, String picUrl) {
        this.callback = callback;
        this.picUrl = picUrl;
    }

    public final void onResponse(final ImageContainer response, final boolean isImmediate) {
        if (callback != null)
            callback.onSuccess(response.getBitmap(), picUrl, false);
    }

    public final void onErrorResponse(final ErrorVolley error) {
        // The ErrorVolley itself is passed as the exception, with no fallback drawable.
        if(callback != null)
			callback.onError(error, picUrl, null);
    }
}
