/*
 * Decodes a cover image from a file path at the target view's measured size, rotates it by the
 * file's recorded orientation, and adds it to the owner's memory cache if that key is absent. It
 * then posts the bitmap and view to the owner's handler so the view can be set on the UI thread.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.os.Message;

import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.tools.LOG;

final class LoadRunnable implements Runnable {
    /**
     * 图片的路径
     */
    private String path;
    /**
     * 图片的显示控件
     */
    private CoverView view;
    private ImageLoader owner;

    LoadRunnable(ImageLoader loader, CoverView view, String path) {
        owner = loader;
        this.view = view;
        this.path = path;
    }

    @Override
    public final void run() {
        // 释放一个信号量
        owner.loadPermits.release();
        try {
            int reqWidth = view.getMeasuredWidth();
            int reqHeight = view.getMeasuredHeight();
            Bitmap bitmap = BitmapUtils.getAlbumBitmapFromPath(path, reqWidth, reqHeight, view.getWH());
            Bitmap reBitmap = null;
            int degree = BitmapUtils.readPictureDegree(path);
            if (degree != 0 && bitmap != null) {
                reBitmap = BitmapUtils.rotaingImageView(degree, bitmap);
            }
            //如果旋转后的图片为null，则转化为原图
            Bitmap rotateBitmap = reBitmap == null ? bitmap : reBitmap;
            // The key includes the measured size, so the same file shown at different sizes gets
            // separate cache entries.
            String key = owner.buildCacheKey(path, reqWidth, reqHeight);
            // 如果内存中没有，则加入缓存
            if (owner.memoryCache.get(key) == null && rotateBitmap != null) {
                owner.memoryCache.put(key, rotateBitmap);
            }
            // 创建Message 通知UI线程获取图片成功，并进行ImageView的设置
            ImageLoader.LoadResult result = owner.new LoadResult();
            result.bitmap = reBitmap == null ? bitmap : reBitmap;
            result.target = view;
            // The message carries the raw path, not the size-based cache key.
            result.key = path;
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = 0;
            owner.resultHandler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure is only logged and no message is sent, so the view is left unchanged.
            LOG.e(e.getMessage());
        }
    }
}
