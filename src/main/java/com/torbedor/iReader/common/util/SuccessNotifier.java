/*
 * Delivers a FileLoadTask result to its callback, preferring the rotated bitmap and otherwise the
 * decoded original; isFromCache is always false.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;

class SuccessNotifier implements Runnable {
    final FileLoadTask task;
    final Bitmap rotated;
    final Bitmap original;


    SuccessNotifier(FileLoadTask task, Bitmap rotated, Bitmap original) {
        this.task = task;
        this.rotated = rotated;
        this.original = original;
    }

    @Override
    public void run() {
        task.callback.onSuccess(rotated==null?original:rotated, task.path, false);
    }

}
