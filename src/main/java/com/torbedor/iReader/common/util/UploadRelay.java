/*
 * Passes each upload event on to the listener that its UploadTask holds at that moment.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.common.callback.UploadEventListener;

final class UploadRelay implements UploadEventListener {
	private UploadTask	uploader;

	UploadRelay(UploadTask uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onUploadEvent(int what, Object msg) {
		// If no listener is set, the event is dropped.
		if (uploader.listener != null)
			uploader.listener.onUploadEvent(what, msg);
	}

}
