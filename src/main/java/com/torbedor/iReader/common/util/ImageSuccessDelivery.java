/*
 * Runnable that passes a loaded bitmap for the owner task's path to that task's callback.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;

final class ImageSuccessDelivery implements Runnable {

	private AlbumLoadTask owner;
	private Bitmap bitmap;
	private Bitmap fallbackBitmap;

	ImageSuccessDelivery(AlbumLoadTask owner, Bitmap bitmap, Bitmap fallbackBitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.fallbackBitmap = fallbackBitmap;
	}

	public final void run() {
		// A null bitmap is replaced by fallbackBitmap, which may itself be null.
		owner.callback.onSuccess(bitmap != null ? bitmap : fallbackBitmap, owner.path, false);
	}

}
