/*
 * Applies decoded cover bitmaps on the thread whose looper it was created on, skipping any whose
 * key no longer matches the CoverView's tag, so results for a view since re-tagged are dropped.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.common.view.CoverView;

final class ResultHandler extends Handler {
    ResultHandler(ImageLoader loader) {
        super();
    }

    @Override
    public final void handleMessage(Message msg) {
        ImageLoader.LoadResult result = (ImageLoader.LoadResult) msg.obj;
        CoverView item = result.target;
        Bitmap bitmap = result.bitmap;
        String key = result.key;
        if (item.getTag().toString().equals(key)) {
            item.setImageBitmap(bitmap);
        }

    }
}
