/*
 * Decodes a local cover at its CoverView's measured size, rotating it by the file's stored angle,
 * caches it by path and size, and posts the result to the loader's resultHandler, which sets it
 * only if the view's tag still equals the path.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.os.Message;

import com.torbedor.iReader.common.interact.BitmapLoader;
import com.torbedor.iReader.common.view.CoverView;

// 本地封面的加载
final class CoverAlbumTask implements Runnable {

    private String path;
    private CoverView view;
    private ImageLoader loader;

    CoverAlbumTask(ImageLoader loader, CoverView view, String path) {
        this.loader = loader;
        this.view = view;
        this.path = path;
    }

    @Override
    public final void run() {
        // Returns the permit at the start, before decoding, as AlbumLoadTask does.
        loader.loadPermits.release();
        try {
            // Both are 0 if the view has not been measured yet.
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            Bitmap bitmap = BitmapLoader.getAlbumBitmapFromPath(path, width, height, view.getWH());
            Bitmap adjust = null;
            int reviewPicAngle = BitmapLoader.readPictureDegree(path);
            if (reviewPicAngle != 0 && bitmap != null)
                adjust = BitmapLoader.rotaingImageView(reviewPicAngle, bitmap);
            // The memory key includes the size. result.key holds only the path, which ResultHandler
            // compares to the view's tag.
            loader.addBitmapToCache(loader.buildCacheKey(path, width, height), adjust == null ? bitmap : adjust);
            ImageLoader.LoadResult result = loader.new LoadResult();
            result.bitmap = adjust == null ? bitmap : adjust;
            result.target = view;
            result.key = path;
            Message message = Message.obtain();
            message.obj = result;
            message.what = 0;
            loader.resultHandler.sendMessage(message);
        } catch (Exception e) {
            // Failures are only logged; no message is sent, so the view is left as it was.
            e.printStackTrace();
        }
    }

}
