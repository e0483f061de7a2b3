/*
 * Runs a file upload on an AsyncTask background thread. It uses the first two strings given to
 * execute and sends progress events through an UploadRelay to the listener. The listener field is
 * package-visible so the relay can read it for each event.
 */
package com.torbedor.iReader.common.util;

import android.os.AsyncTask;

import com.torbedor.iReader.common.callback.UploadEventListener;

public final class UploadTask extends AsyncTask {
	UploadEventListener	listener;

	@Override
	protected final Object doInBackground(Object[] params) {
		// Fails with a ClassCastException unless execute received Strings; with fewer than two,
		// nothing is uploaded.
		String[] param = (String[]) params;
		if (param.length >= 2)
			AppUtil.uploadFile(param[0], param[1], new UploadRelay(this));
		// Always returns null, so onPostExecute receives null.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		super.onProgressUpdate((Float[]) values);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	public final void setOnUploadEventListener(UploadEventListener listener) {
		this.listener = listener;
	}

}
