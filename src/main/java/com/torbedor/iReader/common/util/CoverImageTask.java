/*
 * Background job that decodes an image file to fit a CoverView, applies EXIF rotation, caches the
 * bitmap and posts it to the loader's resultHandler. It first returns a permit to loadPermits,
 * which the loader thread acquires before each dispatch.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.os.Message;

import com.torbedor.iReader.common.view.CoverView;

class CoverImageTask implements Runnable {
	final ImageLoader loader;
	final CoverView view;
	final String path;

	CoverImageTask(ImageLoader imageLoader, CoverView coverView, String localPath) {
		loader = imageLoader;
		view = coverView;
		path = localPath;
	}

	@Override
	public void run() {
		// Released before the decode, so the loader thread can dispatch the next task while this
		// one still runs.
		loader.loadPermits.release();
		try {
			// Before layout, these sizes are 0, and the decoder then falls back to a quarter of
			// the display width.
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			Bitmap bitmap = BitmapUtils.
					getAlbumBitmapFromPath(path, width, height, view.getWH());
			Bitmap rotationBitmap = null;
			int picRotation = BitmapUtils.readPictureDegree(path);
			if(0 != picRotation && null != bitmap){
				// rotaingImageView recycles bitmap when it returns a new bitmap. From then on only the
				// rotated bitmap may be used.
				rotationBitmap = BitmapUtils.rotaingImageView(picRotation, bitmap);
			}
			// The cache key includes the measured size, while result.key below is the bare path.
			loader.addBitmapToCache(loader.buildCacheKey(path, width, height), null != rotationBitmap ? rotationBitmap : bitmap);
			ImageLoader.LoadResult result = loader.new LoadResult();
			result.bitmap = null != rotationBitmap ? rotationBitmap : bitmap;
			result.target = view;
			result.key = path;
			Message message = Message.obtain();
			message.obj = result;
			message.what = 0;
			loader.resultHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
