/*
 * Decodes a local image at a requested width and height, rotates it by the angle BitmapLoader
 * reads from the file, caches it under a key of path and size, and reports to the callback on the
 * UI thread.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;

import com.torbedor.iReader.common.interact.BitmapLoader;
import com.torbedor.iReader.plugin.PluginRely;

// 本地图片规定大小加载
final class AlbumLoadTask implements Runnable {
    private int height;
    private int width;
    final String path;
    final ImageUtil.ImageCallback callback;
    private ImageLoader loader;

    AlbumLoadTask(ImageLoader imageLoader, String path, int width, int height, ImageUtil.ImageCallback callback) {
        this.loader = imageLoader;
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Gives back a loadPermits permit on start, before decoding, so the permit does not cover
        // the decode.
        loader.loadPermits.release();
        try {
            int width = this.width;
            int height = this.height;
            Bitmap bitmap = BitmapLoader.getAlbumBitmapFromPath(path, width, height, 0);
            Bitmap adjust = null;
            int reviewPicAngle = BitmapLoader.readPictureDegree(path);
            if (reviewPicAngle != 0 && bitmap != null)
                adjust = BitmapLoader.rotaingImageView(reviewPicAngle, bitmap);
            // The rotated copy replaces the original in the cache, though both go to the success
            // delivery.
            loader.addBitmapToCache(loader.buildCacheKey(path, width, height), adjust == null ? bitmap : adjust);
            if (callback != null)
                PluginRely.runOnUiThread(new ImageSuccessDelivery(this, adjust, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                PluginRely.runOnUiThread(new ImageErrorDelivery(this));
        }
    }

}
