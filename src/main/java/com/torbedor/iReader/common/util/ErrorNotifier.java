/*
 * Reports a failed FileLoadTask to its callback with the task's path, and a null exception and
 * drawable.
 */
package com.torbedor.iReader.common.util;

class ErrorNotifier implements Runnable {

    final FileLoadTask task;

    ErrorNotifier(FileLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onError(null, task.path, null);
    }

}
