/*
 * Runs a file upload off the main thread as an AsyncTask. The first two execute() arguments go to
 * CommonUtil.uploadFile, and each upload event is relayed to the listener set with
 * setOnUploadEventListener. The task's own result is always null, progress is never published, and
 * the other lifecycle overrides only call super.
 */
package com.torbedor.iReader.common.util;

import android.os.AsyncTask;

import com.torbedor.iReader.common.interfaces.UploadEventListener;

public class FileUploadTask extends AsyncTask<String, Float, String>{

    UploadEventListener uploadListener;

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setOnUploadEventListener(UploadEventListener listener) {
        this.uploadListener = listener;
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... params) {
        // With fewer than two arguments nothing is uploaded and no event is relayed.
        if (params.length >= 2) {
            CommonUtil.uploadFile(params[0], params[1], new UploadEventListener() {

                @Override
                public void onUploadEvent(int event, Object result) {
                    // The listener field is read at each event, so a listener set after execute()
                    // still gets later events. Events are passed on directly from the callback,
                    // not through publishProgress or onPostExecute.
                    if (uploadListener != null) {
                        uploadListener.onUploadEvent(event, result);
                    }
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

}
