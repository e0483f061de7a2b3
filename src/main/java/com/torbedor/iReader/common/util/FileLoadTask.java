/*
 * Decodes a local image at the requested width and height on a pool thread. If the file reports a
 * non-zero rotation degree, the decoded bitmap is rotated. The result goes into the loader's
 * memory cache, and then either SuccessNotifier or ErrorNotifier is posted to the UI thread
 * through PluginRely.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;

import com.torbedor.iReader.plugin.PluginRely;

class FileLoadTask implements Runnable {
    final ImageLoader loader;
    final ImageHelper.LoadCallback callback;
    final String path;
    final int width;
    final int height;

    FileLoadTask(ImageLoader loader, String path, int width, int height, ImageHelper.LoadCallback callback) {
        this.loader = loader;
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run() {
        //释放一个信号量
        loader.loadPermits.release();
        Bitmap rotatedBitmap = null;
        Bitmap decodedBitmap = null;
        try {
            decodedBitmap = BitmapUtils.getAlbumBitmapFromPath(path, width,height,0);
            int degree = BitmapUtils.readPictureDegree(path);
            // Rotation is skipped for degree 0 and for a null decode, so a failed decode passes
            // null onward instead of throwing.
            if(degree != 0)
            {
                if(decodedBitmap != null){
                    rotatedBitmap = BitmapUtils.rotaingImageView(degree, decodedBitmap);
                }

            }
            String key = loader.buildCacheKey(path, width, height);
            Bitmap resultBitmap = rotatedBitmap==null?decodedBitmap:rotatedBitmap;
            // An existing cache entry under the same key is kept, not replaced; the callback still
            // receives this freshly decoded bitmap.
            Bitmap cache = loader.memoryCache.get(key);
            if (cache== null && (resultBitmap)!=null) {
                loader.memoryCache.put(key, resultBitmap);
            }
            if (callback != null ) {
                PluginRely.runOnUiThread(new SuccessNotifier(this, rotatedBitmap, decodedBitmap));
            }
        } catch (Exception e) {
            // Any exception, including one from the cache step, leads to ErrorNotifier, and a null
            // callback suppresses both notifications.
            e.printStackTrace();
            if (callback != null ) {
                PluginRely.runOnUiThread(new ErrorNotifier(this));
            }
        }
    }
}
