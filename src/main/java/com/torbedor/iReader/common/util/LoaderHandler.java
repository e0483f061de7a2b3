/*
 * Each message waits for a loadPermits permit, then hands the loader's next task to its executor.
 */
package com.torbedor.iReader.common.util;

import android.os.Handler;
import android.os.Message;

final class LoaderHandler extends Handler {

    private LoaderThread thread;

    LoaderHandler(LoaderThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            thread.loader.loadPermits.acquire();
            if (!thread.loader.paused)
                thread.loader.executor.execute(thread.loader.takeTask());
            else {
                thread.loader.loadPermits.release();
                // While paused, the permit goes back and the same message is retried every 100 ms
                // until loading resumes.
                sendEmptyMessageDelayed(message.what, 100);
            }
        } catch (InterruptedException ignored) {}
    }

}
