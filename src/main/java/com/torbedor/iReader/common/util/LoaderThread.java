/*
 * Runs the looper that hosts the loader's taskHandler.
 */
package com.torbedor.iReader.common.util;

import android.os.Looper;

final class LoaderThread extends Thread {

    final ImageLoader loader;

    LoaderThread(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        Looper.prepare();
        loader.taskHandler = new LoaderHandler(this);
        // Signals handlerReady only after taskHandler is assigned, so waiters get a usable
        // handler.
        loader.handlerReady.release();
        Looper.loop();
    }

}
