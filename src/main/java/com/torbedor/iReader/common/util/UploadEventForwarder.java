/*
 * Relays upload events to the task's uploadListener, which is looked up for each event so later
 * changes apply, and drops events while it is null.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.common.interfaces.UploadEventListener;

final class UploadEventForwarder implements UploadEventListener {
    private FileUploadTask task;

    UploadEventForwarder(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onUploadEvent(int action, Object obj) {
        if (task.uploadListener != null) {
            task.uploadListener.onUploadEvent(action, obj);
        }
    }

}
