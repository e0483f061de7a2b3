/*
 * Runnable that reports a failed load of the owner task's path to that task's callback.
 */
package com.torbedor.iReader.common.util;

final class ImageErrorDelivery implements Runnable {

	private AlbumLoadTask owner;

	ImageErrorDelivery(AlbumLoadTask owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.callback.onError(null, owner.path, null);
	}

}
